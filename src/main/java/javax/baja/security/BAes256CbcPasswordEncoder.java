/*
 * Variant of the AES-256 password encoder that changes only which algorithm bundle is used, so its
 * encoding type is this bundle's algorithm name.
 */
package javax.baja.security;

import com.tridium.nre.security.AesAlgorithmBundle;
import com.tridium.nre.security.EncryptionAlgorithmBundle;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * AES 256 CBC Password encoder.
 */
@NiagaraType (
   agent = @AgentOn( types = "baja:Password" )
)
public class BAes256CbcPasswordEncoder
   extends BAes256PasswordEncoder
{
  /*- Defs -*/
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAes256CbcPasswordEncoder.class);

  /*- Methods -*/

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
  public final static AesAlgorithmBundle ALGORITHM_BUNDLE = AesAlgorithmBundle.make(256, "1");
  // Read by reflection in BAbstractPasswordEncoder's registry scan, so it must stay a public
  // static String; deriving it from the bundle keeps the two in step.
  public static final String ENCODING_TYPE = ALGORITHM_BUNDLE.getAlgorithmName();
}
