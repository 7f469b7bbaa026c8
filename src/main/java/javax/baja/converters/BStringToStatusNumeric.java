/*
 * Parses a string as a double into the status numeric passed as toObj, updating that object in
 * place and returning it.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converter for BString to BStatusNumeric.
 */
public final class BStringToStatusNumeric
    extends BConverter
    implements BIAgent
{
  public BStringToStatusNumeric()
  {
  }

  ////////////////////////////////////////////////////////////////
  // BConverter
  ////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, BObject toObj, Context cx)
  {
    String from = fromObj.toString(cx);

    // unparseable input leaves the value and sets fault status
    BStatusNumeric snumber = (BStatusNumeric)toObj;
    try
    {
      // Double.parseDouble also accepts text such as "NaN", "Infinity" and "1e3", so these set the
      // value with ok status rather than fault.
      snumber.setValue(Double.parseDouble(from));
      snumber.setStatus(BStatus.ok);
    }
    catch (NumberFormatException nfe)
    {
      // Only NumberFormatException is caught here. A target that is not a BStatusNumeric has
      // already failed at the cast above.
      snumber.setStatus(BStatus.fault);
    }

    // return same object
    return snumber;
  }

  ////////////////////////////////////////////////////////////////
  // BIAgent
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStringToStatusNumeric.class);
}
