package javax.baja.authn;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSSOAuthenticationScheme is the base of single sign-on schemes, whose
 * login is made by an identity provider rather than by a password.
 */
@NiagaraType
public abstract class BSSOAuthenticationScheme
  extends BAuthenticationScheme
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSSOAuthenticationScheme.class);
}
