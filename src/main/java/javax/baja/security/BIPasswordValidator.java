package javax.baja.security;

import com.tridium.nre.security.SecretChars;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIPasswordValidator checks a password guess against a stored password.
 */
@NiagaraType
public interface BIPasswordValidator
  extends BInterface
{
  Type TYPE = Sys.loadType(BIPasswordValidator.class);

  /**
   * Whether the guess matches.
   */
  boolean validate(SecretChars password);
}
