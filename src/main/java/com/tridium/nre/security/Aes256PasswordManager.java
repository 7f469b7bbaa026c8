package com.tridium.nre.security;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Objects;

import javax.baja.nre.util.ByteArrayUtil;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes256PasswordManager encrypts and decrypts password values with AES-256,
 * either with a key ring key (an instance, from getManager) or with a
 * 32-byte external key (the static methods). The transformation is
 * "AES/GCM/NoPadding" (128-bit tag) or "AES/CBC/PKCS5Padding".
 */
public final class Aes256PasswordManager
{
  private Aes256PasswordManager(Key key)
  {
    this.key = key;
  }

  /**
   * The manager of the key ring's key of the alias.
   *
   * @throws SecurityException if the caller lacks KeyRingPermission(alias)
   */
  public static Aes256PasswordManager getManager(KeyRing keyRing, String alias)
    throws GeneralSecurityException
  {
    Objects.requireNonNull(alias);
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) sm.checkPermission(new KeyRingPermission(alias));
    return new Aes256PasswordManager(keyRing.getKey(alias));
  }

////////////////////////////////////////////////////////////////
// Key ring key
////////////////////////////////////////////////////////////////

  /**
   * Encrypt with the key ring key.
   */
  public byte[] encrypt(byte[] plain, byte[] iv, String transformation)
    throws GeneralSecurityException
  {
    return run(Cipher.ENCRYPT_MODE, key, plain, iv, transformation);
  }

  /**
   * Decrypt hex cipher text with the key ring key.
   */
  public SecretBytes decryptSecret(String cipher, String iv, String transformation)
    throws GeneralSecurityException
  {
    return new SecretBytes(run(Cipher.DECRYPT_MODE, key, ByteArrayUtil.hexStringToBytes(cipher),
      ByteArrayUtil.hexStringToBytes(iv), transformation), false);
  }

  /**
   * Decrypt with the key ring key and encrypt with toKey, keeping the iv.
   */
  public byte[] transcodeFromKeyring(byte[] cipher, byte[] iv, byte[] toKey, String fromTransformation, String toTransformation)
    throws GeneralSecurityException
  {
    byte[] plain = run(Cipher.DECRYPT_MODE, key, cipher, iv, fromTransformation);
    try
    {
      return run(Cipher.ENCRYPT_MODE, aesKey(toKey), plain, iv, toTransformation);
    }
    finally
    {
      Arrays.fill(plain, (byte)0);
    }
  }

  /**
   * Decrypt with fromKey and encrypt with the key ring key, keeping the iv.
   */
  public byte[] transcodeToKeyring(byte[] cipher, byte[] iv, byte[] fromKey, String fromTransformation, String toTransformation)
    throws GeneralSecurityException
  {
    byte[] plain = run(Cipher.DECRYPT_MODE, aesKey(fromKey), cipher, iv, fromTransformation);
    try
    {
      return run(Cipher.ENCRYPT_MODE, key, plain, iv, toTransformation);
    }
    finally
    {
      Arrays.fill(plain, (byte)0);
    }
  }

////////////////////////////////////////////////////////////////
// External key
////////////////////////////////////////////////////////////////

  /**
   * Encrypt with a 32-byte key.
   */
  public static byte[] encrypt(byte[] plain, byte[] iv, byte[] key, String transformation)
    throws GeneralSecurityException
  {
    return run(Cipher.ENCRYPT_MODE, aesKey(key), plain, iv, transformation);
  }

  /**
   * Decrypt with a 32-byte key.
   */
  public static SecretBytes decryptSecret(byte[] key, byte[] cipher, byte[] iv, String transformation)
    throws GeneralSecurityException
  {
    return new SecretBytes(run(Cipher.DECRYPT_MODE, aesKey(key), cipher, iv, transformation), false);
  }

  /**
   * Decrypt with fromKey and encrypt with toKey, keeping the iv.
   */
  public static byte[] transcode(byte[] cipher, byte[] iv, byte[] fromKey, byte[] toKey,
                                 String fromTransformation, String toTransformation)
    throws GeneralSecurityException
  {
    byte[] plain = run(Cipher.DECRYPT_MODE, aesKey(fromKey), cipher, iv, fromTransformation);
    try
    {
      return run(Cipher.ENCRYPT_MODE, aesKey(toKey), plain, iv, toTransformation);
    }
    finally
    {
      Arrays.fill(plain, (byte)0);
    }
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  private static Key aesKey(byte[] key)
  {
    if (key == null || key.length != 32) throw new IllegalArgumentException("AES-256 key must be 32 bytes");
    return new SecretKeySpec(key, "AES");
  }

  private static byte[] run(int mode, Key key, byte[] input, byte[] iv, String transformation)
    throws GeneralSecurityException
  {
    AlgorithmParameterSpec spec;
    if (transformation.startsWith("AES/GCM/")) spec = new GCMParameterSpec(128, iv);
    else if (transformation.startsWith("AES/CBC/")) spec = new IvParameterSpec(iv);
    else throw new IllegalArgumentException("unsupported transformation " + transformation);
    Cipher c = Cipher.getInstance(transformation);
    c.init(mode, key, spec);
    return c.doFinal(input);
  }

  private final Key key;
}
