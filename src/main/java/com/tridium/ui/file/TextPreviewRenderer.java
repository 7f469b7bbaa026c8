/*
 * Previews a text file. On the preparing thread, doPrepare formats the file's name, size and
 * modification time, reads as many leading lines as fit above three footer lines, and stores all
 * positions. doPaint draws those lines in gray and the centered footer below them.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

public class TextPreviewRenderer
  extends PreviewRenderer
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public TextPreviewRenderer(BWidget parent)
  {
    super(parent);
  }

////////////////////////////////////////////////////////////////
// Rendering
////////////////////////////////////////////////////////////////

  public void doPaint(Graphics g)
  {
    g.setBrush(BColor.black);
    g.setFont(Theme.widget().getBoldText());
    g.drawString(name, nameLoc.x, nameLoc.y);
    g.setFont(Theme.widget().getTextFont());
    g.drawString(size, sizeLoc.x, sizeLoc.y);
    g.drawString(time, timeLoc.x, timeLoc.y);

    g.setBrush(BColor.gray);
    double x = textBounds.x;
    double y = textBounds.y;
    for (int i = 0; i < text.length; i++)
    {
      // Null entries, left when the file ends before the area is full, draw nothing.
      if (text[i] != null)
        g.drawString(text[i], x, y);
      // Each entry takes one line height, starting from the top of textBounds.
      y += th;
    }
  }

  public void doPrepare(double width, double height)
    throws Exception
  {
    BufferedReader in = null;
    try
    {
      long sz = file.getSize();
      // Sizes under 1024 print in bytes and larger ones in whole kilobytes rounded down, so 1536
      // bytes shows as 1 KB.
      if (sz < 1024)
        size = String.valueOf(sz) + " bytes";
      else
        size = String.valueOf(sz / 1024) + " KB";
      name = file.getNavDisplayName(null);
      time = String.valueOf(file.getLastModified());

      BFont font = Theme.widget().getTextFont();
      BFont bold = Theme.widget().getBoldText();
      th = font.getHeight();
      double ta = font.getAscent();
      double td = font.getDescent();

      double nw = bold.width(name);
      double sw = font.width(size);
      double tw = font.width(time);

      in = new BufferedReader(new InputStreamReader(file.getInputStream()));

      // Three line heights are reserved for the footer; height 200 and th 16 give (200 - 48) / 16
      // = 9.5, truncated to 9 lines.
      int numlines = (int)((height - th * 3) / th);

      text = new String[numlines];
      for (int i = 0; i < numlines; i++)
        text[i] = in.readLine();

      // Starting at the ascent puts the first baseline so the text's top meets the top edge.
      textBounds.set(0, ta, width, numlines * th);

      // The time baseline sits one unit above the bottom edge less the descent, with size and name
      // one and two line heights above it.
      nameLoc.set((width - nw) / 2, height - th * 2 - td - 1);
      sizeLoc.set((width - sw) / 2, height - th - td - 1);
      timeLoc.set((width - tw) / 2, height - td - 1);
    }
    finally
    {
      // Closing in finally releases the stream even when reading throws.
      if (in != null)
        in.close();
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  RectGeom textBounds = new RectGeom();
  /**
   * Line height kept from doPrepare so doPaint can step between lines.
   */
  double th;
  String[] text;
  Point nameLoc = new Point();
  Point sizeLoc = new Point();
  Point timeLoc = new Point();
  String name = "";
  String size = "";
  String time = "";

}
