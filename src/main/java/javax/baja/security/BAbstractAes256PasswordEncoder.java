/*
 * Holds a password as hex-encoded AES ciphertext plus a hex IV, encrypted with one of two key
 * sources chosen by usesExternalEncryptionKey: the key from getEncryptionKey, or the key ring
 * entry named by keyAlias. encode sets iv and cipher, getSecretBytes reverses them, and validate
 * compares a guess with that decrypted result. transcode parses an encoded value into a new
 * encoder of its type, adopts that encoder's keyAlias and IV, and either copies its ciphertext or
 * re-encrypts it for this encoder's key. The transformation comes from the subclass's algorithm
 * bundle, with AES/GCM/NoPadding as the fallback.
 */
package javax.baja.security;

import com.tridium.crypto.core.bundle.CryptographicAlgorithmBundle;
import com.tridium.nre.security.AbstractAesAlgorithmBundle;
import com.tridium.nre.security.Aes256PasswordManager;
import com.tridium.nre.security.EncryptionAlgorithmBundle;
import com.tridium.nre.security.ISecretBytesSupplier;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.nre.security.KeyRingPermission;
import com.tridium.nre.security.SecretBytes;
import com.tridium.nre.security.SecurityInitializer;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.security.SecureRandom;
import java.util.Objects;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.SecurityUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BAbstractAes256PasswordEncoder 
  extends BReversiblePasswordEncoder 
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractAes256PasswordEncoder.class);
  
