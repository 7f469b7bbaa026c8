/*
 * Holds a password as a BSimple value whose stored form lives in a BAbstractPasswordEncoder, so
 * the plain value is only reached through that encoder. The make factories all lead into three
 * private constructors. The String-and-Context constructor decides whether the input is already
 * encoded, builds the matching encoder and, for reversible encoders, sets its key from the
 * PasswordEncodingContext before parsing, encoding or transcoding. encodeToString and
 * decodeFromString are the serialized form, and the DataOutput/DataInput pair is built on them;
 * encodeToString may re-encrypt for the key source the context asks for. Value access and
 * validation delegate to the encoder, turning unexpected failures into a bare SecurityException,
 * while missing keys fall back to the context's error values.
 */
package javax.baja.security;

import com.tridium.crypto.core.bundle.CryptographicAlgorithmBundle;
import com.tridium.nre.security.AesAlgorithmBundle;
import com.tridium.nre.security.EncryptionAlgorithmBundle;
import com.tridium.nre.security.EncryptionKeySource;
import com.tridium.nre.security.ISecretBytesSupplier;
import com.tridium.nre.security.PBEValidator;
import com.tridium.nre.security.SecretBytes;
import com.tridium.nre.security.SecretChars;
import com.tridium.util.PasswordUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Objects;
import java.util.Optional;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.SecurityUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BIComparable;
import javax.baja.sys.BIUnlinkable;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPassword represents a String value encoded such that it can be 
 * stored securely. Use the validate() methods to test an external
 * unencoded value against the current encoded value.
 */
