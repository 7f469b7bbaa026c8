/*
 * Paints popup menu items (background, submenu arrow, check and radio marks) and supplies their
 * insets, fonts and brushes. Marks are short stroked lines placed inside the 14-pixel left inset.
 * Brushes follow each item's enabled and selected state. The accelerator font is built once when
 * the class loads, one size smaller than the plain text font.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.MenuItemTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.style.IStylable;

/**
 * PalladiumMenuItemTheme paints a menu item.
 */
public class PalladiumMenuItemTheme extends PalladiumWidgetTheme implements MenuItemTheme
{

  public BInsets getInsets()                           { return insets; }
  public double getIconIndent()                        { return 2; }
  public BFont getTextFont()                           { return getPlainText();}
  public BBrush getTextBrush()                         { return getControlForeground(); } 
  public BFont getAcceleratorFont()                    { return acceleratorFont; }
  public BBrush getAcceleratorBrush()                  { return acceleratorBrush; }
  public BBrush getAcceleratorBrush(IStylable stylable) { return getAcceleratorBrush(); }

  @Deprecated
  public void paintDisabledText(Graphics g, String text, double x, double y)
  {
    // The highlight copy is drawn first, one pixel down and right, and the shadow copy goes on top
    // of it, which gives an engraved look.
    g.setBrush(getControlHighlight()); 
    g.drawString(text, x + 1, y + 1);
    g.setBrush(getControlShadow());
    g.drawString(text, x, y);
  }

  public void paintBackground(Graphics g, BMenuItem m, boolean selected)
  {
    if (selected)
    {
      g.setBrush(getSelectionBackground());
    }
    else
    {
      g.setBrush(getControlBackground());
    }
    g.fillRect(0, 0, m.getWidth(), m.getHeight());
  }

  public void paintSubMenuArrow(Graphics g, BMenuItem m, boolean selected)
  {
    double w = m.getWidth();
    double h = m.getHeight();
    // The arrow's tip sits on the vertical middle, 4 pixels in from the right edge.
    double mid = h / 2;
    double x = w - 4;

    if (m.getEnabled())
    {
      if (selected)
      {
        g.setBrush(getSelectionForeground());
      }
      else
      {
        g.setBrush(getControlForeground());
      }
    }
    else
    {
      g.setBrush(getTextDisabled());
    }

    // Each stroke is one pixel further left and two pixels taller, so they form a right-pointing
    // triangle: a single point at x = w-4, and a 9-pixel line from mid-4 to mid+4 at x = w-8.
    g.strokeLine(x, mid - 0, x, mid + 0); --x;  //0
    g.strokeLine(x, mid - 1, x, mid + 1); --x;  //1
    g.strokeLine(x, mid - 2, x, mid + 2); --x;  //2
    g.strokeLine(x, mid - 3, x, mid + 3); --x;  //3
    g.strokeLine(x, mid - 4, x, mid + 4); --x;  //4
  }

  public void paintCheckBox(Graphics g, BCheckBoxMenuItem m, boolean selected)
  {
    if (m.getSelected())
    {
      double h = m.getHeight();
      // Centers the check in the left inset: with left = 14, x = 14/2 - 4 = 3.
      double x = insets.left / 2 - 4;
      double y = h / 2 + 2;

      if (m.getEnabled())
      {
        g.setBrush( getControlForeground() );
      }
      else
      {
        g.setBrush(getControlShadow());
      }

      // Five staggered diagonal strokes together form a thick check mark.
      g.strokeLine(x, y, x + 1, y - 1);
      g.strokeLine(x + 1, y + 1, x + 6, y - 4);
      g.strokeLine(x + 2, y + 2, x + 7, y - 3);

      g.strokeLine(x + 1, y, x + 2, y + 1); 
      g.strokeLine(x + 2, y + 1, x + 6, y - 3);
    }
  }

  public void paintRadioBox(Graphics g, BRadioButtonMenuItem m, boolean selected)
  {
    if (m.getSelected()) 
    {
      double w = 4;
      double h = 4;
      // A 4x4 mark centered in the left inset (14/2 - 2 = 5) and dropped one pixel below the
      // vertical center.
      double x = insets.left / 2 - w / 2;
      double y = m.getHeight() / 2 - h / 2 + 1;
      if (m.getEnabled())
      {
        g.setBrush(getControlForeground());
      }
      else
      {
        g.setBrush(getControlShadow());
      }
      
      // Five offset diagonal strokes fill the small mark.
      g.strokeLine(x,         y + h / 2, x + w / 2,     y);
      g.strokeLine(x + 1,     y + h / 2 + 1, x + w / 2 + 1, y + 1);
      g.strokeLine(x + 2,     y + h / 2 + 2, x + w / 2 + 2, y + 2);
      
      g.strokeLine(x + 1,     y + h / 2, x + w / 2,     y + 1);
      g.strokeLine(x + 2,     y + h / 2 + 1, x + w / 2 + 1, y + 2);
    }
  }

  static BInsets insets = BInsets.make(2, 14, 2, 22);
  static BFont acceleratorFont = null;
  /**
   * Takes the selectionBackground value as it stands when this class initializes.
   */
  static BBrush acceleratorBrush = selectionBackground;

  /**
   * Runs after the field initializers above and replaces the null font with one that keeps
   * plainText's name and style at one size smaller.
   */
  static
  {
    BFont f = plainText;
    acceleratorFont = BFont.make(f.getName(), f.getSize() - 1, f.getStyle());
  }
}
