package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BEnumToStatusBoolean converts an BEnum to a BStatusBoolean.
 *
 */
public final class BEnumToStatusBoolean
  extends BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the "falseValue" property.
   * The enum ordinal for the value which should correspond to
   * a StatusBoolean value of false.  The default is zero (0).
   * @see #getFalseValue
   * @see #setFalseValue
   * @see javax.baja.status.BStatusBoolean
   */
  public static final Property falseValue = newProperty(0, BInteger.make(0), BFacets.NULL);

  /**
   * Get the falseValue property.
   * The enum ordinal for the value which should correspond to
   * a StatusBoolean value of false.  The default is zero (0).
   * @see #falseValue
   * @see javax.baja.status.BStatusBoolean
   */
  public final int getFalseValue() { return super.getInt(falseValue); }

  /**
   * Set the falseValue property.
   * The enum ordinal for the value which should correspond to
   * a StatusBoolean value of false.  The default is zero (0).
   * @see #falseValue
   * @see javax.baja.status.BStatusBoolean
   */
  public final void setFalseValue(int v) { super.setInt(falseValue, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return The static type object of this class.
   */
  public Type getType() { return TYPE; }

  /** The static Type handle object for this class. */
  public static final Type TYPE = Sys.loadType(BEnumToStatusBoolean.class);

////////////////////////////////////////////////////////////////
// Converter override
////////////////////////////////////////////////////////////////

  /**
   * Convert the input BEnum to an output BStatusBoolean.
   */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BEnum value = (BEnum)from;
    BStatusBoolean statusBoolean = (BStatusBoolean)to;

    statusBoolean.setValue(value.getOrdinal() != getFalseValue());
    statusBoolean.setStatus( BStatus.ok);

    return statusBoolean;
  }

}
