/*
 * Lays out visible child widgets left to right in a single row, framed by the theme's tool bar
 * insets and spaced by its gap, and builds tool-bar-styled buttons for commands. Preferred size
 * and layout walk the children in the same order and skip hidden ones, so the measured and placed
 * widths agree.
 */
package javax.baja.ui;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;

import com.tridium.ui.theme.Theme;

/**
 * BToolBar lays out its buttons and other widgets in a row,
 * separated by the theme's gap.
 */
public class BToolBar
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToolBar.class);

  public BToolBar() {}

  /**
   * Add a tool bar button showing the command's icon.
   */
  public BButton addButton(String name, Command command)
  {
    BButton b = new BButton(command, false, true);
    // Text is shown only when the command has no icon, so an icon-less command still has a visible
    // label.
    if (command.getIcon() == null || command.getIcon().isNull()) b.setText(command.getLabel());
    b.setButtonStyle(BButtonStyle.toolBar);
    b.setFocusTraversable(false);
    add(name, b);
    return b;
  }

  /**
   * Add a tool bar button for the command.
   */
  public BButton add(String name, Command command)
  {
    return addButton(name, command);
  }

  public void computePreferredSize()
  {
    BInsets in = Theme.toolBar().getInsets();
    double gap = Theme.toolBar().getGap();
    double w = 0, h = 0;
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      // The gap goes only between visible children: widths 20, 30 and 40 with gap 4 give
      // 20+4+30+4+40 = 98.
      if (w > 0) w += gap;
      w += kids[i].getPreferredWidth();
      h = Math.max(h, kids[i].getPreferredHeight());
    }
    setPreferredSize(in.left + w + in.right, in.top + h + in.bottom);
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets in = Theme.toolBar().getInsets();
    double gap = Theme.toolBar().getGap();
    double x = in.left;
    // Every child gets the full inner height but only its preferred width; children are not shrunk
    // to fit the tool bar's width.
    double h = getHeight() - in.top - in.bottom;
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      double w = kids[i].getPreferredWidth();
      kids[i].setBounds(x, in.top, w, h);
      x += w + gap;
    }
  }

  public void paint(Graphics g)
  {
    Theme.toolBar().paintBackground(g, this);
    paintChildren(g);
  }

  public String getStyleSelector() { return "tool-bar"; }
}
