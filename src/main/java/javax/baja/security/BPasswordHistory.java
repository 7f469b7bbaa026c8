package javax.baja.security;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPasswordHistory holds a user's previous passwords, which the password
 * rules may forbid reusing. Like passwords, it is never searched or exported.
 */
@NiagaraType
public final class BPasswordHistory
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordHistory.class);
}
