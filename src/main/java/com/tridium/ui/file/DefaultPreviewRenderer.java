/*
 * Renders a centred three-line preview of a selected non-directory file: its name in bold, then
 * its size and its last-modified time. doPrepare computes the strings and their positions for the
 * given area, and doPaint draws them, so doPrepare must run first.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.file.BIDirectory;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.ui.BWidget;

/**
 * DefaultPreviewRenderer is used to render a default preview
 * display for the selected file.
 */
public class DefaultPreviewRenderer
  extends PreviewRenderer
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public DefaultPreviewRenderer(BWidget owner)
  {
    super(owner);
  }

////////////////////////////////////////////////////////////////
// PreviewRenderer
////////////////////////////////////////////////////////////////

  /**
   * Get any information we have to display about the file.
   */
  public void doPrepare(double width, double height)
  {
    if (!(file instanceof BIDirectory))
    {
      this.name = file.getNavDisplayName(null);
      this.time = String.valueOf(file.getLastModified());
      long sz = file.getSize();
      // Sizes under 1024 are shown in bytes. Larger sizes are shown in whole kilobytes by integer
      // division, so 1536 becomes "1 KB".
      if( sz < 1024 )
        this.size = String.valueOf( sz ) + " bytes";
      else
        this.size = String.valueOf( sz / 1024 ) + " KB";

      BFont font = Theme.widget().getTextFont();
      BFont bold = Theme.widget().getBoldText();

      double ta = font.getAscent();
      double th = font.getHeight();
      double nw = bold.width(name);
      double sw = font.width(size);
      double tw = font.width(time);
      // Centres three text lines vertically. For height 100 and line height 12, y is 32 and the
      // baselines fall at 32, 44 and 56 plus the ascent.
      double y = (height - (th*3))/2;
      nameLoc.set((width - nw)/2, y + ta);
      sizeLoc.set((width - sw)/2, y + th + ta);
      timeLoc.set((width - tw)/2, y + th*2 + ta);
    }
  }

  /**
   * Default implementation is we display the name (as a label),
   * the size and the last modified time.
   */
  public void doPaint(Graphics g)
  {
    // Directories draw nothing, matching doPrepare, which sets no strings for them.
    if (!file.isDirectory())
    {
      g.setBrush(BColor.black);
      g.setFont(Theme.widget().getBoldText());
      g.drawString(name, nameLoc.x, nameLoc.y);
      g.setFont(Theme.widget().getTextFont());
      g.drawString(size, sizeLoc.x, sizeLoc.y);
      g.drawString(time, timeLoc.x, timeLoc.y);
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  Point nameLoc = new Point();
  Point sizeLoc = new Point();
  Point timeLoc = new Point();
  String name = "";
  String size = "";
  String time = "";

}
