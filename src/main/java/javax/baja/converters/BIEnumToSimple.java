package javax.baja.converters;

import javax.baja.sys.BEnum;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A converter which converts any BIEnum based on a map of BSimple.
 *
 */
public final class BIEnumToSimple
  extends BConverter
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>map</code> property.
   * Map of ordinals to BSimple values.
   * @see #getMap
   * @see #setMap
   */
  public static final Property map = newProperty(0, BEnumToSimpleMap.NULL, null);

  /**
   * Get the <code>map</code> property.
   * Map of ordinals to BSimple values.
   * @see #map
   */
  public BEnumToSimpleMap getMap() { return (BEnumToSimpleMap)get(map); }

  /**
   * Set the <code>map</code> property.
   * Map of ordinals to BSimple values.
   * @see #map
   */
  public void setMap(BEnumToSimpleMap v) { set(map, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return The static type object of this class.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEnumToSimple.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public void init(BObject from, BObject to)
  {
    setMap(BEnumToSimpleMap.make((BSimple)to));
  }

////////////////////////////////////////////////////////////////
// Converter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BEnum e = ((BIEnum)from).getEnum();
    BSimple value = getMap().get(e.getOrdinal());
    if (value != null) return value;
    return to;
  }

}
