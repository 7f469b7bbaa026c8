/*
 * Manager for proxy points whose model keeps only the children that carry a proxy extension.
 * Beside each point's name and type, it shows the device facets and the conversion of that
 * extension. Both the filter and the extension columns find the extension through proxyExt.
 */
package javax.baja.driver.ui.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * BPointManager manages the proxy points of a device's points
 * extension: the children which carry a proxy extension.
 */
public class BPointManager
  extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointManager.class);

  protected MgrModel makeModel() { return new PointModel(this); }

  protected MgrController makeController() { return new PointController(this); }

  /**
   * Returns the first BProxyExt child of the row, or null when it has none; any further ones are
   * ignored.
   */
  static BProxyExt proxyExt(Object row)
  {
    BProxyExt[] exts = ((BComponent)row).getChildren(BProxyExt.class);
    return exts.length == 0 ? null : exts[0];
  }

  static class PointModel
    extends FolderModel
  {
    PointModel(BPointManager mgr) { super(mgr); }

    /**
     * Rows without a proxy extension are left out of the model, which lets ExtProp read the
     * extension without a null check.
     */
    public boolean accept(BComponent c) { return proxyExt(c) != null; }

    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[]
      {
        new MgrColumn.Name(),
        new MgrColumn.Type(),
        new ExtProp(BProxyExt.deviceFacets),
        new ExtProp(BProxyExt.conversion)
      };
    }
  }

  static class ExtProp
    extends MgrColumn
  {
    ExtProp(Property prop)
    {
      // The column header is the property's default display name.
      super(prop.getDefaultDisplayName(null), 0);
      this.prop = prop;
    }

    /**
     * Reads the slot from the point's proxy extension, not from the point itself.
     */
    public Object get(Object row) { return proxyExt(row).get(prop); }

    Property prop;
  }
}
