/*
 * Gives scroll panes zero insets and a one-pixel foreground outline. Background painting is
 * inherited from CuriumPaneTheme, so only path bars receive a fill.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ScrollPaneTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

public class CuriumScrollPaneTheme extends CuriumPaneTheme implements ScrollPaneTheme
{
    public BInsets getInsets()
    {
        return insets;
    }

    public void paintBorder(Graphics g, BWidget widget)
    {
        double w = widget.getWidth();
        double h = widget.getHeight();

        g.setBrush(getControlForeground());
        // Stroking to w-1 and h-1 keeps the right and bottom lines inside the widget's bounds.
        g.strokeRect(0, 0, w - 1, h - 1);
    }

    static final BInsets insets = BInsets.make(0, 0, 0, 0);


}
