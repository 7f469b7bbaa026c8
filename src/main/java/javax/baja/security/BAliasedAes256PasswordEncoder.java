/*
 * Reversible AES-256 encoder whose encoded form stores a key alias alongside the IV and
 * ciphertext. parse splits an encoded string through the algorithm bundle into those three values,
 * and getEncodedValue rebuilds the string with the same slot order. An alternate owner may be set
 * only after a permission check against the current alias.
 */
package javax.baja.security;

import com.tridium.nre.security.AliasedAesAlgorithmBundle;
import com.tridium.nre.security.EncryptionAlgorithmBundle;
import com.tridium.nre.security.KeyRingPermission;

import java.util.Objects;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;

/**
 * Reversible password encoder using aliased key rings.
 */
@NiagaraType(
   agent = @AgentOn(types = "baja:Password")
)
public class BAliasedAes256PasswordEncoder
   extends BAbstractAes256PasswordEncoder
{
  /*- Defs -*/
  public Type getType() { return TYPE; }
  @SuppressWarnings("unused")
  public static final Type TYPE = Sys.loadType(BAliasedAes256PasswordEncoder.class);

  /*- Methods -*/

  public BAliasedAes256PasswordEncoder()
  {
    // Alias used when none is given; parse later replaces it with the alias stored in an encoded
    // value.
    keyAlias = "javax.baja.security.BAes256PasswordEncoder.key";
  }

  public BAliasedAes256PasswordEncoder(String keyAlias)
  {
    this.keyAlias = keyAlias;
  }

  @Override
  public void parse(String value) throws Exception
  {
    try
    {
      String[] data = getAlgorithmBundle().decode(value);
      keyAlias = Objects.requireNonNull(data)[0];
      iv = data[1];
      cipher = data[2];
    }
    // not an encoded value, so encode it as plain text
    catch (IllegalArgumentException iae)
    {
      // An IllegalArgumentException from decode is taken to mean the input is not in encoded form,
      // so it is encrypted as a raw password rather than rejected.
      encode(value);
    }

  }

  @Override
  public String getEncodingType()
  {
    return ENCODING_TYPE;
  }

  @Override
  public String getEncodedValue()
  {
    // Slot positions must match those read in parse: alias at 0, IV at 1, cipher at 2.
    String[] data = new String[getAlgorithmBundle().getDataElementCount()];
    data[0] = keyAlias;
    data[2] = cipher;
    data[1] = iv;

    return getAlgorithmBundle().encode(data);
  }

  @Override
  protected EncryptionAlgorithmBundle getAlgorithmBundle()
  {
    return ALGORITHM_BUNDLE;
  }

  public void setAlternateOwner(String alternateOwner)
  {
    // Check the appropriate permissions, use the existing keyAlias and
    // not whatever is passed in or this could circumvent security!
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(new KeyRingPermission(keyAlias));
    }
    this.alternateOwner = alternateOwner;
  }

  @Override
  public String getAlternateOwner()
  {
    return alternateOwner;
  }

  /*- Fields -*/
  public static final AliasedAesAlgorithmBundle ALGORITHM_BUNDLE = AliasedAesAlgorithmBundle.make(256);
  public static final String ENCODING_TYPE = ALGORITHM_BUNDLE.getAlgorithmName();
  public static final Version MIN_VERSION = new Version("4.6.0");
  private String alternateOwner;
}
