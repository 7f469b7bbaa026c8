package javax.baja.converters;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A converter which passes the source object through unchanged
 * when its type is the target type; otherwise the target is
 * returned as is.
 */

public final class BPassThrough 
  extends BConverter
{

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassThrough.class);

//////////////////////////////////////////////////////////////
// BConverter
///////////////////////////////////////////////////////////////

  public void init(BObject from, BObject to)
  {
  }
   
  public BObject convert(BObject from, BObject to, Context cx)
  { 
    // just perform a casting operation
    if (from.getType().is(to.getType()))
      return from;
    return to;
  }

}
