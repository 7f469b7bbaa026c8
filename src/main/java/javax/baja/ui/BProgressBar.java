/*
 * Draws a horizontal bar showing where a value lies between the min and max properties, or a
 * moving striped pattern when indeterminate is set. setValue clamps the value into range, fires
 * valueChanged with a null event and repaints. paint fills the background, then the share from
 * getPercentComplete in the bar brush, then a black outline, then centered percent text. The text
 * is drawn twice under two clips: the part over the filled bar uses the background brush and the
 * rest uses the bar brush. animate shifts the stripe offset inOff, which paint reads.
 */
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import java.text.DecimalFormat;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;

public class BProgressBar extends BWidget 
{
////////////////////////////////////////////////////////////////
//Properties
////////////////////////////////////////////////////////////////

  public static final Property min = newProperty(0, 0.0, null);
  public double getMin() { return getDouble(min); } 
  public void setMin(double v) { setDouble(min, v, null); } 

  public static final Property max = newProperty(0, 100.0, null);
  public double getMax() { return getDouble(max); } 
  public void setMax(double v) { setDouble(max, v, null); } 

  /**
   * A java.text.DecimalFormat pattern applied to the 0..1 fraction; its '%' suffix makes
   * DecimalFormat multiply by 100, so 0.42 shows as 42%. An empty pattern turns the text off.
   */
  public static final Property textPattern = newProperty(0, "#%", null);
  public String getTextPattern() { return getString(textPattern); } 
  public void setTextPattern(String v) { setString(textPattern, v, null); } 

  /**
   * When this font is null, paint falls back to the theme label font.
   */
  public static final Property textFont = newProperty(0, BFont.NULL, null);
  public BFont getTextFont() { return (BFont)get(textFont); } 
  public void setTextFont(BFont v) { set(textFont, v, null); } 

  public static final Property backgroundBrush = newProperty(0, BColor.white.toBrush(), null);
  public BBrush getBackgroundBrush() { return (BBrush)get(backgroundBrush); } 
  public void setBackgroundBrush(BBrush v) { set(backgroundBrush, v, null); } 

  public static final Property barBrush = newProperty(0, BColor.gray.toBrush(), null);
  public BBrush getBarBrush() { return (BBrush)get(barBrush); } 
  public void setBarBrush(BBrush v) { set(barBrush, v, null); } 

  public static final Property indeterminate = newProperty(0, false, null);
  public boolean getIndeterminate() { return getBoolean(indeterminate); } 
  public void setIndeterminate(boolean v) { setBoolean(indeterminate, v, null); } 

////////////////////////////////////////////////////////////////
//Topics
////////////////////////////////////////////////////////////////

  public static final Topic valueChanged = newTopic(0, null);
  public void fireValueChanged(BWidgetEvent event) { fire(valueChanged, event, null); }

////////////////////////////////////////////////////////////////
//BObject
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BProgressBar.class);
  
////////////////////////////////////////////////////////////////
//Constructor
////////////////////////////////////////////////////////////////
  
  public BProgressBar() {}
  
  /**
   * Sets min before max; the value field stays at zero and is not clamped until setValue is
   * called.
   */
  public BProgressBar(double min, double max)
  {
    this();
    setMin(min);
    setMax(max);
  }
  
  @Override
  public void computePreferredSize()
  {
    setPreferredSize(200, 20);
  }

