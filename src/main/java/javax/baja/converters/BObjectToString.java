package javax.baja.converters;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

/**
 * A conversion to produce a string directly from an object.  This
 * implementation will use an arbitrary  BFormat to produce the
 * String.
 *  
 */

public final class BObjectToString 
  extends BConverter
{

///////////////////////////////////////////////////////////////
// Property
///////////////////////////////////////////////////////////////

  /** Slot for the <code>format</code> property. */
  public static final Property format = newProperty(0,BFormat.make("%.%"),null);
  /** Get the <code>format</code> property. */
  public BFormat getFormat() { return (BFormat)get(format); }
  /** Set the <code>format</code> property. */
  public void setFormat(BFormat v) { set(format,v,null); }  

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObjectToString.class);


  /**  
   *  Convert the argument object to a string using the
   *  specified format.  
   */
  public BObject convert(BObject from,
                         BObject to, 
                         Context cx)
  {
    return BString.make(getFormat().format(from, cx));
  }     

}
