package javax.baja.chart;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * BChartHeader paints a chart's centered title and subtitle.
 */
public class BChartHeader
  extends BWidget
{
/*+ ------------ BEGIN NIAGARA GENERATED CODE ------------ +*/

//region Property "title"

  /**
   * Slot for the {@code title} property.
   * @see #getTitle
   * @see #setTitle
   */
  public static final Property title = newProperty(0, "", null);
  
  /**
   * Get the {@code title} property.
   * @see #title
   */
  public String getTitle() { return getString(title); }
  
  /**
   * Set the {@code title} property.
   * @see #title
   */
  public void setTitle(String v) { setString(title, v, null); }

//endregion Property "title"

//region Property "titleFont"

  /**
   * Slot for the {@code titleFont} property.
   * @see #getTitleFont
   * @see #setTitleFont
   */
  public static final Property titleFont = newProperty(0, BFont.NULL, null);
  
  /**
   * Get the {@code titleFont} property.
   * @see #titleFont
   */
  public BFont getTitleFont() { return (BFont)get(titleFont); }
  
  /**
   * Set the {@code titleFont} property.
   * @see #titleFont
   */
  public void setTitleFont(BFont v) { set(titleFont, v, null); }

//endregion Property "titleFont"

//region Property "subtitle"

  /**
   * Slot for the {@code subtitle} property.
   * @see #getSubtitle
   * @see #setSubtitle
   */
  public static final Property subtitle = newProperty(0, "", null);
  
  /**
   * Get the {@code subtitle} property.
   * @see #subtitle
   */
  public String getSubtitle() { return getString(subtitle); }
  
  /**
   * Set the {@code subtitle} property.
   * @see #subtitle
   */
  public void setSubtitle(String v) { setString(subtitle, v, null); }

//endregion Property "subtitle"

//region Property "subtitleFont"

  /**
   * Slot for the {@code subtitleFont} property.
   * @see #getSubtitleFont
   * @see #setSubtitleFont
   */
  public static final Property subtitleFont = newProperty(0, BFont.NULL, null);
  
  /**
   * Get the {@code subtitleFont} property.
   * @see #subtitleFont
   */
  public BFont getSubtitleFont() { return (BFont)get(subtitleFont); }
  
  /**
   * Set the {@code subtitleFont} property.
   * @see #subtitleFont
   */
  public void setSubtitleFont(BFont v) { set(subtitleFont, v, null); }

//endregion Property "subtitleFont"

//region Property "brush"

  /**
   * Slot for the {@code brush} property.
   * @see #getBrush
   * @see #setBrush
   */
  public static final Property brush = newProperty(0, BColor.black.toBrush(), null);
  
  /**
   * Get the {@code brush} property.
   * @see #brush
   */
  public BBrush getBrush() { return (BBrush)get(brush); }
  
  /**
   * Set the {@code brush} property.
   * @see #brush
   */
  public void setBrush(BBrush v) { set(brush, v, null); }

//endregion Property "brush"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChartHeader.class);

//endregion Type

/*+ ------------ END NIAGARA GENERATED CODE ------------ +*/

  ///////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////

  public BChartHeader()
  {
  }

  public BChartHeader(String title, String subtitle)
  {
    setTitle(title);
    setSubtitle(subtitle);
  }

  ///////////////////////////////////////////////
  // Layout
  ///////////////////////////////////////////////

  public void computePreferredSize()
  {
    double w = 0;
    double h = 0;

    // title
    String title = getTitle();
    if (title.length() != 0)
    {
      BFont tf = getTitleFont();
      if (tf.isNull())
      {
        tf = defTitleFont;
      }

      w = tf.width(title) + 8;
      h = tf.getHeight() + 4;
    }

    // subtitle
    String sub = getSubtitle();
    if (sub.length() != 0)
    {
      BFont sf = getSubtitleFont();
      if (sf.isNull())
      {
        sf = defSubtitleFont;
      }

      w = Math.max(w, sf.width(sub) + 8);
      h += sf.getHeight() + 4;
    }
    if (h != 0.0)
    {
      h+=4.0;
    }
    else
    {
      h+=10.0;
    }

    setPreferredSize(w, h);
  }

  ///////////////////////////////////////////////
  // Rendering
  ///////////////////////////////////////////////

  public void paint(Graphics g)
  {
    double x, y = 0;
    double w = getWidth();
    double h = getHeight();

    g.setBrush(getBrush());

    // title
    String title = getTitle();
    if (title.length() != 0)
    {
      BFont tf = getTitleFont();
      if (tf.isNull())
      {
        tf = defTitleFont;
      }

      y = tf.getHeight();
      x = (w - tf.width(title)) / 2;
      g.setFont(tf);
      g.drawString(title, x, y);
      y += 4;
    }

    // subtitle
    String sub = getSubtitle();
    if (sub.length() != 0)
    {         
      BFont sf = getSubtitleFont();
      if (sf.isNull())
      {
        sf = defSubtitleFont;
      }
      y += sf.getHeight();
      x = (w - sf.width(sub)) / 2;
      g.setFont(sf);
      g.drawString(sub, x, y);
      y += 4;
    }
  }

  public boolean receiveInputEvents() { return false; }

  private static Lexicon lex = Lexicon.make("chart");
  private static BFont defTitleFont = BFont.make(lex.getText("chart.header.title.font"));
  private static BFont defSubtitleFont = BFont.make(lex.getText("chart.header.subtitle.font"));

}
