package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A simple converter from a BNumber to a BFrozenEnum.
 */
public final class BNumberToFrozenEnum
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToFrozenEnum.class);

  /** 
   * Convert the argument BNumber to the corresponding
   * BFrozenEnum.  If the enum value is not in range, then
   * silently return the argument.
   */
  public BObject convert(BObject from,
                               BObject to, 
                               Context cx)
  {
    BNumber number = (BNumber)from;
    try
    {
      return ((BFrozenEnum)to).getRange().get(number.getInt(), false);
    }
    catch (InvalidEnumException iee) { return to; }  
  }
  
}
