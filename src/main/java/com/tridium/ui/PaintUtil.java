/*
 * Draws small fixed-pixel shapes onto a Graphics with static helpers: rounded rectangle outlines
 * and fills, "glass" button rectangles, chevron arrows, circles, dashed lines and rectangles, and
 * diagonal hatching. Most shapes translate to their origin, plot integer-offset lines, then
 * translate back. The dashed and hatched routines instead save state with push, clip to the target
 * area and restore it with pop. The double-coordinate overloads truncate to int and delegate, and
 * dashed rectangles are built from four dashed lines.
 */
package com.tridium.ui;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.gx.IRectGeom;
import javax.baja.ui.enums.BAlign;

/**
 * PaintUtil provides static utilities for painting 
 *
 */
public class PaintUtil
{ 
   ///////////////////////////////////////////////////////////////////////
   // Outline / Fill Rounded Rect
   ///////////////////////////////////////////////////////////////////////

   public static void drawRoundRect(Graphics g, int x, int y, int w, int h)
   {
     // Every offset below is relative to (x, y), and the closing translate undoes this one so the
     // caller's origin is left as it was.
     g.translate(x, y);
     // Straight edges stop 4 pixels short of each corner; for w=10 the top edge covers x=4..5.
     g.strokeLine(4, 0, w-5, 0);
     g.strokeLine(0, 4, 0, h-5);
     g.strokeLine(w-1, 4, w-1, h-5);
     g.strokeLine(4, h-1, w-5, h-1);
     // Each corner is bridged by two 2-pixel segments, one horizontal and one vertical, so the
     // outline steps diagonally around the corner.
     g.strokeLine(2, 1, 3, 1);
     g.strokeLine(1, 2, 1, 3);
     g.strokeLine(w-4, 1, w-3, 1);
     g.strokeLine(w-2, 2, w-2, 3);
     g.strokeLine(w-4, h-2, w-3, h-2);
     g.strokeLine(w-2, h-3, w-2, h-4);
     g.strokeLine(2, h-2, 3, h-2);
     g.strokeLine(1, h-3, 1, h-4);
     g.translate(-x, -y);
   }
    
   /**
    * Fills the area inside the outline that drawRoundRect produces for the same x, y, w and h,
    * leaving its outer ring of pixels unpainted.
    */
   public static void fillRoundRect(Graphics g, int x, int y, int w, int h)
   {
     g.translate(x, y);
     
     // The inset fill covers columns 2..w-3 and rows 2..h-3; the rim of the rounded shape is added
     // by the following lines.
     g.fillRect(2, 2, w-4, h-4);
     // Rows 1 and h-2 and columns 1 and w-2 are filled only from offset 4 inward, which keeps the
     // fill inside the stepped corners of the outline.
     g.strokeLine(4, 1, w-5, 1);
     g.strokeLine(4, h-2, w-5, h-2);
     g.strokeLine(1, 4, 1, h-5);
     g.strokeLine(w-2, 4, w-2, h-5);
     g.translate(-x, -y);
   }
   
   ///////////////////////////////////////////////////////////////////////
   // Glass Rect
   ///////////////////////////////////////////////////////////////////////

   public static void paintGlassRect(Graphics g, int x, int y, int w, int h, boolean over)
   {
     // When over is true the rectangle gets one flat light fill; otherwise it gets a darker fill
     // with a bevel. Both cases get the same border, and the brush is left set to glass5 on
     // return.
     g.translate(x, y);
     if (over)  
     {
       g.setBrush(glass1); 
       g.fillRect(0, 0, w, h);
     }
     else 
     {
       g.setBrush(glass2); 
       g.fillRect(0, 0, w, h);
       
       // A lighter highlight on the top and left inner edges and a darker shade on the bottom and
       // right give the raised look.
       g.setBrush(glass3);
       g.strokeLine(1, 1, w-2, 1);
       g.strokeLine(1, 1, 1, h-1);
       
       g.setBrush(glass4);
       g.strokeLine(2, h-2, w-2, h-2);
       g.strokeLine(w-2, 2, w-2, h-2);
     }

     // The border lines start at 1 and end at w-2 or h-2, so the four corner pixels stay unpainted
     // and the rectangle looks slightly rounded.
     g.setBrush(glass5);
     g.strokeLine(1, 0, w-2, 0);
     g.strokeLine(1, h-1, w-2, h-1);
     g.strokeLine(0, 1, 0, h-2);
     g.strokeLine(w-1, 1, w-1, h-2);
     
     g.translate(-x, -y);
   }

