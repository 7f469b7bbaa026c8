package javax.baja.converters;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A converter which always returns a fixed value.
 *
 */
public final class BFixedSimple
  extends BConverter
{

 /**
  * Slot for the <code>value</code> property.
  * @see #getValue
  * @see #setValue
  */
  public static final Property value = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the <code>value</code> property.
   * @see #value
   */
  public BSimple getValue() { return (BSimple)get(value); }

  /**
   * Set the <code>value</code> property.
   * @see #value
   */
  public void setValue(BSimple v) { set(value, v, null); }

/////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////

  /**
   * @return The static type object of this class.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFixedSimple.class);

/////////////////////////////////////////////////////////////
// Constructors and initializers
/////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public BFixedSimple()
  {
  }

  /**
   * Initialize the fixed value from the target value.
   *
   * @param from     The source value (unused).
   * @param to       The target value, which becomes the fixed value.
   */
  public void init(BObject from, BObject to)
  {
    BSimple s = (BSimple)to;
    setValue(s);
  }

/////////////////////////////////////////////////////////////
// Converter
/////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    return getValue();
  }

}