public final class BPassword
   extends BSimple
   implements BIComparable, BIPasswordValidator, BIUnlinkable
{
   /**
    * Constructor from a decoded or previously encoded String value,
    * using a {@code null} context.
    *
    * @throws NullPointerException if {@code key} is {@code null}.
    */
   public static BPassword make(String key)
   {
      // The cast selects the Context overload; a bare null would be ambiguous between make(String,
      // Context) and make(String, String).
      return make(key, (Context)null);
   }

   /**
    * Constructor from a decoded or previously encoded String value.
    * An unencoded value is encoded using the default encoding type
    * as returned by {@link BReversiblePasswordEncoder#getDefaultEncodingType()}.
    *
    * @param key The password to be wrapped in the returned BPassword instance.
    * @param context The context with which to apply various other settings.
    * @throws NullPointerException if key is {@code null}.
    *
    * @see PasswordEncodingContext
    */
   public static BPassword make(String key, Context context)
   {
      // Rejected here so that the extractName call and the later parse or encode calls in the
      // constructor never receive null.
      Objects.requireNonNull(key);
      
      return new BPassword(key, context);
   }

   /**
    * Constructor from a password character array. A copy of the provided character array
    * will be made, not a reference to the provided array.
    *
    * @param key The password to be wrapped in the returned BPassword instance.
    * @throws NullPointerException if {@code key} is {@code null}.
    */
   public static BPassword make(char[] key)
   {
      Objects.requireNonNull(key);
      // new String(char[]) copies the characters, so the caller's array is not referenced
      // afterwards and can be cleared.
      String skey = new String(key);
      // Goes through the Context path, so an array holding an already encoded value is parsed
      // rather than encoded a second time.
      return make(skey, (Context)null);
   }

   /**
    * Constructor using an encoding type and decoded String value. Typically the decoded
    * value is the value entered by the user into a password field.
    *
    * @param password is the unencrypted password string to be wrapped in the 
    * returned BPassword instance.
    * @param encodingType is the name of the encoding type to use.
    * @throws IllegalArgumentException if the encoding type is not recognized.
    * @throws NullPointerException if {@code password} is {@code null}.
    */
   public static BPassword make(String password, String encodingType)
   {
      // Only the password is checked here; encodingType is passed on unchecked and left to the
      // constructor's make call.
      Objects.requireNonNull(password);
      // Unlike make(String, Context), the value is always treated as plain text and encoded, never
      // parsed, and no context key settings apply.
      return new BPassword(password, encodingType);   
   }

   /**
    * Constructor using an encoding type and decoded password character array.
    *
    * @param password is the unencrypted password to be wrapped in the 
    * returned BPassword instance.
    * @param encodingType is the name of the encoding type to use.
    * @throws IllegalArgumentException if the encoding type is not recognized.
    * @throws NullPointerException if any argument is {@code null}.
    */
   public static BPassword make(char[] password, String encodingType)
   {
      Objects.requireNonNull(password);
      // Unlike make(String, String), the encoding type is also checked up front.
      Objects.requireNonNull(encodingType);
      String spassword = new String(password);
      return make(spassword, encodingType);
   }

   /**
    * Constructor that creates a BPassword from a given validator's (previously) 
    * encoded value.
    * @param pbeValidator PBEValidator to take on the encoded value of.
    * @throws NullPointerException if validator is {@code null}.
    * @throws SecurityException if something else goes wrong.
    */
   public static BPassword make(PBEValidator pbeValidator)
   {
      Objects.requireNonNull(pbeValidator);
      // The validator's encoded form takes the Context path, so when an encoding type can be
      // extracted from it, it is parsed as an already encoded value rather than encoded again.
      return make(pbeValidator.getEncodedValidator(), (Context)null);
   }

   /**
    * Constructor that creates a BPassword from the specified BAbstractPasswordEncoder.
    * The given encoder is used directly and is not copied.
    * 
    * @param encoder the BAbstractPasswordEncoder to use
    */
   public static BPassword make(BAbstractPasswordEncoder encoder)
   {
      // The instance keeps the given encoder itself, so later changes made through that encoder
      // also change this password's value, equals and hashCode.
      return new BPassword(encoder);
   }

   /**
    * Decides between parsing an encoded key and encoding a plain one, then configures the encoder
    * from the context's key sources. Example: with encryption source keyring and a key with no
    * extractable type, encoded becomes false and the default reversible type is made. If that
    * yields a BReversiblePasswordEncoder, its external-key flag is cleared, the shared-key check
    * is skipped, and because encoded is false the else branch encodes the key under the keyring
    * key.
    */
   private BPassword(String key, Context context)
   {
      // Every key-source decision below reads this one context view of the caller's Context.
      PasswordEncodingContext pContext = PasswordEncodingContext.from(context);
      String encodingType;
      // Starts true and is cleared only when no type is found but some key source is set; it then
      // chooses encode over parse (and rules out transcoding) in the branches below.
      boolean encoded = true;
      try
      {
         // A key whose type cannot be extracted, whether by a null result or by an
         // IllegalArgumentException, is handled the same way by the null check below.
         encodingType = CryptographicAlgorithmBundle.extractName(key);   
      }
      catch(IllegalArgumentException iae)
      {
         encodingType = null;
      }
      if (null == encodingType)
      {
         // The key carries no encoding type, so it is treated as an unencoded value
         // unless neither a decryption nor an encryption key source is available.
         if (pContext.getDecryptionKeySource() != EncryptionKeySource.none ||
            pContext.getEncryptionKeySource() != EncryptionKeySource.none)
         {
            encoded = false;
            // The default reversible type is chosen so the plain key can be encrypted under
            // whichever key source the context names.
            encodingType = BReversiblePasswordEncoder.getDefaultEncodingType();
         }
         else
         {
            // With both sources none there is no way to encrypt the plain key, so it is replaced
            // by the context's decode-error password; the return skips the encoder setup below,
            // which the helper has already done.
            handleConstructorMissingDecodingKey(pContext);
            return;
         }
      }
      try
      {
         // The extracted or default type string selects the encoder; any failure to make one
         // becomes an IllegalArgumentException naming that type.
         encoder = BAbstractPasswordEncoder.make(encodingType);
      }
      catch(Exception e)
      {
         throw new IllegalArgumentException("unrecognized encoding type: " + encodingType);
      }
      
      // Reversible encoders need a key, so the encryption key source picks one of three paths:
      // none, undefined, or a concrete source.
      if (encoder instanceof BReversiblePasswordEncoder)
      {
         BReversiblePasswordEncoder reversiblePasswordEncoder = (BReversiblePasswordEncoder) encoder;
         
         // Here an encoded key and a plain key alike end up replaced by the decode-error password,
         // and the encoder is whatever that helper installs.
         if (pContext.getEncryptionKeySource() == EncryptionKeySource.none)
         {
            // No encoding options.
            handleConstructorMissingDecodingKey(pContext);
         }
         else if (pContext.getEncryptionKeySource() == EncryptionKeySource.undefined)
         {
            // Configure the encoder to use the key indicated by the decryption key
            // source, then parse the value.
            try
            {
               // Undefined means only the decryption side is configured: the encoder learns which
               // key the value was encrypted with and the key string is parsed as stored, with no
               // re-encryption. The block runs privileged, so key access is checked against this
               // class's permissions rather than the caller's.
               AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () ->
               {
                  if (pContext.getDecryptionKeySource() == EncryptionKeySource.keyring)
                  {
                     // Keyring source: the encoder uses its internal key, so no external key bytes
                     // are set.
                     reversiblePasswordEncoder.setUsesExternalEncryptionKey(false);
                  }
                  else
                  {
                     // Any other decryption source marks the key as external; key bytes are set
                     // only when the context holds one, otherwise parse proceeds with none set.
                     reversiblePasswordEncoder.setUsesExternalEncryptionKey(true);
                     if (pContext.getDecryptionKey().isPresent())
                     {
                        // The second get unwraps the key held in the Optional's value.
                        reversiblePasswordEncoder.setExternalEncryptionKey(
                           pContext.getDecryptionKey().get().get());
                     }
                  }

                  encoder.parse(key);
                  return null;
               });
            }
            catch(Exception e)
            {
               // Any failure inside the privileged block, including a wrong key, surfaces as a
               // SecurityException with no message or cause.
               throw new SecurityException();
            }
         }
         else
         {
            // Concrete encryption source: first set the encoder's key so the result ends up under
            // it, then choose between transcoding, parsing and encoding.
            if (pContext.getEncryptionKeySource() == EncryptionKeySource.keyring)
            {
               reversiblePasswordEncoder.setUsesExternalEncryptionKey(false);
            }
            else if ((pContext.getEncryptionKeySource() == EncryptionKeySource.external) ||
               (pContext.getEncryptionKeySource() == EncryptionKeySource.shared))
            {
               // External and shared both mean a caller-supplied key; if the context has none, the
               // flag is still set but no key bytes are given.
               reversiblePasswordEncoder.setUsesExternalEncryptionKey(true);

               if (pContext.getEncryptionKey().isPresent())
               {
                  try
                  {
                     // Setting the key runs privileged, and any failure becomes a message-less
                     // SecurityException.
                     AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () ->
                     {
                        reversiblePasswordEncoder.setExternalEncryptionKey(
                           pContext.getEncryptionKey().get().get());
                        return null;
                     });
                  }
                  catch(Exception e)
                  {
                     throw new SecurityException();
                  }
               }
            }
            if ((pContext.getDecryptionKeySource() == EncryptionKeySource.shared) &&
               (pContext.getEncryptionKeySource() == EncryptionKeySource.shared))
            {
               // Validate that we're not re-using the same 'shared' key.
               if (reversiblePasswordEncoder.validateExternalEncryptionKey(pContext.getDecryptionKey()))
               {
                  // When both sources are shared, a true result from checking the decryption key
                  // against the encoder's newly set key rejects construction with this exception.
                  throw new IllegalArgumentException("Cannot re-use shared key");
               }
            }
            // Transcoding needs both an encoded input and a decryption source other than none; a
            // plain input or a none source falls through to parse or encode with the key already
            // configured.
            if (pContext.getDecryptionKeySource() != EncryptionKeySource.none && encoded)
            {
               // Decrypt with the decryption key and re-encrypt with the encryption key.
               try
               {
                  AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () ->
                  {
                     reversiblePasswordEncoder.
                        transcode(key, pContext.getDecryptionKey());
                     return null;
                  });
               }
               catch(MissingEncodingKeyException rethrow)
               {
                  // A missing key while transcoding swaps in the context's error encoded value
                  // instead of throwing.
                  handleConstructorMissingEncodingKey(pContext);
               }
               catch(Exception e)
               {
                  throw new SecurityException();
               }
            }
            else
            {
               try
               {
                  // encoded selects parse for a stored value and encode for a plain one; both use
                  // the key configured above.
                  if (encoded)
                  {
                     reversiblePasswordEncoder.parse(key);
                  }
                  else
                  {
                     reversiblePasswordEncoder.encode(key);
                  }
               }
               catch(MissingEncodingKeyException rethrow)
               {
                  handleConstructorMissingEncodingKey(pContext);
               }
               catch(Exception e)
               {
                  // Anything other than a missing key becomes a message-less SecurityException.
                  throw new SecurityException();
               }
            }
         }
      }

      // Non-reversible encoder
      else
      {
         // Non-reversible encoders take no key, so only parse or encode applies, with the same
         // missing-key fallback and the same message-less SecurityException for anything else.
         try
         {
            if (encoded)
            {
               encoder.parse(key);
            }
            else
            {
               encoder.encode(key);
            }
         }
         catch(MissingEncodingKeyException meke)
         {
            handleConstructorMissingEncodingKey(pContext);
         }
         catch(Exception e)
         {
            throw new SecurityException();
         }
      }
   }

   /**
    * Helper that falls back to the context's decode error password value when
    * the password cannot be decoded.
    * 
    * @param pContext The context with which to apply various other settings.
    */
   private void handleConstructorMissingDecodingKey(PasswordEncodingContext pContext)
   {
      // Rebuilds this password from the fallback: an encoder comes from the fallback encoder's
      // Type via getInstance, and the fallback's encoded value is parsed into it.
      BPassword fallback = pContext.getDecodeErrorPasswordValue();
      encoder = (BAbstractPasswordEncoder)fallback.getPasswordEncoder().getType().getInstance();
      try
      {
         encoder.parse(fallback.getPasswordEncoder().getEncodedValue());
      }
      catch(SecurityException rethrow)
      {
         // A SecurityException from parse is rethrown unchanged; any other failure becomes a new
         // message-less SecurityException.
         throw rethrow;
      }
      catch(Exception e)
      {
         throw new SecurityException();
      }
   }

   /**
    * Helper that falls back to the context's error encoded value when the
    * encryption key is missing.
    *
    * @param pContext The context with which to apply various other settings.
    */
   private void handleConstructorMissingEncodingKey(PasswordEncodingContext pContext)
   {
      // The fallback is built by parsing the context's error encoded value with a null context, so
      // this nested make runs the full constructor path again.
      BPassword fallback = BPassword.make(pContext.getErrorEncodedValue());
      encoder = (BAbstractPasswordEncoder)fallback.getPasswordEncoder().getType().getInstance();
      try
      {
         // Same rebuild as the decode-key helper: the fallback's type supplies the encoder and its
         // encoded value is parsed into it.
         encoder.parse(fallback.getPasswordEncoder().getEncodedValue());
      }
      catch(SecurityException rethrow)
      {
         throw rethrow;
      }
      catch(Exception e)
      {
         throw new SecurityException();
      }
   }

   /**
    * Always encodes: the password is taken as plain text even if it looks like an encoded value,
    * and no context key settings are applied.
    */
   private BPassword(String password, String encodingType)
   {
      try
      {
         encoder = BAbstractPasswordEncoder.make(encodingType);
      }
      catch(Exception e)
      {
         throw new IllegalArgumentException("unrecognized encoding type: " + encodingType);
      }
      try
      {
         // Any encoding failure, a missing key included, becomes a message-less SecurityException;
         // this path has no fallback value.
         encoder.encode(password);
      }
      catch(Exception e)
      {
         throw new SecurityException();
      }
   }

   private BPassword(BAbstractPasswordEncoder encoder)
   {
      this.encoder = encoder;
   }

   /**
    * @return the decoded password value if the underlying encoder is reversible
    *   or the null encoder; otherwise a random Base64 string.
    * @exception SecurityException if something goes wrong.
    */
   public String getValue()
     throws SecurityException
   {
      try
      {
         // Reversible and null encoders can return the real value. One-way encoders get a fresh
         // random value instead, so callers still receive a string, but one unrelated to the
         // password.
         if (encoder.isReversible() || encoder instanceof BNullPasswordEncoder)
         {
            return encoder.getValue(); 
         }
         else
         {
            byte[] val = new byte[16];
            new SecureRandom().nextBytes(val);
            // Sixteen random bytes Base64-encode to a 24-character string: 6 groups of 4
            // characters, ending in two padding characters because 16 mod 3 is 1.
            return Base64.getEncoder().encodeToString(val);
         }
      }
      catch(MissingEncodingKeyException | AccessControlException rethrow)
      {
         // Missing-key and access-control failures pass through unchanged so callers can tell them
         // apart; everything else collapses into a message-less SecurityException.
         throw rethrow;
      }
      catch(Exception e)
      {
         throw new SecurityException();
      }
   }

   /**
    * Get the underlying value of this password as a {@link SecretChars}.  It is the responsibility of
    * the caller to close the returned {@code SecretChars} when it is no longer needed to ensure it is promptly
    * disposed. If the password is not reversible, a random hex string is returned instead.
    *
    * @return return the underlying value of this password as a {@link SecretChars}, or a random
    *   hex string if the password is not reversible.
    * @throws SecurityException if unable to return the value of this password.
    */
   public SecretChars getSecretChars()
      throws SecurityException
   {
      try
      {
         // Same rule as getValue, except that every failure, a missing key included, becomes a
         // SecurityException.
         if (encoder.isReversible() || encoder instanceof BNullPasswordEncoder)
         {
            return encoder.getSecretChars();
         }
         else
         {
            byte[] val = new byte[ 16 ];
            new SecureRandom().nextBytes(val);
            // Here the 16 random bytes become a 32-character hex string, since each byte gives two
            // hex digits.
            return SecretChars.fromString(ByteArrayUtil.toHexString(val));
         }
      }
      catch(Exception e)
      {
         throw new SecurityException();
      }
   }
  
   @Override
   public int hashCode()
   {
      // Hash and equality both read the encoded value, not the secret, so the same secret held
      // under different encoders or keys can compare unequal.
      return encoder.getEncodedValue().hashCode();
   }
  
   @Override
   public boolean equals(Object obj)
   {
      return obj instanceof BPassword &&
             SecurityUtil.equals(encoder.getEncodedValue(),
                                 ((BPassword)obj).encoder.getEncodedValue());
   }

   /**
    * Always returns 0.
    */
   @Override
   public int compareTo(Object obj)
   {
      // Every pair of passwords compares as equal, so any sort treats all passwords as equal.
      return 0;
   }

   /**
    * @return true if <i>toValidate</i> is reversible and its value is valid for this password.
    * @param toValidate is the password to compare to this password.
    * @exception SecurityException if something goes wrong.
    */
   public boolean validate(BPassword toValidate)
   {
      // A one-way toValidate has no recoverable secret to compare, so it is rejected before any
      // decryption; a null argument likewise returns false.
      if (toValidate == null || !toValidate.getPasswordEncoder().isReversible())
      {
         return false;
      }

      // The secret is read inside a privileged block and checked with validate(SecretChars);
      // try-with-resources closes the SecretChars even when validation throws.
      return AccessController.doPrivileged((PrivilegedAction<Boolean>)() ->
      {
         try (SecretChars secretChars = toValidate.getSecretChars())
         {
            return validate(secretChars);
         } 
      });
   }
  
   /**
    * Validate the specified password.
    * 
    * @param password the password to be verified.
    * @return true if <i>password</i> is valid.
    * @throws SecurityException if the underlying encoder fails.
    */
   @Override
   public boolean validate(SecretChars password)
   {
      try
      {
         // The stored encoder does the comparison; any failure is reported as a message-less
         // SecurityException rather than as false.
         return encoder.validate(password);
      }
      catch(Exception e)
      {
         throw new SecurityException();
      }
   }

   /**
    * Validate this Password against the provided {@link SecretBytes}.
    * 
    * @param secretData the data against which to validate this Password.
    * @return true if this Password is equal to the provided secret data.
    * @throws SecurityException  if something goes wrong.
    */
   public boolean validate(SecretBytes secretData)
   {
      try
      {
         // Reversible encoders compare the bytes directly. Other encoders need characters, so the
         // bytes are first turned into UTF-8 characters.
         if (encoder instanceof BReversiblePasswordEncoder)
         {
            return ((BReversiblePasswordEncoder) encoder).validate(secretData);
         }
         else
         {
            // The temporary SecretChars is closed by try-with-resources right after the check.
            try (SecretChars chars = SecretChars.fromSecretBytes(secretData, StandardCharsets.UTF_8, false))
            {
               return encoder.validate(chars);	
            }
         }
      }
      catch(Exception e)
      {
         throw new SecurityException();
      }
   }
   
   /**
    * @return "--password--" always.
    */
   @Override
   public String toString(Context context)
   {
      // The context is ignored, so no facet can make the display text show the value.
      return "--password--";
   }

