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
}
