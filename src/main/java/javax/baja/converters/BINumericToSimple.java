package javax.baja.converters;

import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BINumericToSimple converts any BINumeric based on a map.
 *
 */
public final class BINumericToSimple
  extends BConverter
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Map of Numeric values to BSimples.
   */
  public static final Property map = newProperty(0, BNumericToSimpleMap.NULL, null);

  /**
   * Get the map property.
   * Map of Numeric values to BSimples
   * @see #map
   */
  public BNumericToSimpleMap getMap() { return (BNumericToSimpleMap)get(map); }

  /**
   * Set the map property.
   * Map of Numeric values to BSimples
   * @see #map
   */
  public void setMap(BNumericToSimpleMap v) { set(map, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BINumericToSimple.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public void init(BObject from, BObject to)
  {
    setMap(BNumericToSimpleMap.make((BSimple)to));
  }

////////////////////////////////////////////////////////////////
// Converter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    double numeric = ((BINumeric)from).getNumeric();
    BSimple value = getMap().get(numeric);
    if (value != null) return value;
    return to;
  }

}
