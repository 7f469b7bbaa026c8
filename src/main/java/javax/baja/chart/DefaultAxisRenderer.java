/*
 * Draws chart axes with tick marks, tick labels, a title and a unit label, choosing one of four
 * layouts from the axis location. Top and bottom axes place labels left to right and drop a label
 * that starts within 5 pixels of the previous one. Left and right axes walk the ticks using the
 * previous label's top and draw a short unlabelled tick when there is no room.
 * getPreferredAxisWidth sizes the strip the painters need, using the same fonts and label text.
 */
package javax.baja.chart;

import com.tridium.gx.GxEnv;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.util.Lexicon;

/**
 * DefaultAxisRenderer paints a axis on all 4 sides.
 *
 */
public class DefaultAxisRenderer
    extends AxisRenderer
{

  /**
   * Paint the specified axis.
   */
  public void paint(Graphics g, BAxis axis)
  {
    // A location other than the four handled paints nothing.
    if(axis.getLocation() == BAxisLocation.left)
      paintLeft(g, axis);
    else if(axis.getLocation() == BAxisLocation.bottom)
      paintBottom(g, axis);
    else if(axis.getLocation() == BAxisLocation.right)
      paintRight(g, axis);
    else if(axis.getLocation() == BAxisLocation.top)
      paintTop(g, axis);
  }

  /**
   * Get the preferred width of the specified axis given
   * its tick size and font metrics.
   */
  public double getPreferredAxisWidth(BAxis axis)
  {
    BAxisDimension dim = axis.getDimension();
    // The size is built from 7 for ticks and gaps, then the tick-label extent plus 4, then the
    // combined title and unit label, and finally 5 more.
    double total = 7.0;
    if(dim == BAxisDimension.x)
    {
      // For an x axis the tick-font height is added, not a label width.
      total += (tickFont.getHeight()+4.0);
    }
    else if(dim == BAxisDimension.y)
    {
      // A discrete axis uses its widest tick label, while other y axes measure only the formatted
      // axis maximum.
      if(axis instanceof BDiscreteAxis)
      {
        double maxLen=0.0;
        Object[] tickValues=axis.getTickValues();
        for (int i=0;i<tickValues.length; ++i)
          maxLen=Math.max(maxLen,tickFont.width(axis.valueToString(tickValues[i])));
        total += maxLen+4.0;
      }
      else
      {
        String maxLabel = axis.valueToString(axis.getAxisMax());
        total += (tickFont.width(maxLabel)+4.0);
      }
    }
    double labelWidth = 0;
    String label = getAxisLabel(axis);
    // An empty label is replaced by SPACER so the title space never shrinks to zero, matching what
    // paintLeft and paintRight draw.
    if(label.length()==0) label = SPACER;
    if(dim == BAxisDimension.x)
      labelWidth = titleFont.getHeight();
    else
      labelWidth = titleFont.width(label);
    total += labelWidth;
    return total+5.0;
  }

  /**
   * Paint the top axis
   */
  public void paintTop(Graphics g, BAxis axis)
  {
    double w = axis.getWidth();
    double h = axis.getHeight();

    Object[] ticks = axis.getTickValues();
    int tickCount = ticks == null ? 0 : ticks.length;

    g.setBrush(BColor.black);
    g.setFont(tickFont);
    double lastEnd = axis.getMinMargin();
    for (int i=0; i<tickCount; ++i)
    {
      // determine tick location on screen
      double loc = axis.toDisplaySpace(ticks[i]);

      // format the string value
      String label = axis.valueToString(ticks[i]);

      // determine tick box position
      double len = tickFont.width(label);
      double x = loc - len/2.0;

      // skip if too close to edge or overlapping previous label
      if(i>0 && x<=lastEnd+5.0) continue;
      // The first label skips the overlap test and is pinned to the left edge, whatever its tick
      // position.
      if(i==0) x = 0.0;
      // A label running past w is moved to end exactly at w and dropped if that crowds the
      // previous label. For example, w=100, len=20 and a previous end of 78 give x=80, which is
      // not above 83, so the label is skipped.
      if(x+len>=w)
      {
        x = w - len;
        if(x<=lastEnd+5.0) continue;
      }

      // draw tick mark and label
      g.strokeLine(loc, h-5, loc, h);
      // Tick marks run from h-5 to h at the bottom edge, and label baselines sit at h-7 just above
      // them.
      g.drawString(label, x, h-7);
      lastEnd = x + len;
    }

    // grid title
    String title = axis.getTitle();
    if(title != null && title.length() != 0)
    {
      g.setFont(titleFont);
      // The title is centred on the axis length, one tick-font height plus 4 above the label
      // baseline.
      g.drawString(title,
        (axis.getLength()-titleFont.width(title))/2.0,
        h-7-tickFont.getHeight()-4.0);
    }

    // grid unit
    String unit = axis.getUnitLabel();
    if(unit != null && unit.length() != 0)
    {
      g.setFont(unitFont);
      // The unit is right-aligned 4 pixels from the axis end, near the top edge.
      g.drawString(unit,
        axis.getLength() - unitFont.width(unit)- 4.0,
        unitFont.getHeight() + 4.0);
    }
  }

  /**
   * Paint the bottom axis
   */
  public void paintBottom(Graphics g, BAxis axis)
  {
    double w = axis.getWidth();

    Object[] ticks = axis.getTickValues();
    int tickCount = ticks == null ? 0 : ticks.length;

    g.setBrush(BColor.black);
    g.setFont(tickFont);
    // Uses the same spacing rules as paintTop, mirrored so ticks hang down from y=0 and labels sit
    // under them.
    double lastEnd = axis.getMinMargin();

    for (int i=0; i<tickCount; ++i)
    {
      // determine tick location on screen
      double loc = axis.toDisplaySpace(ticks[i]);

      // format the string value
      String label = axis.valueToString(ticks[i]);

      // determine tick box position
      double len = tickFont.width(label);
      double x = loc - len/2.0;

      // skip if too close to end or overlapping previous label
      if(i>0 && x<=lastEnd+5.0) continue;
      if(i==0) x = 0.0;
      if(x+len>=w)
      {
        x = w - len;
        if(x<=lastEnd+5.0) continue;
      }

      // draw tick mark and label
      g.strokeLine(loc, 0, loc, 5);
      g.drawString(label, x, 5+tickFont.getHeight());
      lastEnd = x + len;
    }

    // grid title
    String title = axis.getTitle();
    if(title != null && title.length() != 0)
    {
      g.setFont(titleFont);
      // Title and unit share the line below the tick labels, with the title centred and the unit
      // right-aligned.
      g.drawString(title,
        (axis.getLength()-titleFont.width(title))/2.0,
        5+4.0+tickFont.getHeight() +
        titleFont.getHeight());
    }

    // grid unit
    String unit = axis.getUnitLabel();
    if(unit != null && unit.length() != 0)
    {
      g.setFont(unitFont);
      g.drawString(unit,
        axis.getLength() - unitFont.width(unit)- 4.0,
        5+4.0+tickFont.getHeight() +
        unitFont.getHeight());
    }
  }

  /**
   * Paint the left axis
   */
  public void paintLeft(Graphics g, BAxis axis)
  {
    double w = axis.getWidth();
    double h = axis.getHeight();

    Object[] ticks = axis.getTickValues();
    int tickCount = ticks == null ? 0 : ticks.length;

    g.setBrush(BColor.black);
    g.setFont(tickFont);
    double maxTickLabel = 0.0;
    // lastEnd holds the top of the last drawn label; starting at h marks that no label has been
    // drawn yet.
    double lastEnd = h;
    for (int i=0; i<tickCount; ++i)
    {
      // determine tick location on screen
      double loc = axis.toDisplaySpace(ticks[i]);

      // format the string value
      String label = axis.valueToString(ticks[i]);
      double labelLen = tickFont.width(label);

      // Adds half the ascent so the label text is centred on the tick.
      double y = loc + tickFont.getAscent()/2 - 1;

      // Ticks outside 0..h are skipped before maxTickLabel is updated, so only visible labels
      // raise the title.
      if(loc<0.0 || loc > h) continue;
      maxTickLabel = Math.max(labelLen, maxTickLabel);

      // The first and last ticks always get labels. Others get a label only when the baseline is
      // more than 5 pixels above the previous label's top, otherwise they get a 2-pixel tick: with
      // a previous top of 100, a baseline at 94 is labelled and one at 96 is not.
      if(i==0 || i==tickCount-1 || lastEnd==h || y<lastEnd - 5.0)
      {
        // draw tick mark and label
        g.strokeLine(w-5, loc, w, loc);
        // Labels are right-aligned 7 pixels in from the right edge, beside a 5-pixel tick.
        g.drawString(label, (w-7)-labelLen, y);
        lastEnd = y - tickFont.getAscent();
      }
      else
      {
        g.strokeLine(w-2, loc, w, loc);
      }
    }

    String label = getAxisLabel(axis);
    if(label.length()==0) label = SPACER;

    // Title and swatches are drawn only when the graphics environment reports rotation support.
    // push and pop bracket the font and brush changes made there.
    if(GxEnv.get().isRotationSupported())
    {
      g.push();
      try
      {
        g.setFont(titleFont);
        double labelWidth = titleFont.width(label);
        // The title is raised from the vertical middle by the widest visible tick label.
        double ty = h / 2.0 - maxTickLabel;
        double tx = 3;

        g.drawString(label, tx, ty);

        if(axis.getShowSwatches())
        {
          Series[] s = axis.getSeries();
          // Swatches are centred under the label and clamped at x=0. They are stacked downward
          // from 5 below the label baseline at a 15-pixel pitch, so the third starts at ty+35.
          double x = Math.max(0.0, tx + labelWidth / 2.0 - (SWATCH_WIDTH / 2.0));
          for(int i = 0; i < s.length; ++i)
          {
            double y = ty + 5.0;
            if(i > 0) y += i * SWATCH_WIDTH + (i * 3);
            g.setBrush(s[i].getBrush());
            g.fillRect(x, y, SWATCH_WIDTH, SWATCH_HEIGHT);
          }
        }
      }
      finally
      {
        g.pop();
      }
    }
  }

  /**
   * Paint the right axis
   */
  public void paintRight(Graphics g, BAxis axis)
  {
    double w = axis.getWidth();
    double h = axis.getHeight();

    Object[] ticks = axis.getTickValues();
    int tickCount = ticks == null ? 0 : ticks.length;

    g.setBrush(BColor.black);
    g.setFont(tickFont);
    double maxTickLabel = 0.0;

    double lastEnd = h;
    for (int i=0; i<tickCount; ++i)
    {
      // determine tick location on screen
      double loc = axis.toDisplaySpace(ticks[i]);

      // format the string value
      String label = axis.valueToString(ticks[i]);
      double labelLen = tickFont.width(label);
      // Unlike paintLeft, the widest label is taken before the visibility check, so ticks off the
      // axis also raise the title.
      maxTickLabel = Math.max(labelLen, maxTickLabel);

      double y = loc + tickFont.getAscent()/2 - 1;

      // skip if off the axis; only a short tick if too close to the previous label
      if(loc<0.0 || loc > h) continue;
      if(i==0 || i==tickCount-1 || lastEnd==h || y<lastEnd - 5.0)
      {
        // draw tick mark and label
        g.strokeLine(0, loc, 5, loc);
        // Labels start at x=8, just past the 5-pixel tick at the left edge.
        g.drawString(label, 8, y);
        lastEnd = y - tickFont.getAscent();
      }
      else
      {
        g.strokeLine(0, loc, 2, loc);
      }
    }

    String label = getAxisLabel(axis);
    if(label.length()==0) label = SPACER;

    if(GxEnv.get().isRotationSupported())
    {
      g.push();
      try
      {
        g.setFont(titleFont);
        double labelWidth = titleFont.width(label);
        // The title is right-aligned 7 pixels in from the right edge.
        double tx = w - labelWidth - 7;
        double ty = h / 2.0 - maxTickLabel;

        g.drawString(label, tx, ty);

        if(axis.getShowSwatches())
        {
          Series[] s = axis.getSeries();
          double x = Math.max(0.0, tx + labelWidth / 2.0 - (SWATCH_WIDTH / 2.0));

          for(int i = 0; i < s.length; ++i)
          {
            double y = ty + 5.0;
            if(i > 0) y += i * SWATCH_WIDTH + (i * 3);
            g.setBrush(s[i].getBrush());
            g.fillRect(x, y, SWATCH_WIDTH, SWATCH_HEIGHT);
          }
        }
      }
      finally
      {
        g.pop();
      }
    }
  }

  /**
   * Joins title and unit as "title (unit)". trim removes the leading space when only the unit is
   * present, and the result is empty when both are missing.
   */
  private String getAxisLabel(BAxis axis)
  {
    String title = axis.getTitle();
    String unit  = axis.getUnitLabel();
    String label = "";
    if(title != null && title.length() > 0)
      label += title;
    if(unit != null && unit.length() > 0)
      label += " (" + unit + ")";
    return label.trim();
  }


  protected static final double SWATCH_WIDTH = 12.0;
  protected static final double SWATCH_HEIGHT = 12.0;

  private static final String SPACER = "      ";

  private static Lexicon lex = Lexicon.make("chart");
  /**
   * Fonts are read from the chart lexicon when the renderer is created, and the unit font reuses
   * the tick font.
   */
  private BFont tickFont   = BFont.make(lex.getText("chart.axis.tick.font"));
  private BFont unitFont   = tickFont;
  private BFont titleFont  = BFont.make(lex.getText("chart.axis.title.font"));

}
