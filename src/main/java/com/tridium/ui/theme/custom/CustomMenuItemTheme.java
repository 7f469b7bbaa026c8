/*
 * Themes popup menu items: it holds padding, icon indent, accelerator font and accelerator brush
 * in fields filled from the "menu-item" style node. It paints item backgrounds, embossed disabled
 * text, a submenu arrow, and check and radio marks. The check and radio marks are placed from
 * insets.left, so they depend on the insets having been set first.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.MenuItemTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.style.IStylable;

/**
 * CustomMenuItemTheme
 */
public class CustomMenuItemTheme
    extends CustomWidgetTheme
    implements MenuItemTheme
{
  public CustomMenuItemTheme()
  {
    // Setup ivars from NSS
    NSS nss = getNSS();
    NSS mi = nss.selectNode("menu-item");
    regFallbackValue(mi, "insets", "padding", "2 14 2 22");
    regFallbackValue(mi, "iconIndent", "icon-indent", "2");
    // Binds the accelerator brush to a full selector path, falling back to another style key
    // rather than to a literal value.
    regFallbackSelector(nss, "acceleratorBrush", "menu-item accelerator color", "selection-background-color");
     
    BFont f = (BFont)mi.selectProperty("accelerator font");
    // With no style font, the accelerator uses the normal text font one size smaller, for example
    // a size 12 font becomes size 11 in the same face and style.
    if (f==null)
    {
      BFont f2 = getTextFont();
      f = BFont.make(f2.getName(), f2.getSize()-1, f2.getStyle());
    }
    setAcceleratorFont(f);
  }
  
  @Override
  String getNSSSelector()
  {
    return "menu-item";
  }
    
  @Override
  public BInsets getInsets()
  {
    return insets;
  }

  public void setInsets(BInsets i)
  {
    insets = i;
  }

  @Override
  public double getIconIndent()
  {
    return iconIndent;
  }

  public void setIconIndent(double indent)
  {
    iconIndent = indent;
  }

  @Override
  public BFont getAcceleratorFont()
  {
    return acceleratorFont;
  }

  public void setAcceleratorFont(BFont af)
  {
    acceleratorFont = af;
  }

  @Override
  public BBrush getAcceleratorBrush()
  {
    return acceleratorBrush;
  }

  /**
   * Looks the colour up for the given stylable on each call. It does not use the stored
   * acceleratorBrush field or its registered fallback.
   */
  @Override
  public BBrush getAcceleratorBrush(IStylable s)
  {
    return (BBrush)select(s, "menu-item accelerator color");
  }
  
  public void setAcceleratorBrush(BBrush ab)
  {
    acceleratorBrush = ab;
  }

  @Override
  public void paintDisabledText(Graphics g, IStylable s, String text, double x, double y)
  {
    // The highlight copy is drawn first, one pixel down and right. The shadow copy is then drawn
    // over it at (x,y), leaving a highlight edge visible. Reversing the order would hide the
    // shadow text.
    g.setBrush(getControlHighlight(s));
    g.drawString(text, x+1, y+1);

    g.setBrush(getControlShadow(s));
    g.drawString(text, x, y);
  }


  @Override
  public void paintBackground(Graphics g, BMenuItem m, boolean isOn)
  {
    if (isOn)
      g.setBrush(getSelectionBackground(m));
    else
      g.setBrush(getControlBackground(m));
    g.fillRect(0, 0, m.getWidth(), m.getHeight());
  }

  @Override
  public void paintSubMenuArrow(Graphics g, BMenuItem m, boolean isOn)
  {
    double w = m.getWidth();
    double h = m.getHeight();
    // b is the vertical centre. The arrow's right tip sits 4 pixels in from the item's right edge.
    double b = h / 2;
    
    double x = w-4;
    if(m.getEnabled())
    {
      if (isOn)
        g.setBrush(getSelectionForeground(m));
      else
        g.setBrush(getTextBrush(m));
    }
    else
    {
      g.setBrush(getTextDisabled(m));
    }
    
    g.strokeLine(x, b-0, x, b+0);
    // Java evaluates the arguments from left to right, so --x moves left before both x uses,
    // keeping each stroke vertical. Each step left grows the stroke by one pixel above and below.
    // With w=100 and h=20, the strokes are at x=96 (y 10..10) through x=92 (y 6..14), forming a
    // right-pointing triangle.
    g.strokeLine(--x, b-1, x, b+1);
    g.strokeLine(--x, b-2, x, b+2);
    g.strokeLine(--x, b-3, x, b+3);
    g.strokeLine(--x, b-4, x, b+4);
    x--;
  }

  @Override
  public void paintCheckBox(Graphics g, BCheckBoxMenuItem mi, boolean isOn)
  {
    if (mi.getSelected())
    {
      double h = mi.getHeight();
      
      // Centres the tick in the left padding. With insets.left 22 and height 20, the tick starts
      // at (7,12).
      double x = insets.left/2 - 4;
      double y = h/2 + 2;
      
      if (mi.getEnabled())
      {
        g.setBrush(isOn? getSelectionForeground(mi): getControlForeground(mi));
      }
      else
      {
        g.setBrush(getTextDisabled(mi));
      }
      // A short stroke down-left and two long parallel strokes up-right form the tick. The strokes
      // after the comment below fill the one-pixel gaps between them.
      g.strokeLine(x,y,x+1,y-1);
      g.strokeLine(x+1,y+1,x+6,y-4);
      g.strokeLine(x+2,y+2,x+7,y-3);
      
      //Draw the area between the two lines
      g.strokeLine(x+1,y,x+2,y+1);
      g.strokeLine(x+2,y+1,x+6,y-3);
    }
  }

  @Override
  public void paintRadioBox(Graphics g, BRadioButtonMenuItem mi, boolean isOn)
  {
    if (mi.getSelected())
    {
      double w = 4;
      double h = 4;
      
      // The 4×4 mark is centred in the left padding and one pixel below mid-height. With
      // insets.left 22 and height 20, it sits at (9,9).
      double x = insets.left/2 - w/2;
      double y = mi.getHeight()/2 - h/2 + 1;

      
      if (mi.getEnabled())
      {
        g.setBrush(isOn? getSelectionForeground(mi): getControlForeground(mi));
      }
      else
      {
        g.setBrush(getTextDisabled(mi));
      }
      // Three parallel diagonals offset by one pixel, plus two between them, draw a small solid
      // mark rather than an outline.
      g.strokeLine(x, y+h/2, x+w/2, y);
      g.strokeLine(x+1, y+h/2+1, x+w/2+1, y+1);
      g.strokeLine(x+2, y+h/2+2, x+w/2+2, y+2);
      
      g.strokeLine(x+1, y+h/2, x+w/2, y+1);
      g.strokeLine(x+2, y+h/2+1, x+w/2+1, y+2);
    }
  }
 
  private BInsets insets;
  private BFont acceleratorFont;
  private BBrush acceleratorBrush;
  private double iconIndent;
  
}
