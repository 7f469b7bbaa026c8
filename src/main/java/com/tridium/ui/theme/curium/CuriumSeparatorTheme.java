/*
 * Sizes separators and paints them as a two-line groove: a shadow line followed by a highlight
 * line. The groove runs horizontally or vertically depending on orientation.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.SeparatorTheme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.enums.BOrientation;

public class CuriumSeparatorTheme extends CuriumWidgetTheme implements SeparatorTheme
{

    public double getFixedWidth(BSeparator sep)
    {
        // Separators are 8 px thick inside a menu or toolbar and 2 px elsewhere; the parent is
        // checked on every call.
        return sep.getParent() instanceof BMenu || sep.getParent() instanceof BToolBar ? 8 : 2;
    }

    public void paintSeparator(Graphics g, BSeparator sep)
    {
        double w = sep.getWidth();
        double h = sep.getHeight();

        // The shadow line falls one pixel before the centre so the pair straddles it; a height of
        // 8 puts shadow at y 3 and highlight at y 4.
        double x = w/2-1;
        double y = h/2-1;

        if (sep.getOrientation() ==BOrientation.horizontal)
        {
            g.setBrush(getControlShadow());
            g.strokeLine(0, y, w, y);
            g.setBrush(getControlHighlight());
            g.strokeLine(0, y+1, w, y+1);
        }
        else
        {
            g.setBrush(getControlShadow());
            g.strokeLine(x, 0, x, h);
            g.setBrush(getControlHighlight());
            g.strokeLine(x+1, 0, x+1, h);
        }
    }


}
