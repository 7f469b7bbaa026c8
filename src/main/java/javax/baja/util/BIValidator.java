package javax.baja.util;

import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/**
 * BIValidator checks a value before it is accepted.
 */
public interface BIValidator
  extends BInterface
{
  /**
   * Throw CannotValidateException if the value is not valid.
   */
  void validate(BObject value, Context cx) throws CannotValidateException;
}