///////////////////////////////////////////////////////////////
// Password Encoder 
///////////////////////////////////////////////////////////////

  @Override
  public void encode(SecretBytes plainText) throws Exception
  {
    // A new random 16-byte IV is made on every encode and kept in iv, because decryption must use
    // the same IV that encryption used.
    byte[] randomIv = new byte[16];
    
    SecureRandom sr = new SecureRandom();
    sr.nextBytes(randomIv);
    this.iv = ByteArrayUtil.toHexString(randomIv);
    
    String transformation = this.getAesTransformation(); 
    
    // A missing external key raises MissingEncodingKeyException before cipher changes, though iv
    // has already been replaced by then.
    if (usesExternalEncryptionKey())
    {
      if (this.getEncryptionKey().isPresent())
      {
        byte[] masterKey = this.getEncryptionKey().get();
        this.cipher = ByteArrayUtil.toHexString(Aes256PasswordManager.encrypt(plainText.get(), randomIv, masterKey, transformation));
      }
      else
      {
        throw new MissingEncodingKeyException();
      }
    }
    else
    {
      // The key ring path runs inside doPrivileged, so the security info provider and key ring are
      // reached with this code's permissions, and the key is chosen by keyAlias.
      this.cipher = AccessController.doPrivileged((PrivilegedExceptionAction<String>) () -> 
      {
        ISecurityInfoProvider securityInfoProvider = SecurityInitializer.getInstance().getSecurityInfoProvider();
        return ByteArrayUtil.toHexString(Aes256PasswordManager.getManager(securityInfoProvider.getKeyRing(), this.keyAlias).encrypt(plainText.get(), randomIv, transformation));
      });
    }
  }

  @Override
  public SecretBytes getSecretBytes() throws Exception
  {
    // Decryption must use the same key source and transformation that encode used, or the stored
    // ciphertext cannot be read back.
    String transformation = this.getAesTransformation(); 
    
    if (usesExternalEncryptionKey())
    {
      if (this.getEncryptionKey().isPresent())
      {
        return Aes256PasswordManager.decryptSecret(this.getEncryptionKey().get(), ByteArrayUtil.hexStringToBytes(cipher), ByteArrayUtil.hexStringToBytes(iv), transformation);
      }
      else
      {
        throw new MissingEncodingKeyException();
      }
    }
    else
    {
      // Only fetching the provider is privileged, and the decryption below runs with the caller's
      // permissions, which is where the AccessControlException can come from.
      ISecurityInfoProvider securityInfoProvider = AccessController.doPrivileged((PrivilegedAction<ISecurityInfoProvider>) () -> SecurityInitializer.getInstance().getSecurityInfoProvider());
      
      try
      {
        return Aes256PasswordManager.getManager(securityInfoProvider.getKeyRing(), this.keyAlias).decryptSecret(this.cipher, this.iv, transformation);
      }
      catch (AccessControlException ace)
      {
        // After a permission failure, a subclass may name an alternate owner. If the caller holds
        // KeyRingPermission for it, the decryption is retried as privileged. Otherwise the
        // original exception is rethrown.
        String alternateOwner = this.getAlternateOwner();
        if (alternateOwner != null)
        {
          try
          {
            SecurityManager sm = System.getSecurityManager();
            
            // With no security manager installed there is no permission to check, so the
            // privileged retry runs directly.
            if (sm != null)
            {
              sm.checkPermission(new KeyRingPermission(alternateOwner));
            }

            return AccessController.doPrivileged((PrivilegedExceptionAction<SecretBytes>) () -> {
              return Aes256PasswordManager.getManager(securityInfoProvider.getKeyRing(), this.keyAlias).decryptSecret(this.cipher, this.iv, transformation);
            });
          }
          catch (AccessControlException optAce)
          {
            //fall through
          }
        }
        throw ace;
      }
    }
  }
  
  @Override
  public boolean validate(SecretBytes guess) throws Exception
  {
    // Decrypts inside doPrivileged and compares with SecurityUtil.equals, and try-with-resources
    // closes the decrypted copy. SecurityException, which includes AccessControlException, and a
    // missing external key both yield false rather than an exception.
    boolean retVal = AccessController.doPrivileged((PrivilegedExceptionAction<Boolean>) () -> {
      try(SecretBytes myPassword = this.getSecretBytes())
      {
        return SecurityUtil.equals(guess.get(), myPassword.get());
      }
      catch(SecurityException se)
      {
        return false; //treat key ring owner mismatches and failures to get as 'failed'
      }
      catch(MissingEncodingKeyException meke)
      {
        return false; //no key available to validate
      }
    });

    return retVal;
  }

  @Override
  public void transcode(String newVal, Optional<ISecretBytesSupplier> newKey) throws Exception
  {
    try
    {
      // The algorithm name taken from newVal picks the encoder type to make. A type that is not an
      // AES-256 encoder fails the cast and is rethrown below as a SecurityException.
      String type = CryptographicAlgorithmBundle.extractName(newVal);
  
      //the encoder into which we loaded all the new value's metadata information
      BAbstractAes256PasswordEncoder fullyDescribedNewEncoder = (BAbstractAes256PasswordEncoder)BAbstractPasswordEncoder.make(type);
      // parse is relied on to fill in the iv, cipher and keyAlias that are read from the new
      // encoder below.
      fullyDescribedNewEncoder.parse(newVal);
  
      //now get byte data for the decoded crypto stuff
      String newValParts[] = this.getAlgorithmBundle().decode(newVal);
      // A null decode result throws NullPointerException here, which the outer catch turns into a
      // SecurityException.
      Objects.requireNonNull(newValParts);
      
      String oldIvStr = fullyDescribedNewEncoder.iv;
      byte[] oldIv = ByteArrayUtil.hexStringToBytes(oldIvStr);
      
      String oldCipherStr = fullyDescribedNewEncoder.cipher;
      byte[] oldCipherText = ByteArrayUtil.hexStringToBytes(oldCipherStr);
      
      //stays null unless one of the cases below produces a result
      byte[] newCipherText = null;
      
      // The incoming alias is adopted before any case is chosen, so the key ring lookup in the
      // last branch uses the new value's alias.
      this.keyAlias = fullyDescribedNewEncoder.keyAlias;
      
      // With usesExternalEncryptionKey false and newKey empty, the first test holds and the bytes
      // are copied. With it true, a supplied key that fails validateExternalEncryptionKey moves on
      // to the next branch.
      if (!newKey.isPresent() && !this.usesExternalEncryptionKey()
       || this.usesExternalEncryptionKey() && newKey.isPresent() && this.validateExternalEncryptionKey(newKey))
      {
        //situation: no new key, not using external; or using external but key supplied is correct:  just copy! --
        //           no need to decrypt and re-encrypt if we're passing ourselves again
        newCipherText = oldCipherText;
      }
      else if (newKey.isPresent() && this.usesExternalEncryptionKey() && this.getEncryptionKey().isPresent())
      {
        // situation: new key supplied, but not the same as the old one
        newCipherText = Aes256PasswordManager.transcode(oldCipherText, oldIv, newKey.get().get().get(), this.getEncryptionKey().get(), //new key, old key
                                                        fullyDescribedNewEncoder.getAesTransformation(), this.getAesTransformation()); //old transform, new transform
      }
      else 
      {
        //the primary manager, so we
        //can do key management with our internal keys.
        ISecurityInfoProvider securityInfoProvider = AccessController.doPrivileged((PrivilegedAction<ISecurityInfoProvider>) () -> SecurityInitializer.getInstance().getSecurityInfoProvider());
        // Only the two mixed cases below set newCipherText. For example, external use with an
        // empty newKey and no current key leaves it null.
        Aes256PasswordManager keyring = Aes256PasswordManager.getManager(securityInfoProvider.getKeyRing(), this.keyAlias);
  
        //situations:
        //stopped using external key (old and no new)
        //started using external key (no old and new)
        
        if (!newKey.isPresent() && this.usesExternalEncryptionKey() && this.getEncryptionKey().isPresent())
        {
          // situation: no new key present, but we're using an external key
          newCipherText = keyring.transcodeFromKeyring(oldCipherText, oldIv, this.getEncryptionKey().get(), fullyDescribedNewEncoder.getAesTransformation(), this.getAesTransformation());
        }
        else if (newKey.isPresent() && !this.usesExternalEncryptionKey())
        {
          // situation: new key present, and/but we're not using an external key
          newCipherText = keyring.transcodeToKeyring(oldCipherText, oldIv, newKey.get().get().get(), fullyDescribedNewEncoder.getAesTransformation(), this.getAesTransformation());
        }
      }
  
      // Any combination no branch handled ends here as a SecurityException, with cipher and iv
      // left as they were.
      if (newCipherText == null) throw new SecurityException();
      
      this.cipher = ByteArrayUtil.toHexString(newCipherText);
      // The incoming value's IV is stored with the resulting ciphertext.
      this.iv = oldIvStr;
    }
    catch (AccessControlException ace)
    {
      // Access denials pass through unchanged. Every other failure, including parse, cast and key
      // errors, is wrapped in a SecurityException.
      throw ace;
    }
    catch (Exception e)
    {
      throw new SecurityException(e); 
    }
  }

