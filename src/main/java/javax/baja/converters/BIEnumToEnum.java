package javax.baja.converters;

import javax.baja.sys.BEnum;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BIEnumToEnum converts a BEnum to another BEnum based on its getOrdinal().
 *
 */
public final class BIEnumToEnum
  extends BConverter
{

  //////////////////////////////////////////////////////////////////////////
  // Type 
  //////////////////////////////////////////////////////////////////////////

  /**
   * @return The static type object of this class.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEnumToEnum.class);

  /**
   * Convert the input BIEnum to an output BObject implementing BIEnum.
   */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BEnum fromEnum    = ((BIEnum)from).getEnum();
    BEnum toEnum      = (BEnum)to;    
    return toEnum.getRange().get(fromEnum.getOrdinal());    
  }

}
