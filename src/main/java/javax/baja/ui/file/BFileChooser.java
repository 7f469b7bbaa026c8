/*
 * Copyright 2000, Tridium, Inc. All Rights Reserved.
 */
package javax.baja.ui.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * BFileChooser is the dialog which chooses files to open or save.
 */
public class BFileChooser
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooser.class);

  public BFileChooser(BWidget owner, String title)
  {
    super(owner, title, true);
  }

  public BFileChooser() {}
}
