package javax.baja.security;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BICredentials is implemented by the values that prove a user's identity
 * to an authentication realm.
 */
@NiagaraType
public interface BICredentials
  extends BInterface
{
  Type TYPE = Sys.loadType(BICredentials.class);
}
