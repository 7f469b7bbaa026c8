/*
 * Converts an absolute time into a new BTime and ignores the target argument. A null absolute time
 * maps to BTime.DEFAULT and is never passed to BTime.make.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BAbsTimeToTime
 *
 */
public final class BAbsTimeToTime
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert( BObject from, BObject to, Context cx )
  {
    BAbsTime absTime = (BAbsTime)from;
    // time null
    if ( absTime.isNull())
    {
      // Null input gets this fixed default instead of a value derived from the time.
      return BTime.DEFAULT; 
    }
    return BTime.make( (BAbsTime) from  );

  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>BAbsTimeToTime.TYPE</code>.
   */
  public Type getType() { return TYPE; }

  /**
   * The type handle that getType returns.
   */
  public static final Type TYPE = Sys.loadType( BAbsTimeToTime.class );

}
