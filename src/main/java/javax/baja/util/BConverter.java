package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BConverter converts a value of one type to a value of
 * another, e.g. for a link between slots of different types.
 */
public abstract class BConverter
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConverter.class);

  /**
   * Prepare a configurable converter from an example source
   * and target; nothing by default.
   */
  public void init(BObject from, BObject to)
  {
  }

  /**
   * Convert the source value; to is the target's current value,
   * which a converter may use as a prototype or return on failure.
   */
  public abstract BObject convert(BObject from, BObject to, Context cx);
}
