package javax.baja.ui;

import javax.baja.gx.IRectGeom;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;

import com.tridium.ui.UiEnv;

/**
 * BRoundedDialog is an undecorated dialog with rounded corners
 * (arcWidth, arcHeight); dragging its title moves it.
 */
public class BRoundedDialog
  extends BDialog
{

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Mouse events of the title, which drag the dialog.
   */
  public static final Action handleMouseEvent = newAction(0, new BMouseEvent(), null);

  public void handleMouseEvent(BMouseEvent arg) { invoke(handleMouseEvent, arg, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoundedDialog.class);

  public BRoundedDialog(BWidget owner, String title, boolean modal, BWidget content, float arcWidth, float arcHeight)
  {
    super(owner, UiEnv.get().makeRoundedDialogPeer(owner, title, modal, arcWidth, arcHeight));
    this.arcWidth = arcWidth;
    this.arcHeight = arcHeight;
    if (content != null) setContent(content);
  }

  public BRoundedDialog() {}

  /**
   * Move the dialog by the distance the mouse is dragged.
   */
  public void doHandleMouseEvent(BMouseEvent event)
  {
    if (event.getId() == BMouseEvent.MOUSE_PRESSED)
    {
      dragX = event.getX();
      dragY = event.getY();
    }
    else if (event.getId() == BMouseEvent.MOUSE_DRAGGED)
    {
      IRectGeom r = getScreenBounds();
      setScreenBounds(r.x() + event.getX() - dragX, r.y() + event.getY() - dragY, r.width(), r.height());
    }
  }

  protected float arcWidth;
  protected float arcHeight;
  private double dragX, dragY;
}
