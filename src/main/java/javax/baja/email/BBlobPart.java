package javax.baja.email;

import javax.baja.sys.BBlob;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BEmailPart that contains a BBlob.
 *
 */
public class BBlobPart
  extends BEmailPart
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "blob"

  /**
   * Slot for the <code>blob</code> property.
   * @see #getBlob
   * @see #setBlob
   */
  public static final Property blob = newProperty(0, BBlob.DEFAULT, null);

  /**
   * Get the <code>blob</code> property.
   * @see #blob
   */
  public BBlob getBlob() { return (BBlob)get(blob); }

  /**
   * Set the <code>blob</code> property.
   * @see #blob
   */
  public void setBlob(BBlob v) { set(blob, v, null); }

//endregion Property "blob"

//region Type

  /** Get the <code>Type</code> for this Object. */
  @Override
  public Type getType() { return TYPE; }

  /** The <code>Type</code> enumeration for this Object. */
  public static final Type TYPE = Sys.loadType(BBlobPart.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Build a blob part with the given file name and from the given blob.
   */
  public BBlobPart(String fileName, BBlob value)
    { super(fileName); setBlob(value); }

  /**
   * Default Constructor.
   */
  public BBlobPart()
    { super(); }

  /** 
   * Build summary.
   */
  public String toString(Context cx)
    { return getBlob().toString(); }

}