////////////////////////////////////////////////////////////////
// BEncodable
///////////////////////////////////////////////////////////////

   @Override
   public void encode(DataOutput out)
      throws IOException
   {
      // A null context skips the skipEncodingSensitive facet check in encodeToString.
      encode(out, null);
   }
   
   /**
    * The encoded form of BPassword is a String written with writeUTF.
    * It delegates to {@link #encodeToString(Context)}.
    *
    * @param out output data stream
    * @param context context with which to apply various other settings.
    * @throws IOException
    */
   @Override
   public void encode(DataOutput out, Context context)
      throws IOException
   {
      // writeUTF stores a two-byte length prefix, so an encoded string whose modified UTF-8 form
      // exceeds 65535 bytes fails with UTFDataFormatException.
      out.writeUTF(encodeToString(context));
   }

   @Override
   public BObject decode(DataInput in)
      throws IOException
   {
      return decode(in, null);
   }

   /**
    * Decode from a BPassword previously encoded with {@link #encode}.
    * It delegates to {@link #decodeFromString}.
    *
    * @param in input data stream
    * @param context context
    * @throws java.io.IOException
    * @return instance of BPassword
    */
   @Override
   public BObject decode(DataInput in, Context context)
      throws IOException
   {
      String s = in.readUTF();
      if (s.equals(""))
      {
         // An empty string decodes to the default instance.
         return DEFAULT;
      }
      else
      {
         // Non-empty values go through decodeFromString and therefore through make(String,
         // Context), which may re-encrypt the value or fall back as the context dictates.
         return decodeFromString(s, context);
      }
   }

