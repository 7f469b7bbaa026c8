/*
 * Converts a BNumber, read as milliseconds, into a BAbsTime. The NaN constants of BFloat and
 * BDouble are mapped to BAbsTime.NULL.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BNumberToAbsTime converts any BNumber to a BAbsTime.
 * The BNumber is treated as time in milliseconds.
 *
 */
public final class BNumberToAbsTime
  extends BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToAbsTime.class);

////////////////////////////////////////////////////////////////
// Converter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // The test compares against the BFloat.NaN and BDouble.NaN instances by reference. When either
    // matches, the result is BAbsTime.NULL.
    if ((from instanceof BFloat && (BFloat)from == BFloat.NaN) 
     || (from instanceof BDouble && (BDouble)from == BDouble.NaN)) return BAbsTime.NULL;
    // The cast to long truncates toward zero, so 1500.9 becomes 1500 ms. Doubles beyond the long
    // range are clamped to Long.MIN_VALUE or Long.MAX_VALUE.
    return BAbsTime.make((long)((BNumber)from).getDouble());
  }

}
