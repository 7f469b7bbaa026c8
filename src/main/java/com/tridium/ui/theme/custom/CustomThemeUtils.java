/*
 * Static helper that strokes small triangular arrows, seven pixels wide and four deep, centred in
 * a box, using whatever brush the caller has already set on the Graphics.
 */
package com.tridium.ui.theme.custom;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * CustomThemeUtils
 *
 */

public class CustomThemeUtils 
{
  public static final int UP     = 0;
  public static final int DOWN   = 1;
  public static final int LEFT   = 2;
  public static final int RIGHT  = 3;
  
  public static void paintArrow(Graphics g, int direction, RectGeom r)
  {                                              
    // Box coordinates are truncated to int before centring, so 2.7 becomes 2.
    paintArrow(g, direction, (int)r.x, (int)r.y, (int)r.width, (int)r.height);
  }
  
  /**
   * Each of the four rows shrinks by one pixel on both sides, so the arrow narrows from 7 pixels
   * to 1; a direction other than the four constants draws nothing.
   */
  public static void paintArrow(Graphics g, int direction, double x, double y, double width, double height)
  {
    double aw = 7;
    double ah = 4;

    switch(direction) 
    {
      case UP: 
      {
        x += Math.round((width - aw) / 2);
        // For a 15x15 box at the origin, x becomes 4 and y becomes 6 + 2 = 8, so the 7-pixel base
        // sits at y 8 and the single-pixel tip at (7, 5).
        y += Math.round((height - ah)/ 2) + ah / 2;

        for(int i = 0; i < ah; i++) 
        {
          g.strokeLine(x + i, y - i, x + aw - i - 1, y - i);
        }
        break;
      }

      case DOWN: 
      {
        x += Math.round((width - aw) / 2);
        y += Math.round((height - ah) / 2);
        
        for(int i = 0; i < ah; i++) 
        {
          g.strokeLine(x + i, y + i, x + aw - i - 1, y + i);
        }
        break;
      }

      case LEFT: 
      {
        x += Math.round((width - ah) / 2) + ah / 2;
        y += Math.round((height - aw) / 2);
        
        for(int i = 0; i < ah; i++) 
        {
          g.strokeLine(x - i, y + i, x - i, y + aw - i - 1);
        }
        break;
      }

      case RIGHT: 
      {
        x += Math.round((width - ah) / 2);
        y += Math.round((height - aw) / 2);
        
        for(int i = 0; i < ah; i++) 
        {
          g.strokeLine(x + i, y + i, x + i, y + aw - i - 1);
        }
        break;
      }
    }
  }

}
