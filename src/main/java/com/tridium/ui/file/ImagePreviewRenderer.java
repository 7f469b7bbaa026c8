/*
 * Previews an image file. On the preparing thread, doPrepare loads the image, shrinks it to fit
 * above two text lines, and stores where the image, the name and the pixel size go. doPaint then
 * draws them at those stored positions.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

public class ImagePreviewRenderer
  extends PreviewRenderer
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public ImagePreviewRenderer(BWidget parent)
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

    if (image != null)
      g.drawImage(image, imageBounds.x, imageBounds.y);
  }

  public void doPrepare(double width, double height)
  {
    image = BImage.make(file.getNavOrd());
    image.sync();

    name = file.getNavDisplayName(null);
    // The size text uses the image's own dimensions, taken before any scaling.
    size = (int) image.getWidth() + "x" + (int) image.getHeight();

    BFont font = Theme.widget().getTextFont();
    BFont bold = Theme.widget().getBoldText();
    double ta = font.getAscent();
    double th = font.getHeight();

    double nw = bold.width(name);
    double sw = font.width(size);

    double iw = image.getWidth();
    double ih = image.getHeight();

    double cw = width - 2;
    // The content area keeps a 2-unit margin and leaves room for two text lines below the image.
    double ch = height - 2 - th * 2;
    if ((iw > cw) || (ih > ch))
    {
      double scaleX = cw / iw;
      double scaleY = ch / ih;
      // The smaller ratio scales both axes equally, so the whole image fits; images already inside
      // the area are not enlarged. With cw 200, ch 200 and a 400x100 image, scale is min(0.5, 2) =
      // 0.5, giving 200x50.
      double scale = Math.min(scaleX, scaleY);
      image = image.transform(BTransform.makeScale(scale, scale));
    }

    iw = image.getWidth();
    ih = image.getHeight();

    // The image and its two lines are centered as a block: width 202, height 242, th 20 and a
    // 200x50 image put it at (1, 76).
    imageBounds.set((width - iw) / 2, (height - ih - th * 2) / 2, iw, ih);
    nameLoc.set((width - nw) / 2, imageBounds.y + ih + ta);
    sizeLoc.set((width - sw) / 2, imageBounds.y + ih + th + ta);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  RectGeom imageBounds = new RectGeom();
  BImage image;
  Point nameLoc = new Point();
  Point sizeLoc = new Point();
  String name = "";
  String size = "";

}