////////////////////////////////////////////////////////////////
// 
////////////////////////////////////////////////////////////////
  
  public String getKeyAlias() { return this.keyAlias; }
  
////////////////////////////////////////////////////////////////
// 
////////////////////////////////////////////////////////////////
  
  protected abstract EncryptionAlgorithmBundle getAlgorithmBundle(); 

  private String getAesTransformation()
  {
    EncryptionAlgorithmBundle enc = this.getAlgorithmBundle();
    // AES-family bundles supply their own transformation string, and any other bundle gets the
    // fixed fallback. Encode and decode therefore agree only while the bundle stays the same.
    if (enc instanceof AbstractAesAlgorithmBundle)
    {
      return ((AbstractAesAlgorithmBundle)enc).getAesTransformation(); 
    }
    else
    {
      return "AES/GCM/NoPadding";
    }
  }
  
////////////////////////////////////////////////////////////////
// 
////////////////////////////////////////////////////////////////
  
  public String getAlternateOwner() { return null; }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  protected String cipher = null;
  /**
   * iv and cipher hold hex strings and stay null until encode or transcode sets them.
   */
  protected String iv = null;
  /**
   * Names the key ring entry used when no external key is in use, and transcode copies it from the
   * incoming value.
   */
  protected String keyAlias = null;

}
