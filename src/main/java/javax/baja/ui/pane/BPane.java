package javax.baja.ui.pane;

import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

import com.tridium.ui.theme.Theme;

/**
 * BPane is the base of the widgets whose job is to hold and lay
 * out other widgets.  A pane paints its theme background and then
 * its children.
 */
public class BPane
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPane.class);

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  /**
   * Paint the theme's pane background, then the children.
   */
  public void paint(Graphics g)
  {
    paintBackground(g);
    paintChildren(g);
  }

  /**
   * Paint the theme's pane background.
   */
  protected void paintBackground(Graphics g)
  {
    if (Theme.pane() != null) Theme.pane().paintBackground(g, this);
  }

}
