/*
 * Declares a modal directory-chooser dialog whose concrete instance comes from
 * UiEnv.get().makeDirectoryChooser, so callers never construct it directly. The static show(owner)
 * goes through make and returns whatever BOrd the instance's own show returns.
 */
package javax.baja.ui.file;

import com.tridium.ui.UiEnv;

import javax.baja.naming.BOrd;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * BDirectoryChooser is the modal dialog for showing the directory chooser.
 *
 */
public abstract class BDirectoryChooser
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectoryChooser.class);

  public static BOrd show(BWidget owner)
  {
    BDirectoryChooser fc = make(owner);
    return fc.show();
  }

  public static BDirectoryChooser make(BWidget owner)
  {
    return UiEnv.get().makeDirectoryChooser(owner);
  }

  protected BDirectoryChooser(BWidget owner, String title)
  {
    super(owner, title, true);
  }

  public abstract BOrd show();
  public abstract BOrd getCurrentDirectory();
  public abstract void setCurrentDirectory(BOrd dir);
  public abstract BSpace[] getSpaces();
  public abstract void setSpaces(BSpace[] spaces);
}
