package javax.baja.security;

import com.tridium.nre.SupplierWithException;
import com.tridium.nre.security.EncryptionAlgorithmBundle;
import com.tridium.nre.security.EncryptionKeySource;
import com.tridium.nre.security.ISecretBytesSupplier;
import com.tridium.nre.security.NiagaraBasicPermission;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.user.BUser;

/**
 * Wrapper for a {@link Context} with methods and fields to
 * control the encoding/decoding of {@link BPassword}s.
 */
public final class PasswordEncodingContext
  implements Context, AutoCloseable
{
  public PasswordEncodingContext(Context base, EncryptionKeySource decryptionKeySource, EncryptionKeySource encryptionKeySource,
    Optional<ISecretBytesSupplier> decryptionKey,
    Optional<ISecretBytesSupplier> encryptionKey)
  {
    this(base);
    validateKeyCombination("encryption", encryptionKeySource, encryptionKey);
    validateKeyCombination("decryption", decryptionKeySource, decryptionKey);

    this.encryptionKeySource = encryptionKeySource;
    this.decryptionKeySource = decryptionKeySource;
    this.decryptionKey = decryptionKey;
    this.encryptionKey = encryptionKey;

  }

  public PasswordEncodingContext(Context base)
  {
    this.base = (base == null) ? new BasicContext() : base;
    this.decryptionKeySource = EncryptionKeySource.keyring;
    this.encryptionKeySource = EncryptionKeySource.keyring;
  }

// region Builders

  /**
   * Create a new context that uses the default keyring for encryption and decryption.
   */
  public static PasswordEncodingContext makeKeyring()
  {
    return new PasswordEncodingContext(null, EncryptionKeySource.keyring, EncryptionKeySource.keyring, Optional.empty(), Optional.empty());

  }

  /**
   * Create a new context that does not perform encryption or decryption.
   */
  public static PasswordEncodingContext makeNone()
  {
    return new PasswordEncodingContext(null, EncryptionKeySource.none, EncryptionKeySource.none, Optional.empty(), Optional.empty());
  }

  /**
   * If the passed in {@link Context} already has a
   * {@link PasswordEncodingContext} wrapper, then use the passed in
   * {@code consumer} to update the wrapper.  Note that in this case, {@code
   * from} passed in is returned.  If this {@code from} does not have a
   * {@link PasswordEncodingContext} already, then one is created,
   * passed in {@code from} as the supplier, and passed to the
   * consumer.
   *
   * @param from {@link Context} from which to base the new context
   * @param consumer consumer to modify the new passwords context
   */
  public static Context updateContext(Context from, Consumer<PasswordEncodingContext> consumer)
  {
    Objects.requireNonNull(consumer);
    Context toCheck = from;
    while (toCheck != null)
    {
      if (toCheck instanceof PasswordEncodingContext)
      {
        consumer.accept((PasswordEncodingContext) toCheck);
        return from;
      }
      toCheck = toCheck.getBase();
    }

    PasswordEncodingContext result = new PasswordEncodingContext(from);
    consumer.accept(result);
    return result;
  }

  /**
   * Clear any existing encryption and decryption keys to default to using the keyring.
   *
   * @param from the base context to update
   * @return context that encodes/decodes {@link BPassword} using the keyring by default
   */
  public static Context updateForKeyring(Context from)
  {
    return updateContext(from, pContext -> pContext.setEncryptionAndDecryptionKey(EncryptionKeySource.keyring, Optional.empty()));
  }

  /**
   * Clear any existing encryption and decryption keys and default to not performing any encryption at all.
   *
   * @param from the base context to update
   * @return updated context that does not perform encryption/decryption
   */
  public static Context updateForNone(Context from)
  {
    return AccessController.doPrivileged((PrivilegedAction<Context>) () -> updateContext(from, pContext -> pContext.setEncryptionAndDecryptionKey(EncryptionKeySource.none, Optional.empty())));
  }

  /**
   * Set a new default key (keySupplier) to be used for all subsequent
   * encoding & decodings.
   *
   * @param from the base context to update
   * @param keySupplier a non-null supplier for an encryption key
   * @return updated context
   */
  public static Context updateForExternal(Context from, ISecretBytesSupplier keySupplier)
  {
    Objects.requireNonNull(keySupplier);
    return updateContext(from, pContext -> pContext.setEncryptionAndDecryptionKey(EncryptionKeySource.external, Optional.of(keySupplier)));
  }

  /**
   * Common method to retrieve a passwords encoding context from a context,
   * creating one if one does not already exist:
   * <p>
   * If {@code from} is already a {@link PasswordEncodingContext} then
   * simply cast and return it.
   * <p>
   * If a PasswordEncodingContext cannot be found as a supplier of {@link
   * #from}, then create one, using {@code from} as the suppplier.
   */
  public static PasswordEncodingContext from(Context from)
  {
    Context toCheck = from;
    while (toCheck != null)
    {
      if (toCheck instanceof PasswordEncodingContext)
        return (PasswordEncodingContext) toCheck;
      toCheck = toCheck.getBase();
    }
    return new PasswordEncodingContext(from);
  }

//endregion

//region Update Methods

  /**
   * Sets the Encryption  and Decryption key sources for this {@link PasswordEncodingContext}
   * @param keySource as described in {@link EncryptionKeySource}
   * @return this context
   */
  public PasswordEncodingContext setEncryptionAndDecryptionKey(EncryptionKeySource keySource)
  {
    checkClosed();
    return setEncryptionAndDecryptionKey(keySource, Optional.empty());
  }

  /**
   * Sets the Encryption and Decryption key sources for this {@link PasswordEncodingContext}
   *
   * @param keySource     as described in {@link EncryptionKeySource}
   * @param encryptionKey optional key to use; not allowed for the keyring, none or undefined key sources.
   * @return this context
   */
  public PasswordEncodingContext setEncryptionAndDecryptionKey(EncryptionKeySource keySource, Optional<ISecretBytesSupplier> encryptionKey)
  {
    checkClosed();
    validateKeyCombination("encryption/decryption", keySource, encryptionKey);
    this.encryptionKeySource = keySource;

    Optional<ISecretBytesSupplier> oldEncryptionKey = this.encryptionKey;
    Optional<ISecretBytesSupplier> oldDecryptionKey = this.decryptionKey;

    if (encryptionKey.isPresent())
    {
      this.encryptionKey = Optional.of(encryptionKey.get().newCopy());
      this.decryptionKey = Optional.of(encryptionKey.get().newCopy());
    }
    else
    {
      this.encryptionKey = encryptionKey;
      this.decryptionKey = encryptionKey;
    }

    oldEncryptionKey.ifPresent(ISecretBytesSupplier::close);
    oldDecryptionKey.ifPresent(ISecretBytesSupplier::close);

    this.decryptionKeySource = keySource;
    return this;
  }

//endregion

// region decryption keys & settings

  /**
   * Get the decryption key to use
   *
   * @return the decryption key, empty if none is set
   */
  public Optional<ISecretBytesSupplier> getDecryptionKey()
  {
    checkClosed();
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
      sm.checkPermission(GET_CONTEXT_KEY_PERMISSION);
    return decryptionKey;
  }


  /**
   * Is there a decrypter?  Simple helper method to check whether
   * {@link #getDecryptionKey()} returns a result.
   */
  public boolean hasDecryptionKey()
  {
    checkClosed();
    return decryptionKey.isPresent();
  }

  /**
   * Where should the Security Decryption Key be retrieved?
   */
  public EncryptionKeySource getDecryptionKeySource()
  {
    checkClosed();
    return decryptionKeySource;
  }


  /**
   * This method sets the decryptionKey
   *
   * @param keySource as {@link EncryptionKeySource} described.
   * @return this (so you can chain many setters on one line)
   */
  public PasswordEncodingContext setDecryptionKey(EncryptionKeySource keySource, Optional<ISecretBytesSupplier> pDecryptionKey)
  {
    checkClosed();

    validateKeyCombination("decryption", keySource, pDecryptionKey);
    decryptionKeySource = keySource;
    Optional<ISecretBytesSupplier> oldDecryptionKey = decryptionKey;

    if (pDecryptionKey.isPresent())
    {
      decryptionKey = Optional.of(pDecryptionKey.get().newCopy());
    }
    else
    {
      decryptionKey = pDecryptionKey;
    }
    oldDecryptionKey.ifPresent(ISecretBytesSupplier::close);
    return this;
  }

  /**
   * Set the decryption key source to undefined and clear the decryption key.
   */
  public PasswordEncodingContext setDecryptionUndefined()
  {
    checkClosed();
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
      sm.checkPermission(SET_CONTEXT_KEY_PERMISSION);
    decryptionKeySource = EncryptionKeySource.undefined;
    decryptionKey.ifPresent(ISecretBytesSupplier::close);
    decryptionKey = Optional.empty();
    return this;
  }



//endregion

// region encryption keys & settings

  /**
   * Get the encryption key to be used in storage or transmission.
   *
   * @return the encryption key, empty if none is set
   */
  public Optional<ISecretBytesSupplier> getEncryptionKey()
  {
    checkClosed();
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
      sm.checkPermission(GET_CONTEXT_KEY_PERMISSION);
    return encryptionKey;
  }


  /**
   * Is there an encrypter?  Simple helper method to check whether
   * {@link #getEncryptionKey()} returns a result.
   */
  public boolean hasEncryptionKey()
  {
    checkClosed();
    return encryptionKey.isPresent();
  }

  /**
   * Where should the Security encryption Key be retrieved?
   */
  public EncryptionKeySource getEncryptionKeySource()
  {
    checkClosed();
    return encryptionKeySource;
  }


  /**
   * This method sets the encryptionKey
   *
   * @param pKeySource as {@link EncryptionKeySource} described.
   * @return this (so you can chain many setters on one line)
   */
  public PasswordEncodingContext setEncryptionKey(EncryptionKeySource pKeySource, Optional<ISecretBytesSupplier> pEncryptionKey)
  {
    checkClosed();
    validateKeyCombination("encryption", pKeySource, pEncryptionKey);
    encryptionKeySource = pKeySource;
    Optional<ISecretBytesSupplier> oldEncryptionKey = encryptionKey;
    if (pEncryptionKey.isPresent())
    {
      encryptionKey = Optional.of(pEncryptionKey.get().newCopy());
    }
    else
    {
      encryptionKey = pEncryptionKey;
    }
    oldEncryptionKey.ifPresent(ISecretBytesSupplier::close);
    return this;
  }

  /**
   * Set the encryption key source to undefined and clear the encryption key.
   */
  public PasswordEncodingContext setEncryptionUndefined()
  {
    checkClosed();
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
      sm.checkPermission(SET_CONTEXT_KEY_PERMISSION);
    encryptionKeySource = EncryptionKeySource.undefined;
    encryptionKey.ifPresent(ISecretBytesSupplier::close);
    encryptionKey = Optional.empty();
    return this;
  }

  /**
   * Sets the encryption algorithm bundle
   *
   * @param algorithmBundle algorithm bundle to use
   */
  public PasswordEncodingContext setEncryptionAlgorithmBundle(EncryptionAlgorithmBundle algorithmBundle)
  {
    this.algorithmBundle = Optional.ofNullable(algorithmBundle);
    return this;
  }

  /**
   *
   * @return the encryption algorithm bundle, if set
   */
  public Optional<EncryptionAlgorithmBundle> getEncryptionAlgorithmBundle() { return algorithmBundle; }



//endregion

//region decode failure supplier control

  /**
   * Set the behavior for password decoding failures to be an exception
   */
  public PasswordEncodingContext throwExceptionOnDecodeFailures() { return setDecodeFailureSupplier(EXCEPTION_DECODE_FAILURE_SUPPLIER); }

  /**
   * Set the behavior for password decoding failures to be the default value
   */
  public PasswordEncodingContext defaultOnDecodeFailures() { return setDecodeFailureSupplier(DEFAULT_DECODE_FAILURE_SUPPLIER); }

  /**
   * Set the behavior of what value should be returned for a {@link BPassword} when decoding errors occur
   */
  public PasswordEncodingContext setDecodeFailureSupplier(SupplierWithException<BPassword, MissingEncodingKeyException> value)
  {
    Objects.requireNonNull(value);
    this.decodeFailureSupplier = value;
    return this;
  }

  /**
   * Get the supplier value set for what to return in the case of decoding errors
   *
   * @throws MissingEncodingKeyException if the decode failure supplier throws it
   * @return the decode failure supplier value
   */
  public BPassword getDecodeErrorPasswordValue() throws MissingEncodingKeyException { return decodeFailureSupplier.get(); }

//endregion

//region encode failure supplier control

  /**
   * Set the behvior for password encoding failures to be the default password defined
   */
  public PasswordEncodingContext defaultOnEncodeFailures() { return setEncodeFailureSupplier(DEFAULT_ENCODE_FAILURE_SUPPLIER); }

  /**
   * Set the behavior for password encoding failures to be an exception
   */
  public PasswordEncodingContext throwExceptionOnEncodeFailures() { return setEncodeFailureSupplier(EXCEPTION_ENCODE_FAILURE_SUPPLIER); }

  /**
   * Set the behavior of what value should be encoded for a {@link BPassword} when encoding errors occur
   */
  public PasswordEncodingContext setEncodeFailureSupplier(SupplierWithException<String, MissingEncodingKeyException> value)
  {
    Objects.requireNonNull(value);

    this.encodeFailureSupplier = value;
    return this;
  }

  /**
   * Get the supplier value set for what to return in the case of encoding errors
   *
   * @return the encode failure supplier value
   *
   * @throws MissingEncodingKeyException if the encode failure supplier throws it
   */
  public String getErrorEncodedValue() throws MissingEncodingKeyException { return encodeFailureSupplier.get(); }
//endregion

  @Override
  public Context getBase() { return base; }

  @Override
  public BUser getUser() { return base.getUser(); }

  @Override
  public BFacets getFacets() { return base.getFacets(); }

  @Override
  public BObject getFacet(String pKey) { return base.getFacet(pKey); }

  @Override
  public String getLanguage() { return base.getLanguage(); }


  @Override
  public void close()
  {
    decryptionKey.ifPresent(ISecretBytesSupplier::close);
    encryptionKey.ifPresent(ISecretBytesSupplier::close);
    decryptionKey = Optional.empty();
    encryptionKey = Optional.empty();

    decryptionKeySource = EncryptionKeySource.none;
    encryptionKeySource = EncryptionKeySource.none;
    isClosed = true;
  }

//region Private Helpers

  private void checkClosed()
  {
    if (isClosed)
      throw new IllegalStateException("Cannot perform operation on a PasswordEncodingContext that has been closed");
  }

  private static void validateKeyCombination(String mode, EncryptionKeySource keySource, Optional<ISecretBytesSupplier> encryptionKey)
  {
    Objects.requireNonNull(mode);
    Objects.requireNonNull(keySource);
    Objects.requireNonNull(encryptionKey);

    if (encryptionKey.isPresent())
    {
      switch (keySource)
      {
        case keyring:
        case none:
        case undefined:
          throw new IllegalStateException("Cannot set " + mode + " key for EncryptionKeySource of " + keySource.name());
        default:
          SecurityManager sm = System.getSecurityManager();
          if (sm != null)
            sm.checkPermission(SET_CONTEXT_KEY_PERMISSION);
          break;
      }
    }
  }

//endregion

//region Fields

  private final Context base;
  private boolean isClosed = false;
  private EncryptionKeySource decryptionKeySource = EncryptionKeySource.none;
  private EncryptionKeySource encryptionKeySource = EncryptionKeySource.none;
  private Optional<ISecretBytesSupplier> decryptionKey = Optional.empty();
  private Optional<ISecretBytesSupplier> encryptionKey = Optional.empty();

  private Optional<EncryptionAlgorithmBundle> algorithmBundle = Optional.empty();

  private SupplierWithException<BPassword, MissingEncodingKeyException> decodeFailureSupplier = EXCEPTION_DECODE_FAILURE_SUPPLIER;
  private SupplierWithException<String, MissingEncodingKeyException> encodeFailureSupplier = EXCEPTION_ENCODE_FAILURE_SUPPLIER;

  // Permission objects guarding access to getting and setting the context keys.
  private static final NiagaraBasicPermission GET_CONTEXT_KEY_PERMISSION = new NiagaraBasicPermission("GET_CONTEXT_KEY");
  private static final NiagaraBasicPermission SET_CONTEXT_KEY_PERMISSION = new NiagaraBasicPermission("SET_CONTEXT_KEY");

//endregion

  public static final SupplierWithException<BPassword, MissingEncodingKeyException> EXCEPTION_DECODE_FAILURE_SUPPLIER = () -> {
    throw new MissingEncodingKeyException();
  };
  public static final SupplierWithException<BPassword, MissingEncodingKeyException> DEFAULT_DECODE_FAILURE_SUPPLIER = () -> BPassword.DEFAULT;

  public static final SupplierWithException<String, MissingEncodingKeyException> EXCEPTION_ENCODE_FAILURE_SUPPLIER = () -> {
    throw new MissingEncodingKeyException();
  };

  public static final SupplierWithException<String, MissingEncodingKeyException> DEFAULT_ENCODE_FAILURE_SUPPLIER = () -> {
    try
    {
      return BPassword.DEFAULT.encodeToString();
    }
    catch (IOException wontHappenForDefault)
    {

    }

    // Really won't happen, but we have to appease the compiler
    return null;
  };

}
