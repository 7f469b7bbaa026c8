package javax.baja.security;

import com.tridium.nre.security.SecretChars;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Encoder that takes password and stores it as encrypted/hashed/whatever value.
 * Each concrete subclass must have a string constant called ENCODING_TYPE
 * that defines the algorithm used.
 */
@NiagaraType
public abstract class BAbstractPasswordEncoder
   extends BObject
   implements BIAgent
{
  /*- Defs -*/
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractPasswordEncoder.class);

  /*- Methods -*/

  /**
   * Encode a string into this instance.
   * This implementation converts the String to SecretChars and then calls
   * the abstract encode(SecretChars) overload.
   *
   * @param unencoded the unencoded password value
   * @throws Exception if there is some problem encoding the value
   */
  public final void encode(String unencoded) throws Exception
  {
    try (SecretChars chars = SecretChars.fromString(unencoded))
    {
      encode(chars);
    }
  }

  /**
   * Encode chars into this instance.
   *
   * @param chars the chars to encrypt
   * @throws Exception if there is some problem encoding the value
   */
  public abstract void encode(SecretChars chars) throws Exception;

  /**
   * Create an instance of the encoder from the previously encoded string.
   *
   * @param encoded the mangled string created by 'encode'
   * @throws Exception if there is some problem parsing the value
   */
  public abstract void parse(String encoded) throws Exception;

  /**
   * Get the value.
   */
  public abstract String getValue() throws Exception;

  /**
   * Get the value as secret chars.
   */
  public SecretChars getSecretChars() throws Exception
  {
    return SecretChars.fromString(getValue());
  }

  /**
   * Get encoding type.
   */
  public abstract String getEncodingType();

  /**
   * Reversible encoding.
   */
  public abstract boolean isReversible();

  /**
   * Validate a string against the encoded instance.
   *
   * @param comparison the string to verify
   * @return {@code true} if the comparison is true
   * @throws Exception if there is some problem validating the value
   */
  public final boolean validate(String comparison) throws Exception
  {
    try (SecretChars chars = SecretChars.fromString(comparison))
    {
      return validate(chars);
    }
  }

  /**
   * Validate chars against the encoded instance.
   *
   * @param chars the chars to verify
   * @return {@code true} if the comparison is true
   * @throws Exception if there is some problem validating the value
   */
  public abstract boolean validate(SecretChars chars) throws Exception;

  /**
   * Return encoded value.
   * If the result will be logged it should probably be escaped.
   */
  public abstract String getEncodedValue();

  public static String getDefaultEncodingType(boolean reversible)
  {
    return reversible ? BAes256PasswordEncoder.ENCODING_TYPE : BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE;
  }

  public static BAbstractPasswordEncoder makeDefaultInstance(boolean reversible)
     throws Exception
  {
    return make(getDefaultEncodingType(reversible));
  }

  public static BAbstractPasswordEncoder make(String encodingType) throws Exception
  {
    encodingType = stripBrackets(encodingType);
    Type t = EncodingTypesHolder.encodingTypes.get(encodingType);
    if (t != null)
    {
      return (BAbstractPasswordEncoder) t.getInstance();
    }
    throw new IllegalArgumentException("unrecognized encoding type: " + encodingType);
  }

  private static String stripBrackets(String encodingType)
  {
    if (encodingType.startsWith("["))
    {
      return encodingType.substring(1, encodingType.length() - 1);
    }
    else
    {
      return encodingType;
    }
  }

  private static final class EncodingTypesHolder
  {
    private static final Map<String, Type> encodingTypes = createEncodingMap();

    private static Map<String, Type> createEncodingMap()
    {
      Map<String, Type> encodingMap = new HashMap<>();
      Lexicon lex = Lexicon.make(BAbstractPasswordEncoder.class);
      TypeInfo agentType = null;
      AgentList agents = Sys.getRegistry().getAgents(Sys.getRegistry().getType("baja:Password"));
      agents = agents.filter(AgentFilter.is(BAbstractPasswordEncoder.TYPE));
      for (int i = 0; i < agents.size(); ++i)
      {
        try
        {
          agentType = agents.get(i).getAgentType();
          Type resolvedType = agentType.getTypeSpec().getResolvedType();
          Class<?> c = resolvedType.getTypeClass();
          String encodingType = (String) c.getField("ENCODING_TYPE").get(null);
          encodingMap.put(encodingType, resolvedType);
        }
        catch (NoSuchFieldException e)
        {
          LOG.severe(lex.getText("password.encoder.noTypeField", agentType.getTypeName()));
        }
        catch (Exception e)
        {
          LOG.severe(lex.getText("password.encoder.genericFailure", agentType == null ? "unknown agent type" : agentType.getTypeName(), e));
        }
      }
      return Collections.unmodifiableMap(encodingMap);
    }
  }
  /*- Fields -*/

  private final static Logger LOG = Logger.getLogger("baja");
}
