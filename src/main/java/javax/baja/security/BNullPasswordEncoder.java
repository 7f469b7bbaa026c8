/*
 * Models a password with no value: encode accepts only empty characters, parse accepts only an
 * encoding whose single field is empty, and getEncodedValue rebuilds that same one-field encoding
 * from the bundle. Because it is not reversible and validates nothing, no guess ever authenticates
 * against it.
 */
package javax.baja.security;

import com.tridium.crypto.core.bundle.CryptographicAlgorithmBundle;
import com.tridium.nre.security.SecretChars;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Encoder of the default password, which has no value: its value reads
 * empty and it validates nothing.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Password")
)
public final class BNullPasswordEncoder
  extends BAbstractPasswordEncoder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullPasswordEncoder.class);

  /**
   * The encoded form of the default password.
   */
  public static String getEncodedDefaultPassword()
  {
    return ALGORITHM_BUNDLE.encode(new String[] { "" });
  }

  /**
   * Only the empty value can be encoded.
   */
  public void encode(SecretChars chars)
  {
    // Any non-empty input throws, so nothing is stored; empty input passes and changes nothing.
    if (chars.get().length > 0) throw new IllegalArgumentException("the null encoder holds no value");
  }

  public void parse(String encoded)
  {
    // Only the first decoded field is checked; if it is non-empty, the call throws.
    if (!ALGORITHM_BUNDLE.decode(encoded)[0].isEmpty()) throw new IllegalArgumentException("the null encoder holds no value");
  }

  public String getValue()
  {
    return "";
  }

  public String getEncodingType()
  {
    return ENCODING_TYPE;
  }

  public boolean isReversible()
  {
    return false;
  }

  public boolean validate(SecretChars chars)
  {
    return false;
  }

  public String getEncodedValue()
  {
    return getEncodedDefaultPassword();
  }

  private static final CryptographicAlgorithmBundle ALGORITHM_BUNDLE = new CryptographicAlgorithmBundle("null", null, 1) {};
  /**
   * This line reads ALGORITHM_BUNDLE, so the bundle must be declared above it, because static
   * fields initialize in order.
   */
  public static final String ENCODING_TYPE = ALGORITHM_BUNDLE.getAlgorithmName();
}
