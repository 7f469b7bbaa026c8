package com.tridium.pdf;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BPdfFlowPane places its children one below the other, each as
 * wide as the pane and as high as it prefers.
 */
public class BPdfFlowPane
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfFlowPane.class);

  /**
   * Compute the preferred sizes of the pane and its children
   * before the pane is sized to a page.
   */
  public void setupPane()
  {
    computePreferredSize();
  }

  public void computePreferredSize()
  {
    double pw = 0, ph = 0;
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      kids[i].computePreferredSize();
      pw = Math.max(pw, kids[i].getPreferredWidth());
      ph += kids[i].getPreferredHeight();
    }
    setPreferredSize(pw, ph);
  }

  public void doLayout(BWidget[] kids)
  {
    double y = 0;
    for (int i=0; i<kids.length; ++i)
    {
      double h = kids[i].getPreferredHeight();
      kids[i].setBounds(0, y, getWidth(), h);
      y += h;
    }
  }
}
