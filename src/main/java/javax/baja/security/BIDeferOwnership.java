package javax.baja.security;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIDeferOwnership is a value whose passwords are owned by
 * the component it is added to rather than by itself.
 */
public interface BIDeferOwnership
  extends BInterface
{
  public static final Type TYPE = Sys.loadType(BIDeferOwnership.class);
}
