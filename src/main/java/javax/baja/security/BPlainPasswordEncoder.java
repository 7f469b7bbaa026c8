/*
 * Keeps a password value as a plain string. encode stores the given characters, and parse keeps
 * the first element the algorithm bundle decodes. getEncodedValue writes the value back through
 * the same bundle as a one-element array. validate compares a guess with the stored value and is
 * false until encode or parse has set one.
 */
package javax.baja.security;

import com.tridium.crypto.core.bundle.CryptographicAlgorithmBundle;
import com.tridium.nre.security.SecretChars;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.SecurityUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Password encoder that keeps the value as plain text. BPassword encrypts
 * such a value whenever it is written for the key ring or an external key.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Password")
)
public final class BPlainPasswordEncoder
  extends BAbstractPasswordEncoder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlainPasswordEncoder.class);

  public void encode(SecretChars chars)
  {
    value = new String(chars.get());
  }

  public void parse(String encoded)
  {
    // Only the first decoded element is kept, matching the one-element array that getEncodedValue
    // writes.
    value = ALGORITHM_BUNDLE.decode(encoded)[0];
  }

  public String getValue()
  {
    return value;
  }

  public String getEncodingType()
  {
    return ENCODING_TYPE;
  }

  public boolean isReversible()
  {
    return true;
  }

  public boolean validate(SecretChars chars)
  {
    // A null value, before any encode or parse, never validates, whatever the guess.
    return value != null && SecurityUtil.equals(value, new String(chars.get()));
  }

  public String getEncodedValue()
  {
    // An unset value is written as an empty string, so the array passed to the bundle never holds
    // null.
    return ALGORITHM_BUNDLE.encode(new String[] { value == null ? "" : value });
  }

  private static final CryptographicAlgorithmBundle ALGORITHM_BUNDLE = new CryptographicAlgorithmBundle("plain", null, 1) {};
  public static final String ENCODING_TYPE = ALGORITHM_BUNDLE.getAlgorithmName();

  private String value;
}
