package javax.baja.ui.px;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;

import com.tridium.ui.PxIncludeManager;
import com.tridium.ui.px.PxPropertyComponentArray;
import com.tridium.ui.px.PxUtil;

/**
 * BPxInclude shows the widget tree of another px file.  The file is
 * named by ord (relative ords resolve against the base ord of the px
 * document holding the include) and is loaded through
 * PxIncludeManager on the first layout or by reload(); variables are
 * substituted into the ords of the included tree.
 */
public class BPxInclude
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The px file to include.
   */
  public static final Property ord = newProperty(0, BOrd.NULL, null);

  public BOrd getOrd() { return (BOrd)get(ord); }

  public void setOrd(BOrd v) { set(ord, v, null); }

  /**
   * Values of the variables in the included tree's ords.
   */
  public static final Property variables = newProperty(0, BFacets.NULL, null);

  public BFacets getVariables() { return (BFacets)get(variables); }

  public void setVariables(BFacets v) { set(variables, v, null); }

  /**
   * Where the include sits in its parent.
   */
  public static final Property layout = newProperty(0, BLayout.DEFAULT, null);

  public BLayout getLayout() { return (BLayout)get(layout); }

  public void setLayout(BLayout v) { set(layout, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxInclude.class);

  public BPxInclude()
  {
  }

////////////////////////////////////////////////////////////////
// Loading
////////////////////////////////////////////////////////////////

  /**
   * The ord relative ords of this include resolve against: the
   * base ord of the px document it was decoded from, or null.
   */
  public BOrd getBaseOrd() { return baseOrd; }

  /**
   * The root of the included tree, or null before it is loaded or
   * when the ord is null or does not load.
   */
  public BWidget getRootWidget() { return root; }

  /**
   * Has the manager answered the last load.
   */
  public boolean isLoaded() { return loaded; }

  /**
   * Load the px file again.
   */
  public void reload()
  {
    loaded = false;
    loading = true;
    PxIncludeManager.load(this);
  }

  /**
   * Framework calls: 205 sets the base ord, 307 hands over the loaded
   * tree (root, px properties, original ords, file).
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == 205) { baseOrd = (BOrd)a; return null; }
    if (x == 307) { loaded((BWidget)a, (PxProperty[])b); return null; }
    return super.fw(x, a, b, c, d);
  }

  /**
   * Show the loaded tree, its px properties pushed into their
   * targets; on the user interface thread once in a shell.
   */
  private void loaded(BWidget newRoot, PxProperty[] props)
  {
    Runnable r = () ->
    {
      if (root != null && root.getParent() == this) remove(root.getPropertyInParent());
      root = newRoot;
      if (newRoot != null)
      {
        if (props != null)
        {
          PxPropertyComponentArray comps = new PxPropertyComponentArray();
          PxUtil.loadProperties(newRoot, props, comps);
          for (PxProperty p : props) comps.setValue(p);
        }
        add("root", newRoot, Flags.TRANSIENT | Flags.HIDDEN);
      }
      loaded = true;
      loading = false;
      relayout();
      repaint();
    };
    if (getShell() == null) r.run(); else invokeLater(r);
  }

////////////////////////////////////////////////////////////////
// Widget
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    if (!loaded && !loading) reload();
    super.computePreferredSize();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if ((p == ord || p == variables) && (loaded || loading)) reload();
    else if (p == layout) { BWidget parent = getParentWidget(); if (parent != null) parent.relayout(); }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BOrd baseOrd;
  private BWidget root;
  private volatile boolean loaded;
  private volatile boolean loading;
}