////////////////////////////////////////////////////////////////
//Paint
////////////////////////////////////////////////////////////////
  
  @Override
  public void animate()
  {
    // Steps the stripe offset by 4 and wraps at the 16-pixel stripe period, so it cycles 0, 4, 8,
    // 12. It repaints only while indeterminate.
    if (getIndeterminate())
    {
      inOff += 4;
      if (inOff >= 16) inOff = 0;
      repaint();
    }
  }
  
  public void paint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();
    // Filled width in pixels; it is also the boundary between the two text clips below.
    int pw = 0;
    
    BBrush bg = getBackgroundBrush();
    BBrush fg = getBarBrush();
    
    g.setBrush(bg);
    g.fillRect(0, 0, w, h);
    
    if (getIndeterminate())
    {
      g.setBrush(fg);
      // Each 16-pixel step draws a diagonal band nine lines wide, rising from bottom-left to
      // top-right across height h. Starting at -(h+16) lets bands that begin left of the widget
      // still reach into it, and inOff slides them all right.
      for(int i=-(int)(h+16); i<w; i+=16)
      {
        int x = i + inOff;
        g.strokeLine(x, h, x+h, 0);
        g.strokeLine(x+1, h, x+h+1, 0);
        g.strokeLine(x+2, h, x+h+2, 0);
        g.strokeLine(x+3, h, x+h+3, 0);
        g.strokeLine(x+4, h, x+h+4, 0);
        g.strokeLine(x+5, h, x+h+5, 0);
        g.strokeLine(x+6, h, x+h+6, 0);
        g.strokeLine(x+7, h, x+h+7, 0);
        g.strokeLine(x+8, h, x+h+8, 0);
      }
    }
    else
    {
    
      // Truncates to whole pixels; for example, value 25 in 0..100 on a 200-wide bar gives
      // 0.25*200 = 50.
      pw = (int)(getPercentComplete() * w);
      g.setBrush(fg);
      g.fillRect(0, 0, pw, h);
      
    }
    
    g.setBrush(BColor.black);
    g.strokeRect(0, 0, w-1, h-1);

    // The percent text is left out while the striped pattern is showing.
    if (getIndeterminate()) return;
    
    String pattern = getTextPattern();

    if (!pattern.equals(""))
    {
      DecimalFormat df = new DecimalFormat(pattern);
    
      String text = df.format(getPercentComplete());
      
      BFont font = getTextFont();
      if (font.isNull()) font = Theme.label().getTextFont();
      
      g.setFont(font);
      
      double fontHeight = font.getHeight();
      double fontDescent = font.getDescent();
      
      double textWidth = font.width(text);
      
      // These center the text box; the baseline is then ty plus font height minus descent.
      double tx = (w - textWidth) / 2;
      double ty = (h - fontHeight) / 2;
  

      g.push();
      try
      {
        // Over the filled part the text uses the background brush so it stays readable against the
        // bar; pop in finally restores the clip and brush even if drawing throws.
        g.clip(0,0,pw,h);
        g.setBrush(bg);
        g.drawString(text, tx, ty + fontHeight-fontDescent);
      }
      finally
      {
        g.pop();
      }

      g.push();
      try
      {
        // The unfilled remainder draws the same text in the bar brush over the background.
        g.clip(pw,0,w-pw,h);
        g.setBrush(fg);
        g.drawString(text, tx, ty + fontHeight-fontDescent);
      }
      finally
      {
        g.pop();
      }
    }
  }
  
////////////////////////////////////////////////////////////////
//Access
////////////////////////////////////////////////////////////////

  public double getValue() { return value; }
  /**
   * Clamps into [min, max]; with 0..100, setValue(150) stores 100. The change event is fired with
   * a null argument, then the widget repaints.
   */
  public void setValue(double v)
  {
    if (v < getMin())
      v = getMin();
    else if (v > getMax())
      v = getMax();
    
    value = v;
    fireValueChanged(null);
    repaint();
  }
  
  public double getPercentComplete()
  {
    // Gives 0 at min and 1 at max; if min equals max the double division yields NaN or infinity.
    return (getValue()-getMin()) / (getMax()-getMin());
  }

////////////////////////////////////////////////////////////////
//Attributes
////////////////////////////////////////////////////////////////
  
  private double value;
  /**
   * Stripe offset in pixels, from 0 to 12 in steps of 4, changed only by animate.
   */
  private int inOff = 0;
}
