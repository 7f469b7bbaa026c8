/*
 * Converts a time of day into an absolute time by passing the current moment and the given time to
 * BAbsTime.make.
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
 * Converter for BTime to BAbsTime.
 */
public final class BTimeToAbsTime
    extends BConverter
    implements BIAgent
{
  public BTimeToAbsTime()
  {
  }

  ////////////////////////////////////////////////////////////////
  // BConverter
  ////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, BObject toObj, Context cx)
  {
    // fromObj must be a BTime, or the cast throws ClassCastException.
    BTime from = (BTime)fromObj;
    // BAbsTime.now() is read on every call, so converting the same time at different moments can
    // give different results. toObj is ignored.
    return BAbsTime.make(BAbsTime.now(), from);
  }

  ////////////////////////////////////////////////////////////////
  // BIAgent
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTimeToAbsTime.class);
}
