/*
 * A frame whose showStatus appends each message, in order, to a package-visible list, so callers
 * in the package can read back what was reported.
 */
package com.tridium.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.BWidget;

/** A frame that keeps the status messages shown in it. */
public class BStatusFrame
  extends BFrame
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusFrame.class);

  public BStatusFrame(String title, BWidget content) { super(title, content); }
  public BStatusFrame() {}

  public void showStatus(String msg) { status.add(msg); }

  /**
   * Never cleared, so it grows by one entry per showStatus call.
   */
  final List<String> status = new ArrayList<>();
}