////////////////////////////////////////////////////////////////
// BIEncodableText
///////////////////////////////////////////////////////////////

   /**
    * Equivalent to calling {@link #encodeToString(Context)} passing {@code context}
    * of {@code null}.
    *
    * @return encoded string
    * @throws java.io.IOException
    *
    * @see #encodeToString(Context)
    */
   @Override
   public String encodeToString()
      throws IOException
   {
      return encodeToString(null);
   }

   /**
    * Return a BPassword encoded to a String. The encoded value can be
    * decoded with {@link #decodeFromString(String, Context)}.
    * <p>
    * The encryption key source and key from the {@link PasswordEncodingContext}
    * derived from {@code context} decide how the value is (re-)encrypted. If a
    * required key is missing, the context's error encoded value is returned.
    *
    * @param context password encoding facts used by the encoder
    * @return the encoded value
    * @throws java.io.IOException
    *
    * @see PasswordEncodingContext
    */
   @Override
   public String encodeToString(Context context)
      throws IOException
   {
      // The substitute password itself is excluded, so its own encodeToString call below does not
      // re-enter this check and recurse.
      if (context != null && this != PasswordUtil.SUBSTITUTE_PASSWORD)
      {
         // check if password should be encoded
         final BObject skipFacet = context.getFacet("skipEncodingSensitive");

         // The facet is compared by identity with BBoolean.TRUE; only reversible values are
         // swapped for the substitute, while one-way values and an absent or false facet continue
         // below.
         if (skipFacet == BBoolean.TRUE && (getPasswordEncoder().isReversible()))
         {
            // return the substitute password instead
            return PasswordUtil.SUBSTITUTE_PASSWORD.encodeToString(context);
         }
      }

      // From here the context's encryption key source picks the output form for reversible and
      // plain encoders; any other encoder falls through to its stored encoded value at the end.
      PasswordEncodingContext pContext = PasswordEncodingContext.from(context);

      if (encoder instanceof BReversiblePasswordEncoder)
      {
         BReversiblePasswordEncoder reversibleEncoder = (BReversiblePasswordEncoder)encoder;

         // Keyring target: a value already under the keyring key is returned as stored at the end,
         // while one under an external key is decrypted and re-encrypted.
         if (EncryptionKeySource.keyring.equals(pContext.getEncryptionKeySource()))
         {
            if (reversibleEncoder.usesExternalEncryptionKey())
            {
               // Re-encrypt using the keyring key.
               try
               {
                  // The decrypted characters are closed before the new encoded value is read back.
                  BAbstractPasswordEncoder transcoder =
                     BAbstractPasswordEncoder.makeDefaultInstance(false);

                  try(SecretChars chars = encoder.getSecretChars())
                  {
                     transcoder.encode(chars);
                  }
                  return transcoder.getEncodedValue();
               }
               catch(MissingEncodingKeyException meke)
               {
                  // encrypt with/for keyring requested; can not fulfill.
                  return pContext.getErrorEncodedValue();
               }
               catch(IOException ioe)
               {
                  // IOExceptions pass through; anything else is wrapped as the cause of an
                  // IOException, matching the throws clause.
                  throw ioe;
               }
               catch(Exception e)
               {
                  throw new IOException(e);
               }
            }
         }
         
         // No encryption key: only the substitute password encodes as the default.
         else if (EncryptionKeySource.none.equals(pContext.getEncryptionKeySource()))
         {
            // validate(this) decrypts this value and compares it with the substitute's, so any
            // value carrying the substitute secret writes as DEFAULT. Every other value becomes
            // the error value.
            if (PasswordUtil.SUBSTITUTE_PASSWORD.validate(this))
            {
               return DEFAULT.encodeToString(context);
            }
            else
            {
               return pContext.getErrorEncodedValue();
            }
         }
         else if (!reversibleEncoder.usesExternalEncryptionKey())
         {
            // Any other target source while the value is under the keyring key: re-encryption with
            // the supplied key is required, and without one the error value is returned.
            if (!pContext.hasEncryptionKey())
            {
               return pContext.getErrorEncodedValue();
            }

            // Re-encrypt using the supplied encryption key.
            try
            {
               return AccessController.doPrivileged((PrivilegedExceptionAction<String>)() ->
               {
                  // The transcoder gets the supplied key, and transcode receives no decryption key
                  // because the current value is not under an external key.
                  BReversiblePasswordEncoder transcoder = makeTranscoder(pContext);

                  transcoder.setExternalEncryptionKey(pContext.getEncryptionKey().get().get());
                  transcoder.transcode(encoder.getEncodedValue(), java.util.Optional.empty());
                  return transcoder.getEncodedValue();
               });
            }
            catch(PrivilegedActionException pae)
            {
               // doPrivileged wraps checked exceptions in PrivilegedActionException; the cause is
               // unwrapped so IOExceptions keep their type and other exceptions become the cause
               // of a new IOException.
               if (pae.getCause() instanceof IOException)
                  throw (IOException)pae.getCause();

               throw new IOException(pae.getCause());
            }
         }
         else
         {
            // External key supplied for the encryption; re-encrypt if the current
            // value uses a different key.
            if (pContext.hasEncryptionKey())
            {
               // Does the current object's encrypted value use same key as the requested key?
               boolean usesSameKey = AccessController.doPrivileged(
                  (PrivilegedAction<Boolean>)() ->
                     reversibleEncoder.validateExternalEncryptionKey(pContext.getEncryptionKey()));

               // The current object is encrypted using an unrelated key;
               // re-encrypt using the provided encoding key.
               if (!usesSameKey)
               {
                  // If the keys match, or the context supplies no key, nothing is transcoded and
                  // control reaches the final return of the stored value.
                  try
                  {
                     return AccessController.doPrivileged((PrivilegedExceptionAction<String>)() ->
                     {
                        BReversiblePasswordEncoder transcoder = makeTranscoder(pContext);

                        transcoder.setExternalEncryptionKey(pContext.getEncryptionKey().get().get());

                        // To decrypt before re-encrypting, the current external key has to be read
                        // back from this encoder.
                        Optional<byte[]> encryptionKey =
                           ((BReversiblePasswordEncoder)encoder).getEncryptionKey();

                        // the current key is needed to decrypt the value
                        if (!encryptionKey.isPresent())
                        {
                           // Without the current key the value cannot be decrypted, so the
                           // transcode is abandoned.
                           throw new MissingEncodingKeyException();
                        }
                        else
                        {
                           // The current key bytes are wrapped in SecretBytes, which
                           // try-with-resources closes once transcoding is done.
                           try (SecretBytes bytes = new SecretBytes(((BReversiblePasswordEncoder)encoder)
                              .getEncryptionKey().get(), false))
                           {
                              ISecretBytesSupplier key = ISecretBytesSupplier.wrap(bytes);
                              transcoder.transcode(encoder.getEncodedValue(), 
                                 Optional.of(key));
                              return transcoder.getEncodedValue();
                           }
                        }
                     });
                  }
                  catch(PrivilegedActionException pae)
                  {
                     if (pae.getCause() instanceof IOException)
                        throw (IOException)pae.getCause();

                     throw new IOException(pae.getCause());
                  }
               }
            }
         }
      }

      // Plaintext password
      else if (encoder instanceof BPlainPasswordEncoder)
      {
         // Plain-text values are encrypted for keyring and external targets, and a none target
         // yields the error value; a shared or undefined target returns the plain encoded value at
         // the end.
         if (EncryptionKeySource.keyring.equals(pContext.getEncryptionKeySource()))
         {
            // Encrypt using the keyring key.
            try
            {
               BAbstractPasswordEncoder transcoder = BAbstractPasswordEncoder.makeDefaultInstance(false);

               try(SecretChars chars = encoder.getSecretChars())
               {
                  transcoder.encode(chars);
               }
               // A missing keyring key yields the error value instead of an exception, as in the
               // reversible keyring branch.
               return transcoder.getEncodedValue();
            }
            catch(MissingEncodingKeyException meke)
            {
               // encrypt with/for keyring requested; can not fulfill.
               return pContext.getErrorEncodedValue();
            }
            catch(IOException ioe)
            {
               throw ioe;
            }
            catch(Exception e)
            {
               throw new IOException(e);
            }
         }
         else if (EncryptionKeySource.external.equals(pContext.getEncryptionKeySource()))
         {
            // An external target without a supplied key cannot be met, so the error value is
            // returned.
            if (!pContext.hasEncryptionKey())
            {
               return pContext.getErrorEncodedValue();
            }
            try
            {
               return AccessController.doPrivileged((PrivilegedExceptionAction<String>)() ->
               {
                  // A default reversible encoder is given the supplied key and transcodes the
                  // plain encoded value with no decryption key.
                  BReversiblePasswordEncoder transcoder =
                     BReversiblePasswordEncoder.makeDefaultInstance();

                  transcoder.setExternalEncryptionKey(pContext.getEncryptionKey().get().get());
                  transcoder.transcode(encoder.getEncodedValue(), java.util.Optional.empty());
                  return transcoder.getEncodedValue();
               });
            }
            catch(PrivilegedActionException pae)
            {
               if (pae.getCause() instanceof IOException)
                  throw (IOException)pae.getCause();

               throw new IOException(pae.getCause());
            }
         }
         else if (EncryptionKeySource.none.equals(pContext.getEncryptionKeySource()))
         {
            return pContext.getErrorEncodedValue();
         }
      }
      // Reached when no re-encryption is needed: a keyring value for a keyring target, an external
      // value with the same key or no supplied key, a plain value for a shared or undefined
      // target, and every non-reversible encoder.
      return encoder.getEncodedValue();
   }

   /**
    * Helper that makes a reversible transcoder for re-encrypting the current value,
    * using the context's AES algorithm version where applicable.
    *
    * @param context the password encoding context
    * @return transcoding password encoder
    * @throws Exception unable to make transcoder
    */
   private BReversiblePasswordEncoder makeTranscoder(PasswordEncodingContext context)
      throws Exception
   {
      // When the context names an AES bundle and the current encoder is AES-256, the type is
      // rebuilt as the current algorithm type plus a dot plus the bundle's version, so
      // re-encryption moves to that version; otherwise the current encoding type is reused.
      // Example: algorithm type A with version v gives the type "A.v".
      Optional<EncryptionAlgorithmBundle> bundle = context.getEncryptionAlgorithmBundle();
      if (bundle.isPresent() && bundle.get() instanceof AesAlgorithmBundle
         && encoder instanceof BAbstractAes256PasswordEncoder)
      {
         String type = ((BAbstractAes256PasswordEncoder)encoder)
            .getAlgorithmBundle().getAlgorithmType() + '.' + bundle.get().getAlgorithmVersion();

         ((BAbstractAes256PasswordEncoder)encoder).getAlgorithmBundle().getAlgorithmType();

         // Failures to make the type propagate to the caller's privileged block, where they end up
         // as an IOException.
         return (BReversiblePasswordEncoder)BAbstractPasswordEncoder.make(type);
      }
      else
      {
         return (BReversiblePasswordEncoder)BAbstractPasswordEncoder.make(encoder.getEncodingType());
      }
   }

   /**
    * Equivalent to calling {@link #decodeFromString(String, Context)} passing {@code context}
    * of {@code null}.
    *
    * @param s encoded string to decode
    * @return instance of BPassword
    * @throws IOException
    *
    * @see #encodeToString
    */
   @Override
   public BObject decodeFromString(String s)
      throws IOException
   {
      return decodeFromString(s, null);
   }

   /**
    * Decode from a BPassword previously encoded with {@link #encodeToString()}.
    *
    * @param s encoded string
    * @return instance of BPassword
    * @throws java.io.IOException
    *
    * @see #encodeToString()
    */
   @Override
   public BObject decodeFromString(String s, Context context)
      throws IOException
   {
      if (s.equals(""))
      {
         // An empty string decodes to the default instance.
         return DEFAULT;
      }
      else
      {
         // Non-empty input goes through make, so the context's key sources decide whether it is
         // parsed, transcoded or replaced by a fallback.
         return BPassword.make(s, context);
      }
   }

