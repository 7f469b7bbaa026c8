/*
 * Keeps two parallel lists, tabs and contents, where the label at index i selects the content at
 * index i; addTab is what fills both lists, and it also adds both widgets as children. selected
 * stays -1 until the first tab is added and then always names an existing tab. doLayout lays the
 * tabs out left to right in a strip along the top and gives the selected content the area below,
 * while the other contents get zero bounds. A click in the strip calls setSelectedIndex, which
 * relays out and repaints.
 */
package javax.baja.ui.pane;

import java.util.ArrayList;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.event.BMouseEvent;

import com.tridium.ui.theme.TabbedPaneTheme;
import com.tridium.ui.theme.Theme;

/**
 * BTabbedPane shows a row of tabs along its top, each a label for
 * one content widget; only the selected tab's content is shown.
 * Clicking a tab selects it.
 */
public class BTabbedPane
  extends BPane
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);

  public BTabbedPane()
  {
  }

////////////////////////////////////////////////////////////////
// Tabs
////////////////////////////////////////////////////////////////

  /**
   * Add a tab with the label text and content.
   */
  public void addTab(String label, BWidget content)
  {
    BLabel tab = new BLabel(label);
    // The label and content are added as unnamed children so they paint and take events; the lists
    // are what layout and selection use.
    add(null, tab);
    add(null, content);
    tabs.add(tab);
    contents.add(content);
    // The first tab added becomes selected; later tabs leave the selection alone.
    if (selected < 0) selected = 0;
    relayout();
  }

  public int getTabCount() { return tabs.size(); }

  public int getSelectedIndex() { return selected; }

  public void setSelectedIndex(int index)
  {
    // An index out of range or equal to the current one is ignored, with no relayout or repaint.
    if (index < 0 || index >= tabs.size() || index == selected) return;
    selected = index;
    relayout();
    repaint();
  }

  public BWidget getSelectedContent()
  {
    // Null only while there are no tabs.
    return selected < 0 ? null : contents.get(selected);
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  private BInsets tabInsets()
  {
    TabbedPaneTheme t = Theme.tabbedPane();
    return t == null ? BInsets.DEFAULT : t.getTabInsets(BAlign.top);
  }

  private BInsets contentInsets()
  {
    TabbedPaneTheme t = Theme.tabbedPane();
    return t == null ? BInsets.DEFAULT : t.getContentInsets(BAlign.top, true);
  }

  private double tabHeight()
  {
    BInsets ti = tabInsets();
    double h = 0;
    for (int i=0; i<tabs.size(); ++i)
    {
      // This computes each tab's preferred size, which doLayout relies on: it calls tabHeight
      // before reading the tabs' preferred widths.
      tabs.get(i).computePreferredSize();
      h = Math.max(h, tabs.get(i).getPreferredHeight());
    }
    return h + ti.top + ti.bottom;
  }

  public void computePreferredSize()
  {
    BInsets ti = tabInsets(), ci = contentInsets();
    double tw = 0, cw = 0, ch = 0;
    for (int i=0; i<tabs.size(); ++i)
    {
      tabs.get(i).computePreferredSize();
      // The strip is as wide as all tabs side by side, each with its left and right insets.
      // Example: tabs 40 and 60 wide with insets of 4 each side give 56 + 76 = 132.
      tw += tabs.get(i).getPreferredWidth() + ti.left + ti.right;
      BWidget c = contents.get(i);
      c.computePreferredSize();
      cw = Math.max(cw, c.getPreferredWidth());
      ch = Math.max(ch, c.getPreferredHeight());
    }
    // The width is the larger of the tab strip and the widest content with its insets; the height
    // is the strip plus the tallest content, since only one content shows at a time.
    setPreferredSize(Math.max(tw, cw + ci.left + ci.right), tabHeight() + ch + ci.top + ci.bottom);
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets ti = tabInsets(), ci = contentInsets();
    double th = tabHeight();
    double x = 0;
    for (int i=0; i<tabs.size(); ++i)
    {
      BLabel tab = tabs.get(i);
      double w = tab.getPreferredWidth();
      // Each tab is placed inside its insets, and x then moves past the tab and both insets,
      // matching the widths summed in computePreferredSize.
      tab.setBounds(x + ti.left, ti.top, w, th - ti.top - ti.bottom);
      x += w + ti.left + ti.right;
      BWidget c = contents.get(i);
      // Only the selected content gets an area, and its size is clamped to zero when the pane is
      // too small; the others get zero bounds so they neither paint nor take events.
      if (i == selected)
        c.setBounds(ci.left, th + ci.top, Math.max(0, getWidth() - ci.left - ci.right),
                    Math.max(0, getHeight() - th - ci.top - ci.bottom));
      else
        c.setBounds(0, 0, 0, 0);
    }
  }

  public void mousePressed(BMouseEvent event)
  {
    for (int i=0; i<tabs.size(); ++i)
    {
      BLabel tab = tabs.get(i);
      // A press counts only inside a tab's horizontal span and above the bottom of the strip; the
      // first matching tab wins.
      if (event.getX() >= tab.getX() && event.getX() < tab.getX() + tab.getWidth() &&
          event.getY() < tabHeight())
      {
        setSelectedIndex(i);
        return;
      }
    }
  }

  public boolean isFocusTraversable() { return true; }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    paintBackground(g);
    TabbedPaneTheme t = Theme.tabbedPane();
    BWidget content = getSelectedContent();
    // Theme backgrounds are drawn only with a theme and a selected content; the content background
    // goes first and the tabs' backgrounds over it, with the selected tab flagged, and the
    // children paint last on top.
    if (t != null && content != null)
    {
      t.paintContentBackground(g, this, BAlign.top, content, true);
      for (int i=0; i<tabs.size(); ++i)
        t.paintTabBackground(g, this, BAlign.top, tabs.get(i), i == selected, content, true);
    }
    paintChildren(g);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private ArrayList<BLabel> tabs = new ArrayList<>();
  private ArrayList<BWidget> contents = new ArrayList<>();
  private int selected = -1;
}
