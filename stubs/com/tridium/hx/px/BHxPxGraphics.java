// Stand-in for the web UI framework's px render strategies (com.tridium.hx.px): a widget that
// draws itself is rendered as a PNG image of the widget, written as an HTML img element.
package com.tridium.hx.px;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.MouseEventCommand;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

import com.tridium.gx.awt.AwtEnv;

/**
 * BHxPxGraphics renders a widget (op.get(), laid out by the
 * caller) to markup.
 */
public class BHxPxGraphics
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxGraphics.class);

  protected BHxPxGraphics()
  {
    // widgets are measured and painted through the AWT environment
    AwtEnv.get();
  }

  /**
   * The children rendered as px objects of their own.
   */
  public BWidget[] getChildWidgets(BWidget widget, Context cx)
  {
    return widget.getChildWidgets();
  }

  /**
   * Paint the widget and write it as an img element of the size.
   */
  public void update(int width, int height, boolean loaded, HxOp op)
    throws Exception
  {
    BWidget widget = (BWidget)op.get();
    BImage image = BImage.make(width, height);
    try
    {
      Graphics g = image.getGraphics();
      widget.paint(g);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      javax.imageio.ImageIO.write((java.awt.image.RenderedImage)image.getBuffer(), "png", png);
      op.getWriter().print("<img width=\"" + width + "\" height=\"" + height + "\" src=\"data:image/png;base64,"
        + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"/>");
      op.getWriter().flush();
    }
    finally
    {
      image.dispose();
    }
  }

  /**
   * The handler of mouse events, or null for none.
   */
  public MouseEventCommand getMouseEventHandler()
  {
    return null;
  }
}