////////////////////////////////////////////////////////////////
// BPassword
///////////////////////////////////////////////////////////////

   /**
    * Return the password encoding type.
    */
   public String getEncodingType()
   {
      return encoder.getEncodingType();
   }

   /**
    * Return the password encoder being used to store this password.
    */
   public BAbstractPasswordEncoder getPasswordEncoder()
   {
      // Returns the live encoder field itself, so changes made through it change this password.
      return encoder;
   }
   
   /**
    * Return if this is the default, un-instantiated password.
    */
   public boolean isDefault()
   {
      // Decided by the encoder's class alone, not by comparison with DEFAULT.
      return getPasswordEncoder() instanceof BNullPasswordEncoder;
   }
   
   /**
    * Default instance, made from the null password encoder's default encoded password.
    */
   public static final BPassword DEFAULT = new BPassword(BNullPasswordEncoder.getEncodedDefaultPassword(), (Context)null);
   
   ////////////////////////////////////////////////////////////////
   // Type
   ////////////////////////////////////////////////////////////////

   @Override
   public Type getType() { return TYPE; }

   /**
    * Static fields initialise in textual order, so DEFAULT is built while this field is still
    * null.
    */
   public static final Type TYPE = Sys.loadType(BPassword.class);

////////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

   private BAbstractPasswordEncoder encoder;
}
