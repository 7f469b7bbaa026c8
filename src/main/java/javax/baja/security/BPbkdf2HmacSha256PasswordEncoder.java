package javax.baja.security;

import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.Pbkdf2;
import com.tridium.nre.security.KeyDerivationAlgorithmBundle;
import com.tridium.nre.security.SecretChars;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.SecurityUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * 
 * The {@link BPbkdf2HmacSha256PasswordEncoder} encodes a password using
 * the Pbkdf2/HmacSha256 algorithm. 
 * 
 *
 * @see com.tridium.nre.auth.NiagaraStationAlgorithmBundle
 */
@NiagaraType(agent=@AgentOn(types="baja:Password"))
public final class BPbkdf2HmacSha256PasswordEncoder extends BAbstractPasswordEncoder
  implements BIAgent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $javax.baja.security.BPbkdf2HmacSha256PasswordEncoder(3378657238)1.0$ @*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPbkdf2HmacSha256PasswordEncoder.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Encode the password using the Pbkdf2/HmacSha256 algorithm. We
   * generate a random salt and set the iteration count to 10000.
   *
   * @param password 
   *   to be encoded.
   */
  public void encode(SecretChars password)
    throws Exception 
  {
    byte[] salt = new byte[SALT_LENGTH];
    new SecureRandom().nextBytes(salt);
    this.salt = ByteArrayUtil.toHexString(salt);
    this.iterationCount = ITERATION_COUNT;
    
    byte[] key = Pbkdf2.deriveKey(salt, iterationCount, password.get(), ALGORITHM_BUNDLE);
    this.key = TextUtil.bytesToHexString(key);

  }
  
  /**
   * Parse the string representation of the password and set the
   * necessary fields so that the password can be validated.
   * 
   * @param password
   *   to be parsed.
   * @throws IllegalArgumentException
   *   if {@code password} has an invalid format.
   */
  public void parse(String password)
    throws IllegalArgumentException
  {
    String[] data = ALGORITHM_BUNDLE.decode(password);
    
    salt = data[0];
    iterationCount = Integer.parseInt(data[1]);
    key = data[2];
  }   

  /**
   * Get string representation of the encoded password value so that it
   * can be saved and later parsed.
   */
  public String getValue()
  {   
    String[] data = new String[ALGORITHM_BUNDLE.getDataElementCount()];
    
    data[0] = salt; 
    data[1] = String.valueOf(iterationCount); 
    data[2] = key;
    
    return ALGORITHM_BUNDLE.encode(data);
  }
 
  /**
   * @return the encoding type
   * 
   * @see #ENCODING_TYPE
   */
  public String getEncodingType()
  {
    return ENCODING_TYPE;
  }
  
  /**
   * This encoder is not reversible.
   * 
   * @return false
   */
  public boolean isReversible()
  {
    return false;
  }

  /**
   * Validate the encoded password against the given password text.
   *
   * @param password
   *   the password text to validate.
   * @return <code>true</code> if the password is valid; <code>false</code>
   *   otherwise.
   */
  public boolean validate(SecretChars password)
  {
    try
    {
      byte[] key = Pbkdf2.deriveKey(ByteArrayUtil.hexStringToBytes(salt), iterationCount, password.get(), ALGORITHM_BUNDLE);
      String tkey = TextUtil.bytesToHexString(key);
      return SecurityUtil.equals(tkey, this.key);
    }
    catch (Exception e) // if we can't derive the key, password is invalid
    {
      e.printStackTrace();
      return false;
    }
 
  }

  /**
   * @return the encoded value, as returned by {@link #getValue()}
   */
  public String getEncodedValue()
  {
    return getValue();
  }

  /**
   * Encode the given password with a known salt and iteration count.
   * 
   * @param password the user provided password
   * @param salt the salt used to generate the encoding. Must be in hex string form
   * @param iterationCount the iteration count used to generate the encoding
   * @throws Exception
   */
  public void encode(String password, String salt, int iterationCount)
    throws Exception
  {
      this.salt = salt;
      this.iterationCount = iterationCount;
      byte[] hexSalt = ByteArrayUtil.hexStringToBytes(salt);
      byte[] key = Pbkdf2.deriveKey(hexSalt, iterationCount, password, ALGORITHM_BUNDLE);
      this.key = TextUtil.bytesToHexString(key);
   
  }
  
  /**
   * @return the salt used in Pbkdf2
   */
  public String getSalt()
  {
    return salt;
  }
  
  /**
   * @return the iteration count used in Pbkdf2
   */
  public int getIterationCount()
  {
    return iterationCount;
  }
  
  /**
   * @return the key which is the encodedValue
   */
  public byte[] getKey()
  {
    return ByteArrayUtil.hexStringToBytes(key);
  }
  
  /**
   * Make a fake encoder with a random key and a salt derived from the
   * user name, so that validating against a nonexistent user takes about
   * as long as validating against a real one.
   *  
   * @param userName the username.
   * @return the fake encoder with an initiated key
   */
  public static BPbkdf2HmacSha256PasswordEncoder makeFake(String userName)
  {
    byte[] key = new byte[ALGORITHM_BUNDLE.getKeyLength()];
    new SecureRandom().nextBytes(key);
    BPbkdf2HmacSha256PasswordEncoder fake = new BPbkdf2HmacSha256PasswordEncoder();
    fake.key = TextUtil.bytesToHexString(key);
    try
    {
      MessageDigest md = MessageDigest.getInstance("Sha-256");
      byte[] salt = md.digest(userName.getBytes());
      fake.salt = TextUtil.bytesToHexString(salt);
      fake.iterationCount = ITERATION_COUNT;
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new UnsupportedOperationException(e.getLocalizedMessage());
    }
    return fake;
  }
  
  private String salt;
  private String key;
  private int iterationCount;

  /**
   * Algorithm bundle used for this password encoder.
   */
  public static final KeyDerivationAlgorithmBundle ALGORITHM_BUNDLE = NiagaraStationAlgorithmBundle.getInstance();
  
  public static final String ENCODING_TYPE = ALGORITHM_BUNDLE.getAlgorithmName();
  
  /**
   * Number of bytes in the random salt
   */
  private static final int SALT_LENGTH = 16;
  
  /**
   * Number of iterations used by Pbkdf2
   */
  private static final int ITERATION_COUNT = 10_000;
}
