/*
 * Aliased AES-256 encoder variant that keeps the parent's key-alias handling, parsing and
 * encoded-value layout but supplies its own algorithm bundle and encoding type. Both constructors
 * defer to the parent, so the no-argument form gets the parent's default alias.
 */
package javax.baja.security;

import com.tridium.nre.security.AliasedAesAlgorithmBundle;
import com.tridium.nre.security.EncryptionAlgorithmBundle;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
  agent = @AgentOn(types = "baja:Password")
)
public class BAliasedAes256CbcPasswordEncoder
   extends BAliasedAes256PasswordEncoder
{
  /*- Defs -*/
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAliasedAes256CbcPasswordEncoder.class);

  /*- Methods -*/

  public BAliasedAes256CbcPasswordEncoder()
  {
  }

  public BAliasedAes256CbcPasswordEncoder(String keyAlias)
  {
    super(keyAlias);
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

  /*- Fields -*/
  public final static AliasedAesAlgorithmBundle ALGORITHM_BUNDLE = AliasedAesAlgorithmBundle.make(256, "1");
  /**
   * BAbstractPasswordEncoder.make maps this string to this type, so it must differ from the
   * parent's name.
   */
  public static final String ENCODING_TYPE = ALGORITHM_BUNDLE.getAlgorithmName();
}
