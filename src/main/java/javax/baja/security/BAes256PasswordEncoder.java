package javax.baja.security;

import com.tridium.crypto.core.bundle.CryptographicAlgorithmBundle;
import com.tridium.nre.security.AesAlgorithmBundle;
import com.tridium.nre.security.EncryptionAlgorithmBundle;
import com.tridium.nre.security.ISecretBytesSupplier;
import com.tridium.nre.security.SecretChars;

import java.util.Optional;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * AES-256 (GCM) password encoder, the default reversible encoder. Stores
 * the hex iv and cipher text; the key is the key ring's key of this class
 * or an external key.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Password")
)
public class BAes256PasswordEncoder
  extends BAbstractAes256PasswordEncoder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAes256PasswordEncoder.class);

  public BAes256PasswordEncoder()
  {
    keyAlias = KEY_ALIAS;
  }

  @Override
  public void parse(String value) throws Exception
  {
    String[] data = getAlgorithmBundle().decode(value);
    iv = data[0];
    cipher = data[1];
  }

  @Override
  public String getEncodedValue()
  {
    return getAlgorithmBundle().encode(new String[] { iv, cipher });
  }

  @Override
  public String getEncodingType()
  {
    return ENCODING_TYPE;
  }

  @Override
  protected EncryptionAlgorithmBundle getAlgorithmBundle()
  {
    return ALGORITHM_BUNDLE;
  }

  /**
   * Values of other AES encoders are transcoded by the cipher; a value of
   * another encoder (e.g. plain) is read with it and encrypted.
   */
  @Override
  public void transcode(String newVal, Optional<ISecretBytesSupplier> newKey) throws Exception
  {
    String type = CryptographicAlgorithmBundle.extractName(newVal);
    BAbstractPasswordEncoder source = type == null ? null : make(type);
    if (source == null || source instanceof BAbstractAes256PasswordEncoder || !source.isReversible())
    {
      super.transcode(newVal, newKey);
      return;
    }
    source.parse(newVal);
    try (SecretChars chars = source.getSecretChars())
    {
      encode(chars);
    }
  }

  public static final AesAlgorithmBundle ALGORITHM_BUNDLE = AesAlgorithmBundle.getInstance();
  public static final String ENCODING_TYPE = ALGORITHM_BUNDLE.getAlgorithmName();
  private static final String KEY_ALIAS = BAes256PasswordEncoder.class.getName() + ".key";
}
