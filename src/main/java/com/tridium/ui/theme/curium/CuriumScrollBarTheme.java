/*
 * Paints scroll bar buttons, track and thumb at a fixed thickness of 30. Buttons are bevelled
 * squares with an arrow drawn by CuriumThemeUtils.paintArrow. The track gets an auxiliary fill,
 * outer lines along its two long edges and an inner bevel. The thumb is delegated to
 * CuriumThemeUtils.paintThumb and drawn only when the bar is enabled.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ScrollBarTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.enums.BOrientation;

public class CuriumScrollBarTheme extends CuriumWidgetTheme implements ScrollBarTheme
{

    public double getFixedWidth()
    {
        return 30;
    }

    public void paintButton(Graphics g, BScrollBar sb, RectGeom r, int dir, boolean isPressed)
    {
        g.setBrush(getControlForeground());
        // The outline is stroked and the fill is inset by 2, leaving a one-pixel ring for the
        // bevel lines.
        g.strokeRect(r.x, r.y, r.width - 1, r.height - 1);

        g.setBrush(getControlBackground());
        g.fillRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);

        if (isPressed)
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlHighlight());

        g.strokeLine(r.x+1,r.y+1, r.x + r.width -3, r.y+ 1);
        g.strokeLine(r.x+1,r.y+1, r.x + 1, r.y+r.height -3);

        if (sb.getEnabled())
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlAuxiliary());

        g.strokeLine(r.x + r.width-2,r.y+1, r.x + r.width -2, r.y + r.height -2);
        g.strokeLine(r.x+1,r.y+r.height-2, r.x + r.width -2, r.y+r.height -2);

        if (sb.getEnabled())
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());
        // A pressed arrow shifts one pixel down and right; all coordinates are truncated to int.
        int offset = isPressed ? 1 : 0;
        CuriumThemeUtils.paintArrow(g, dir, (int)r.x + offset, (int)r.y + offset, (int)r.width, (int)r.height);
    }

    public void paintTrack(Graphics g, BScrollBar sb, RectGeom r)
    {
        // a and b are the track's two long edges: the left and right columns when vertical, the
        // top and bottom rows when horizontal. For example, a vertical r at x 0, width 30 and
        // height 100 gives columns 0 and 29, each spanning y 0 to 99.
        int ax1,ax2,bx1,bx2,ay1,ay2,by1,by2;

        if (sb.getOrientation()== BOrientation.vertical)
        {
            ax1=ax2=(int)r.x;
            bx1=bx2=(int)r.x+(int)r.width-1;
            ay1=by1=(int)r.y;
            ay2=by2=ay1+(int)r.height-1;
        }
        else
        {
            ax1=bx1=(int)r.x;
            ax2=bx2=ax1+(int)r.width-1;
            ay1=ay2=(int)r.y;
            by1=by2=(int)r.y+(int)r.height-1;
        }

        g.setBrush(getControlAuxiliary());
        g.fillRect(r.x, r.y, r.width, r.height);

        g.setBrush(getControlForeground());
        g.strokeLine(ax1,ay1,ax2,ay2);
        g.strokeLine(bx1,by1,bx2,by2);

        // Each edge steps one pixel inward so that the inner bevel lines sit inside the outer
        // lines.
        if (sb.getOrientation() == BOrientation.vertical)
        {
            ax1++;ax2++;
            bx1--;bx2--;
        }
        else
        {
            ay1++;ay2++;
            by1--;by2--;
        }

        // The inner b edge and the closing end get the background color, while the inner a edge
        // and the starting end get shadow.
        g.setBrush(getControlBackground());
        g.strokeLine(bx1,by1,bx2,by2);
        g.strokeLine(ax2,ay2,bx2,by2);

        g.setBrush(getControlShadow());
        g.strokeLine(ax1,ay1,ax2,ay2);
        g.strokeLine(bx1,by1,ax1,ay1);
    }

    public void paintThumb(Graphics g, BScrollBar sb, RectGeom r)
    {
        // A disabled scroll bar draws no thumb.
        if  (sb.getEnabled())
            CuriumThemeUtils.paintThumb(this, g, sb.getOrientation(), r);
    }

    /**
     * Public names for the direction codes 0 to 3.
     */
    public static final int UP=0;
    public static final int DOWN=1;
    public static final int LEFT=2;
    public static final int RIGHT=3;
}
