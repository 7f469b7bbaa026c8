/*
 * Base for file previews computed off the painting thread. prepare starts a Preparer that runs the
 * subclass's doPrepare, and paint shows a centered loading message until the current preparer
 * succeeds, then calls doPaint. Each prepare call replaces the current preparer. The lock and the
 * identity check let a superseded preparer either skip its work or finish it without its result
 * being shown.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.file.BIFile;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.util.UiLexicon;

public class PreviewRenderer
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public PreviewRenderer(BWidget parent)
  {
    this.parent = parent;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public BIFile getFile()
  {
    return file;
  }

  public void setFile(BIFile file)
  {
    this.file = file;
  }

////////////////////////////////////////////////////////////////
// Rendering
////////////////////////////////////////////////////////////////

  public final void paint(Graphics g)
  {
    // paint reads the current preparer, so prepare must have run before the first paint; flags set
    // by older preparers are never consulted.
    if (preparer.prepared)
      doPaint(g);
    else
    {
      String text = UiLexicon.bajaui().getText("fileChooser.loading");
      BFont font = Theme.widget().getTextFont();
      // The message is centered in the prepared area, e.g. width 200 and a text width of 80 give x
      // = 60.
      double x = (preparer.w - font.width(text)) / 2;
      double y = (preparer.h - font.getHeight()) / 2;
      g.setFont(font);
      g.setBrush(BColor.black);
      g.drawString(text, x, y +  font.getAscent());
    }
  }

  public void doPaint(Graphics g)
  {
  }

  public final void prepare(double width, double height)
  {
    preparer = new Preparer(width, height);
    preparer.start();
  }

  public void doPrepare(double width, double height)
    throws Exception
  {
  }

////////////////////////////////////////////////////////////////
// Preparer
////////////////////////////////////////////////////////////////

  class Preparer
    extends Thread
  {

    public Preparer(double w, double h)
    {
      this.w = w;
      this.h = h;
      prepared = false;
    }

    public void run()
    {
      try
      {
        synchronized (prepareLock)
        {
          // A newer prepare call has replaced this preparer, so its work is skipped.
          if (preparer != this) return;
          doPrepare(w, h);
        }
        // This is set only after doPrepare returns. On an exception the stack trace is printed,
        // prepared stays false and the loading message remains.
        prepared = true;
        parent.repaint();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }

    double w, h;
    boolean prepared;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  BWidget parent;
  BIFile file;
  /**
   * This is volatile so the painting thread sees the preparer most recently set by prepare.
   */
  volatile Preparer preparer;
  private final Object prepareLock = new Object();

}
