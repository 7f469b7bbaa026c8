package javax.baja.security;

import com.tridium.nre.security.ISecretBytesSupplier;
import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.SecretBytes;
import com.tridium.nre.security.SecretChars;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.SecurityUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BReversiblePasswordEncoder is an encoder whose value can be decrypted,
 * with the key ring's key or with an external key.
 */
@NiagaraType
public abstract class BReversiblePasswordEncoder
  extends BAbstractPasswordEncoder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReversiblePasswordEncoder.class);

  /**
   * The default reversible encoding type.
   */
  public static String getDefaultEncodingType()
  {
    return getDefaultEncodingType(true);
  }

  /**
   * An encoder of the default reversible encoding type.
   */
  public static BReversiblePasswordEncoder makeDefaultInstance()
    throws Exception
  {
    return (BReversiblePasswordEncoder)makeDefaultInstance(true);
  }

////////////////////////////////////////////////////////////////
// Secret bytes
////////////////////////////////////////////////////////////////

  /**
   * Encrypt the bytes into this instance.
   */
  public abstract void encode(SecretBytes plainText) throws Exception;

  /**
   * The decrypted value; the caller closes it.
   */
  public abstract SecretBytes getSecretBytes() throws Exception;

  /**
   * Whether the bytes equal the decrypted value.
   */
  public abstract boolean validate(SecretBytes guess) throws Exception;

  /**
   * Take the encoded value newVal, decrypted with newKey (or the key ring
   * if empty), re-encrypted for this encoder's key.
   */
  public abstract void transcode(String newVal, Optional<ISecretBytesSupplier> newKey) throws Exception;

  public void encode(SecretChars chars) throws Exception
  {
    try (SecretBytes bytes = SecretBytes.fromSecretChars(chars, StandardCharsets.UTF_8, false))
    {
      encode(bytes);
    }
  }

  public SecretChars getSecretChars() throws Exception
  {
    return SecretChars.fromSecretBytes(getSecretBytes(), StandardCharsets.UTF_8, true);
  }

  public String getValue() throws Exception
  {
    try (SecretChars chars = getSecretChars())
    {
      return new String(chars.get());
    }
  }

  public boolean validate(SecretChars chars) throws Exception
  {
    try (SecretBytes bytes = SecretBytes.fromSecretChars(chars, StandardCharsets.UTF_8, false))
    {
      return validate(bytes);
    }
  }

  public boolean isReversible()
  {
    return true;
  }

////////////////////////////////////////////////////////////////
// External key
////////////////////////////////////////////////////////////////

  /**
   * Whether the value is encrypted with an external key rather than the key ring.
   */
  public boolean usesExternalEncryptionKey()
  {
    return usesExternalKey;
  }

  public void setUsesExternalEncryptionKey(boolean usesExternalKey)
  {
    this.usesExternalKey = usesExternalKey;
  }

  /**
   * Set the external key (a copy is kept). Needs
   * NiagaraBasicPermission "SET_CONTEXT_KEY".
   */
  public void setExternalEncryptionKey(SecretBytes key)
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) sm.checkPermission(SET_KEY_PERMISSION);
    if (externalKey != null) Arrays.fill(externalKey, (byte)0);
    externalKey = key.get().clone();
  }

  /**
   * Whether key is present and equals the external key.
   */
  public boolean validateExternalEncryptionKey(Optional<ISecretBytesSupplier> key)
  {
    return key.isPresent() && externalKey != null && SecurityUtil.equals(externalKey, key.get().get().get());
  }

  /**
   * A copy of the external key, if set.
   */
  Optional<byte[]> getEncryptionKey()
  {
    return externalKey == null ? Optional.empty() : Optional.of(externalKey.clone());
  }

  private static final NiagaraBasicPermission SET_KEY_PERMISSION = new NiagaraBasicPermission("SET_CONTEXT_KEY");

  private boolean usesExternalKey;
  private byte[] externalKey;
}
