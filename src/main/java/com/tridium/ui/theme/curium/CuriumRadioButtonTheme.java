/*
 * Paints radio buttons as a bevelled 12 px diamond at the left edge, adds a solid mark when
 * selected, and draws a focus rectangle inside the padding. The button is cast to BToggleButton,
 * so it must be one. Labels use the plain font and no offset, and the padding leaves room for the
 * diamond.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.RadioButtonTheme;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

public class CuriumRadioButtonTheme extends CuriumToggleButtonTheme implements RadioButtonTheme
{

    public IInsets getPadding(BAbstractButton b)
    {
        return padding;
    }

    public BFont getTextFont()
    {
        return this.getPlainText();
    }

    public IPoint getLabelOffset( BAbstractButton button )
    {
        return noOffset;
    }

    public void paintBackground(Graphics g, BAbstractButton b)
    {
        boolean mouseOver = b.isMouseOver();
        boolean pressed = b.isPressed();
        boolean enabled = b.getEnabled();
        // This cast throws ClassCastException for any button that is not a BToggleButton.
        boolean selected = ((BToggleButton)b).isSelected();

        double x = 0;
        // Centres the diamond vertically; with height 20, y = 4 and the diamond spans y 4 to 16.
        double y = b.getHeight()/2 - 6;
        double w = 12;
        double h = 12;

        // Draw Icon
        if (enabled)
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());

        // The four strokes trace the outline through the left, top, right and bottom points.
        g.strokeLine(x, y + h/2, x + w/2, y);
        g.strokeLine(x + w/2, y, x+w, y + h/2);
        g.strokeLine(x+w, y + h/2, x + w/2, y + h);
        g.strokeLine(x + w/2, y + h, x, y + h/2);

        // While the button is pressed with the mouse over it, the upper-left edge turns to shadow
        // so it looks sunken.
        if (pressed && mouseOver)
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlHighlight());

        g.strokeLine(x+1, y + h/2, x + w/2, y + 1);

        if (enabled)
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlAuxiliary());

        // Two shadow strokes thicken the lower-right edge; when disabled they use the auxiliary
        // color instead.
        g.strokeLine(x+w-1, y + h/2, x + w/2, y + h-1);
        g.strokeLine(x+w-2, y + h/2, x + w/2, y + h-2);

        if (selected)
        {
            if (enabled)
                g.setBrush(getControlForeground());
            else
                g.setBrush(getControlShadow());

            // Three diagonals offset by one pixel each, plus two strokes between them, fill a
            // solid mark inside the diamond.
            g.strokeLine(x+4, y + h/2, x + w/2, y + 4);
            g.strokeLine(x+5, y + h/2+1, x + w/2+1, y + 5);
            g.strokeLine(x+6, y + h/2+2, x + w/2+2, y + 6);

            g.strokeLine(x+5, y + h/2, x + w/2, y + 5);
            g.strokeLine(x+6, y + h/2+1, x + w/2+1, y + 6);
        }

        // draw the focus indicator
        if (b.hasFocus() && b.isFocusTraversable())
        {
            // The focus rectangle starts 2 px left of the left padding and the right and bottom
            // padding are subtracted; a left padding of 18 gives x = 16.
            x     = padding.left   - 2;
            y     = padding.top;
            w     = b.getWidth()     - (x + padding.right);
            h     = b.getHeight()    - (y + padding.bottom);
            
            paintFocus( g, new RectGeom( x, y, w, h ) );
        }
    }

    /**
     * This one static padding drives both getPadding and the focus rectangle, so changing it
     * shifts both.
     */
    static BInsets padding = BInsets.make(2, 2, 2, 18);

}
