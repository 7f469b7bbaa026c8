package javax.baja.sys;

/**
 * BIObject is the root of every interface a B-class
 * implements: anything with a Type.
 */
public interface BIObject
{
  /**
   * Get the Type of this object.
   */
  Type getType();

  /**
   * The object itself, as a BObject.
   */
  default BObject asObject() { return (BObject)this; }

  /**
   * This object as a data value; by default itself.
   */
  default javax.baja.data.BIDataValue toDataValue() { return (javax.baja.data.BIDataValue)this; }
}
