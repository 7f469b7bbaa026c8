/*
 * Supplies menu item metrics, fonts and brushes, and paints item backgrounds, submenu arrows and
 * check and radio marks. The sizes are computed once in a static initializer. It reads an optional
 * font spec from the bajaui lexicon, derives a one-point-smaller accelerator font from it, and
 * sets the vertical insets from the font height. The check and radio marks are positioned relative
 * to insets.left, so they move whenever those insets change. Colors come from the inherited widget
 * theme getters, so the items follow the parent theme's palette.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.MenuItemTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.util.UiLexicon;

public class CuriumMenuItemTheme extends CuriumWidgetTheme implements MenuItemTheme
{

    public BInsets getInsets()
    {
        return insets;
    }

    public double getIconIndent()
    {
        return 2;
    }

    public BFont getTextFont()
    {
        return textFont;
    }

    public BBrush getTextBrush()
    {
        return getControlForeground();
    }

    public BFont getAcceleratorFont()
    {
        return acceleratorFont;
    }

    public BBrush getAcceleratorBrush()
    {
        return acceleratorBrush;
    }
    
  public BBrush getAcceleratorBrush(IStylable widget)
  {
    return getAcceleratorBrush();
  }

    @Deprecated
    public void paintDisabledText(Graphics g, String text, double x, double y)
    {
        // The text is drawn twice: first in highlight, one pixel down and right, then in shadow at
        // the exact position, which leaves an embossed edge under the disabled text.
        g.setBrush(getControlHighlight());
        g.drawString(text, x + 1, y + 1);
        g.setBrush(getControlShadow());
        g.drawString(text, x, y);
    }

    public void paintBackground(Graphics g, BMenuItem m, boolean selected)
    {
        if (selected)
            g.setBrush(this.getSelectionBackground());
        else
            g.setBrush(this.getControlBackground());

        // The fill covers the full item bounds from the origin, so the selection color also spans
        // the insets.
        g.fillRect(0, 0, m.getWidth(), m.getHeight());
    }

    public void paintSubMenuArrow(Graphics g, BMenuItem m, boolean selected)
    {
        double w = m.getWidth();
        double h = m.getHeight();
        // The arrow tip sits 4 px in from the right edge, centred vertically.
        double mid = h/2;
        double x = w - 4;

        if (m.getEnabled())
        {
            if (selected)
                g.setBrush(this.getSelectionForeground());
            else
                g.setBrush(this.getControlForeground());
        }
        else
            g.setBrush(this.getTextDisabled());

        // Each stroke is one column further left and one pixel taller on each side, which builds a
        // right-pointing triangle five columns wide. For example, with height 20 the tip is a
        // point at y 10, and the last column runs from y 6 to y 14.
        g.strokeLine(x,mid-0.0,x,mid+0.0);x--;
        g.strokeLine(x,mid-1.0,x,mid+1.0);x--;
        g.strokeLine(x,mid-2.0,x,mid+2.0);x--;
        g.strokeLine(x,mid-3.0,x,mid+3.0);x--;
        g.strokeLine(x,mid-4.0,x,mid+4.0);x--;
    }

    public void paintCheckBox(Graphics g, BCheckBoxMenuItem m, boolean selected)
    {
        if (m.getSelected())
        {
            double h = m.getHeight();
            // The mark is centred in the left inset and shifted 4 px left, then dropped 2 px below
            // the middle; a left inset of 22 gives x = 7.
            double x = (CuriumMenuItemTheme.insets.left / 2) - 4;
            double y = (h/2)+2;

            if (m.getEnabled())
                g.setBrush(getControlForeground());
            else
                g.setBrush(getControlShadow());



            // These three strokes form the check's short down-stroke and two long parallel
            // up-strokes.
            g.strokeLine(x, y, x + 1, y - 1);
            g.strokeLine(x + 1, y + 1, x + 6, y - 4);
            g.strokeLine(x + 2, y + 2, x + 7, y - 3);

            // These two strokes fill the diagonal gaps between the parallel strokes, so the check
            // looks solid rather than striped.
            g.strokeLine(x + 1, y + 0, x + 2, y+1);
            g.strokeLine(x + 2, y + 1, x + 6, y - 3);


        }
    }

    public void paintRadioBox(Graphics g, BRadioButtonMenuItem m, boolean selected)
    {
        if (m.getSelected())
        {
            double w = 4;
            double h = 4;
            // The 4x4 mark is centred in the left inset and sits one pixel below the middle; a
            // left inset of 22 gives x = 9.
            double x = (CuriumMenuItemTheme.insets.left / 2) - (w/2);
            double y = (m.getHeight()/2) - (h/2) + 1;

            if (m.getEnabled())
                g.setBrush(getControlForeground());
            else
                g.setBrush(getControlShadow());


            // Three diagonals, each offset one pixel, plus two strokes between them fill a small
            // solid block.
            g.strokeLine(x, y + h/2, x + w/2, y);
            g.strokeLine(x + 1, y + h/2 + 1, x + w/2 + 1, y + 1);
            g.strokeLine(x + 2, y + h/2 + 2, x + w/2 + 2, y + 2);

            g.strokeLine(x + 1, y + h/2, x + w/2, y + 1);
            g.strokeLine(x + 2, y + h/2 + 1, x + w/2 + 1, y + 2);

            
        }
    }

    /**
     * These static fields are shared by every instance, set once when the class loads, and
     * returned directly by the getters.
     */
    static BInsets insets = null;
    static BFont textFont = null;
    static BFont acceleratorFont = null;
    static BBrush acceleratorBrush = selectionBackground;

    static
    {
        String menuitemFont = "curium.menuitem.font";

        UiLexicon lex = UiLexicon.bajaui();
        // A lexicon value under the key is parsed with BFont.make; if there is none, the inherited
        // plainText font is used.
        textFont = lex.get(menuitemFont) != null ? BFont.make(lex.get(menuitemFont)) : plainText;
        acceleratorFont = BFont.make(textFont.getName(), textFont.getSize()-1, textFont.getStyle());

        double ICON_SIZE = 16;
        double MAX_TB_INSET = 12;
        double MIN_TB_INSET = 2;
        double MIN_MI_HEIGHT = 40;

        double fh = textFont.getHeight();
        // The top and bottom inset aims for a 40 px row: half of 40 minus the larger of the 16 px
        // icon and the font height, capped at 12 and floored at 2. A font height of 14 gives 12, a
        // height of 30 gives 5, and a height of 40 gives 0, raised to 2.
        double tb = Math.min(MAX_TB_INSET, (MIN_MI_HEIGHT-Math.max(ICON_SIZE, fh))/2);
        tb = Math.max(tb, MIN_TB_INSET);

        insets = BInsets.make(tb, 14, tb, 22);
    }

}
