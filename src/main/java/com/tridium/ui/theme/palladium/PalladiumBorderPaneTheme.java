/*
 * Draws an etched frame for a border pane, with a shadow line and a highlight line beside it on
 * every side. When xBreak1 is positive, the two top lines are split at xBreak1 and resume at
 * xBreak2, leaving a gap in the top edge.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.BorderPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BBorderPane;

public class PalladiumBorderPaneTheme
  extends PalladiumPaneTheme
  implements BorderPaneTheme
{

  /**
   * Two pixels matches the pair of lines drawn on each side.
   */
  public double getWidth() { return 2; }

  public BFont getLabelFont() { return getBoldText(); }
  public BBrush getLabelBrush() { return getControlForeground(); }

  public void paintBorder(Graphics g, BBorderPane pane,  
  		                    double x1, double y1, double x2, double y2, double xBreak1, double xBreak2)
  {
  	
  	// Top Line
 	if (xBreak1 > 0)
  	{
  		// Both segments stop at the break points, so nothing is drawn between xBreak1 and xBreak2.
  		g.setBrush(getControlShadow());
  		g.strokeLine(x1, y1, xBreak1, y1);
  		g.strokeLine(xBreak2, y1, x2-1, y1);

  		g.setBrush(getControlHighlight());
  		g.strokeLine(x1+1, y1+1, xBreak1, y1+1);
  		g.strokeLine(xBreak2, y1+1, x2-1, y1+1);
  	}
  	else
  	{
  		g.setBrush(getControlShadow());
  		g.strokeLine(x1, y1, x2-1, y1);

  		g.setBrush(getControlHighlight());
  		g.strokeLine(x1+1, y1+1, x2-1, y1+1);
  	}
    
    // Left Line
  	g.setBrush(getControlHighlight());
  	g.strokeLine(x1+1, y1+1, x1+1, y2);
  				
    // Right Line
  	g.strokeLine(x2, y1+1, x2, y2);
    	  	
    // Bottom Line
  	g.strokeLine(x1+1, y2, x2, y2);
    
  	// The shadow lines are drawn after the highlights, so they win wherever the two overlap at the
  	// corners.
  	g.setBrush(getControlShadow());
  	g.strokeLine(x1,y1, x1,y2-1);
	g.strokeLine(x2-1,y1+1, x2-1,y2-1);
	g.strokeLine(x1,y2-1, x2-1,y2-1);
  }

}
