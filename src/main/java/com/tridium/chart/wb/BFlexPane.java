/*
 * Lays out two child widgets side by side, giving the first a percentage of the pane's width taken
 * from the flex property and the second the remainder. computePreferredSize sums both children's
 * preferred widths and takes the taller height. doLayout splits the actual width by flex and gives
 * both children the full height.
 */
package com.tridium.chart.wb;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/*
 * A simple 2 widget pane with a percent allocation of space.
 * The widgets are laid out horizontally.
 */
public class BFlexPane extends BPane 
{
  public static final Property widget1 = newProperty(0, new BNullWidget(), null);
  public BWidget getWidget1()           { return (BWidget)get(widget1); }
  public void setWidget1(BWidget v)     { set(widget1, v, null); }

  public static final Property widget2 = newProperty(0, new BNullWidget(), null);
  public BWidget getWidget2()           { return (BWidget)get(widget2); }
  public void setWidget2(BWidget v)     { set(widget2, v, null); }
  
  /**
   * Percent of the pane width given to widget1, default 50; doLayout applies it as is.
   */
  public static final Property flex = newProperty(0, 50, null);
  public int getFlex()             { return getInt(flex); }
  public void setFlex(int v)       { setInt(flex, v, null); }
  
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BFlexPane.class);
  
  public BFlexPane() {}
  
  public BFlexPane(BWidget widget1, BWidget widget2)
  {
    setWidget1(widget1);
    setWidget2(widget2);
  }

  /**
   * flex is the percent of the width that widget1 receives.
   */
  public BFlexPane(BWidget widget1, BWidget widget2, int flex)
  {
    setWidget1(widget1);
    setWidget2(widget2);
    setFlex(flex);
  }

  
  // PreferredSize
  public void computePreferredSize()
  {
    double pw = 0.0;
    double ph = 0.0;
    
    BWidget one = getWidget1();
    BWidget two = getWidget2();

    one.computePreferredSize();
    pw = one.getPreferredWidth();
    ph = one.getPreferredHeight();
    
    two.computePreferredSize();
    pw += two.getPreferredWidth();
    // The widgets share one row, so the pane needs only the taller of the two heights.
    ph = Math.max(ph, two.getPreferredHeight()); 
    
    setPreferredSize(pw, ph);
  }

  // Layout
  public void doLayout(BWidget[] kids)
  {
    double w  = getWidth();
    double h  = getHeight();
    // Truncated to a whole pixel: width 301 with flex 70 gives 210.7, cast to 210, so widget2
    // starts at x 210 and is 91 wide.
    double f  = (int)(w * ((double)getFlex() / 100.0));

    BWidget one = getWidget1();
    BWidget two = getWidget2();

    one.setBounds( 0, 0, f, h);
    two.setBounds( f, 0, w-f, h);
  }
  
}