   /**
    * Static colours shared by paintGlassRect: glass1 is the hover fill, glass2 to glass4 are the
    * normal fill, highlight and shade, and glass5 is the border.
    */
   static BColor glass1 = BColor.make(216, 240, 255);
   static BColor glass2 = BColor.make(180, 200, 246);
   static BColor glass3 = BColor.make(194, 216, 255);
   static BColor glass4 = BColor.make(172, 192, 236);
   static BColor glass5 = BColor.make(125, 140, 172);

  ///////////////////////////////////////////////////////////////////////////
  // Arrow
  ///////////////////////////////////////////////////////////////////////////
  public static void drawArrow(Graphics g, double x, double y, double w, double h, BAlign direction)
  {
    // The casts truncate toward zero, so 3.9 becomes 3.
    drawArrow(g, (int)x, (int)y, (int)w, (int)h, direction);
  }

  public static void drawArrow(Graphics g, int x, int y, int w, int h, BAlign direction) {
    // Only ordinals 0 to 3 are handled; any other alignment draws nothing.
    int dir = direction.getOrdinal();
    switch (dir)
    {
      // vertical arrows: 0 points up, 2 points down
      case 0:
      case 2:
        int mx = x + w/2;
        int negY = dir == 0 ? 1 : -1;
        // Arrows shorter than 7 pixels are drawn as a solid three-row triangle, 1, 3 and 5 pixels
        // wide; taller ones are drawn as a chevron.
        if (h < 7)
        {
          // For y=0 and h=5 an up arrow puts its tip at row 1 and its base at row 3; a down arrow
          // starts at row 4 and steps upward to row 2.
          int my = y + (h-3)/2;
          if (dir == 2) my += 3;
          g.strokeLine(mx, my+0*negY, mx, my+0*negY);
          g.strokeLine(mx-1, my+1*negY, mx+1, my+1*negY);
          g.strokeLine(mx-2, my+2*negY, mx+2, my+2*negY);
        }
        else
        {
          // For y=0 and h=10 an up chevron has its tip at row 3 and its arms reach row 8; a down
          // chevron has its tip at row 8 and its arms reach row 3. Each arm is three lines, which
          // makes it about two pixels thick.
          int my = y + (h-4)/2;
          if (dir == 2) my += 5;
          g.strokeLine(mx, my+0*negY, mx-4, my+4*negY);
          g.strokeLine(mx, my+1*negY, mx-3, my+4*negY);
          g.strokeLine(mx, my+2*negY, mx-3, my+5*negY);

          g.strokeLine(mx, my+0*negY, mx+4, my+4*negY);
          g.strokeLine(mx, my+1*negY, mx+3, my+4*negY);
          g.strokeLine(mx, my+2*negY, mx+3, my+5*negY);
        }
        break;

      // horizontal arrows: 1 points left, 3 points right
      case 1:
      case 3:
        // Horizontal arrows always use the chevron form, whatever their size. The tip sits at mx2,
        // and negX flips the arms so they open to the right for left arrows and to the left for
        // right arrows.
        int my = y + h/2;
        int mx2 = x + (w-4)/2;
        if (dir == 3) mx2 += 5;
        int negX = dir == 1 ? 1 : -1;

        g.strokeLine(mx2+0*negX, my, mx2+4*negX, my-4);
        g.strokeLine(mx2+1*negX, my, mx2+4*negX, my-3);
        g.strokeLine(mx2+2*negX, my, mx2+5*negX, my-3);

        g.strokeLine(mx2+0*negX, my, mx2+4*negX, my+4);
        g.strokeLine(mx2+1*negX, my, mx2+4*negX, my+3);
        g.strokeLine(mx2+2*negX, my, mx2+5*negX, my+3);
        break;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Circle
  ///////////////////////////////////////////////////////////////////////////
  public static void drawCircle(Graphics g, int cx, int cy, int radius) { doCircle(false, g, cx, cy, radius); }
  /**
   * Both entry points share doCircle; the flag only selects whether pixels are plotted or spans
   * are filled.
   */
  public static void fillCircle(Graphics g, int cx, int cy, int radius) { doCircle(true, g, cx, cy, radius); }
  
  private static void doCircle(boolean fill, Graphics g, int cx, int cy, int radius)
  {
    // Computes one octant of the circle, from the top point toward the 45 degree diagonal, and
    // mirrors each point into the other octants.
    g.translate(cx, cy);

    int x = 0;
    int y = radius;
    // Midpoint algorithm with integer second-order differences: d is the decision value, and
    // deltaE and deltaSE are the increments for stepping east or south-east. Each of them grows by
    // a constant per step, so no multiplication is needed.
    int d = 1 - radius;
    int deltaE  = 3;
    int deltaSE = -2 * radius + 5;

    if (!fill)
      drawPoints(g, x, y);
    else
      fillPoints(g, x, y);
    
    // For radius 3 the plotted points are (0,3), then (1,3) with d=1, then (2,2), after which y>x
    // fails. Radius 0 plots a single pixel at the centre.
    while (y > x)
    {
      if (d < 0) 
      {
        d += deltaE;
        deltaE  += 2;
        deltaSE += 2;
        x++;
      }
      else 
      {
        d += deltaSE;
        deltaE += 2;
        deltaSE += 4;
        x++;
        y--;
      }
      
      if (!fill)
        drawPoints(g, x, y);
      else
        fillPoints(g, x, y);
    }
    
    g.translate(-cx, -cy);
  }

  /**
   * Plots the 8 symmetric reflections of (x, y), each as a zero-length line.
   */
  private static void drawPoints(Graphics g, int x, int y)
  {
    g.strokeLine(x,y,x,y);
    g.strokeLine(x,-y,x,-y);
    g.strokeLine(-x,-y,-x,-y);
    g.strokeLine(-x,y,-x,y);
    
    // On the diagonal the swapped reflections coincide with the first four, so they are skipped.
    if (x != y)
    { 
      g.strokeLine(y,x,y,x);
      g.strokeLine(y,-x,y,-x);
      g.strokeLine(-y,-x,-y,-x);
      g.strokeLine(-y,x,-y,x);
    }
  }

  /**
   * Draws vertical spans from -y to y in the mirrored columns, so that across all octant steps the
   * disc is filled column by column.
   */
  private static void fillPoints(Graphics g, int x, int y)
  {
    g.strokeLine(x,y,x,-y);
    g.strokeLine(-x,y,-x,-y);
    
    if (x != y)
    {
      g.strokeLine(y,x,y,-x);
      g.strokeLine(-y,x,-y,-x);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Dashed Lines
  ///////////////////////////////////////////////////////////////////////////
  
  /**
   * Draw a dashed line assuming a dash length of 1.
   */ 
  public static void drawDashedLine(Graphics g, double x1, double y1, double x2, double y2)
  {
    drawDashedLine(g, (int)x1, (int)y1, (int)x2, (int)y2);
  }

  /**
   * Draw a dashed line assuming a dash length of 1.
   */ 
  public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2)
  {
    drawDashedLine(g, x1, y1, x2, y2, 1);
  }

  /**
   * Draw a dashed line.
   * Note: dashLength is NOT inherently pixel based -- but in most cases
   * a dashLength of 1 give an even dashed distribution.
   */ 
  public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, int dashLength)
  {
    // A dash and the gap after it have equal length, so with dashLength 3 the pixels at 0..2 are
    // drawn, 3..5 are skipped, and dashes start at 0, 6, 12 and so on.
    int ds = dashLength*2;
    // The clip set below is local to this call; the pop in the finally block restores the caller's
    // clip even if drawing throws.
    g.push();
    try
    {
      if (x1 == x2)
      {
        // The endpoints are ordered so the loop always counts upward.
        if (y1 > y2) { int temp = y1; y1 = y2; y2 = temp; }
        // The 1-pixel-wide clip trims a final dash that would extend past the end of the line; the
        // clip spans y1 up to but not including y2.
        g.clip(x1, y1, 1, y2-y1);
        for(int j=y1; j<=y2; j+=ds)
          g.strokeLine(x1, j, x1, j+dashLength-1);
      }
      else if (y1 == y2)
      {
        if (x1 > x2) { int temp = x1; x1 = x2; x2 = temp; }
        g.clip(x1, y1, x2-x1, 1);
        for(int i=x1; i<=x2; i+=ds)
          g.strokeLine(i, y1, i+dashLength-1, y1);
      }
      else
      {
        // diagonal lines are drawn solid
        g.strokeLine(x1,y1,x2,y2);
      }
    }
    finally
    {
      g.pop();
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Dashed Rects
  ///////////////////////////////////////////////////////////////////////////
  
  /**
   * Draw a dashed rect assuming a dash length of 1.
   */ 
  public static void drawDashedRect(Graphics g, IRectGeom r)
  {
    // Rectangle coordinates are truncated to int, and the dash length defaults to 1.
    drawDashedRect(g, (int)r.x(), (int)r.y(), (int)r.width(), (int)r.height(), 1);
  }

  /**
   * Draw a dashed rect with the given dash length.
   */ 
  public static void drawDashedRect(Graphics g, IRectGeom r, int dashLength)
  {
    drawDashedRect(g, (int)r.x(), (int)r.y(), (int)r.width(), (int)r.height(), dashLength);
  }

  /**
   * Draw a dashed rect assuming a dash length of 1.
   */ 
  public static void drawDashedRect(Graphics g, int x, int y, int w, int h)
  {
    drawDashedRect(g, x, y, w, h, 1);
  }

  /**
   * Draw a dashed rect.
   * Note: dashLength is NOT inherently pixel based -- but in most cases
   * a dashLength of 1 give an even dashed distribution.
   */ 
  public static void drawDashedRect(Graphics g, int x, int y, int w, int h, int dashLength)
  {
    // The edges are placed at x+w and y+h, so the outline spans w+1 by h+1 pixel positions. Each
    // edge is clipped separately inside drawDashedLine.
    drawDashedLine(g, x,   y,   x+w, y,   dashLength);  // top
    drawDashedLine(g, x,   y,   x,   y+h, dashLength);  // left
    drawDashedLine(g, x,   y+h, x+w, y+h, dashLength);  // bottom
    drawDashedLine(g, x+w, y,   x+w, y+h, dashLength);  // right
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // Hatched Fill
  ///////////////////////////////////////////////////////////////////////////
  public static void fillHatched(Graphics g, int x, int y, int w, int h)
  {
    g.push();
    g.clip(x, y, w, h);
    try
    {
      // The lines must reach n = w+h to sweep past the bottom-right corner, and 2*max(w,h) is
      // always at least that. For w=20 and h=10 the max is 40, so lines are drawn for n = 5, 10,
      // ..., 35.
      int max = Math.max(w, h)*2;

      int n = 5;
      while(n < max)
      {
        // Each line runs from the left edge at depth n to the top edge at offset n, and the clip
        // trims whatever falls outside the rectangle.
        g.strokeLine(x, y+n, x+n, y);
        n += 5;
      }
    }

    finally
    {
      g.pop();
    }
  }
}
