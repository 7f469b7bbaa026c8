package javax.baja.chart;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BChartLegend is the abstract base class for chart legend widgets.
 */
public abstract class BChartLegend extends BWidget
{
/*+ ------------ BEGIN NIAGARA GENERATED CODE ------------ +*/

//region Property "background"

  /**
   * Slot for the {@code background} property.
   * @see #getBackground
   * @see #setBackground
   */
  public static final Property background = newProperty(0, BColor.white.toBrush(), null);
  
  /**
   * Get the {@code background} property.
   * @see #background
   */
  public BBrush getBackground() { return (BBrush)get(background); }
  
  /**
   * Set the {@code background} property.
   * @see #background
   */
  public void setBackground(BBrush v) { set(background, v, null); }

//endregion Property "background"

//region Property "fill"

  /**
   * Slot for the {@code fill} property.
   * @see #getFill
   * @see #setFill
   */
  public static final Property fill = newProperty(0, BBrush.NULL, null);
  
  /**
   * Get the {@code fill} property.
   * @see #fill
   */
  public BBrush getFill() { return (BBrush)get(fill); }
  
  /**
   * Set the {@code fill} property.
   * @see #fill
   */
  public void setFill(BBrush v) { set(fill, v, null); }

//endregion Property "fill"

//region Property "font"

  /**
   * Slot for the {@code font} property.
   * @see #getFont
   * @see #setFont
   */
  public static final Property font = newProperty(0, BFont.NULL, null);
  
  /**
   * Get the {@code font} property.
   * @see #font
   */
  public BFont getFont() { return (BFont)get(font); }
  
  /**
   * Set the {@code font} property.
   * @see #font
   */
  public void setFont(BFont v) { set(font, v, null); }

//endregion Property "font"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChartLegend.class);

//endregion Type

/*+ ------------ END NIAGARA GENERATED CODE ------------ +*/

  /**
   * Get the chart pane
   */
  public BChartPane getPane()
  {
    BComplex p = getParent();
    while (p != null)
    {
      if (p instanceof BChartPane)
      {
        return (BChartPane)p;
      }
      p = p.getParent();
    }
    return null;
  }

  public double getPreferredHeight(double w)
  {
    computePreferredSize();
    return getPreferredHeight();
  }

  public double getPreferredWidth(double h)
  {
    computePreferredSize();
    return getPreferredWidth();
  }

}
