package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BProxyExt is the extension of a proxy point which ties it to a
 * value in a device: the device value is converted to the point's
 * value, and back, by its conversion.
 */
public abstract class BProxyExt
  extends BComponent
{

  /**
   * Slot for the <code>deviceFacets</code> property.
   * Facets of the value in the device, units among them.
   */
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);

  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

  /**
   * Slot for the <code>conversion</code> property.
   */
  public static final Property conversion = newProperty(0, BDefaultProxyConversion.DEFAULT, null);

  public BProxyConversion getConversion() { return (BProxyConversion)get(conversion); }
  public void setConversion(BProxyConversion v) { set(conversion, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyExt.class);

  /**
   * The facets of the proxy point: the "facets" property of the
   * parent point, or none.
   */
  public BFacets getPointFacets()
  {
    BValue f = getParent() == null ? null : getParent().get("facets");
    return f instanceof BFacets ? (BFacets)f : BFacets.NULL;
  }
}
