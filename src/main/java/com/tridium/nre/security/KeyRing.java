package com.tridium.nre.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * KeyRing holds the installation's AES-256 keys, one per alias. Each key is
 * derived (HMAC-SHA256) from a secret that is itself derived from the
 * installation's private key, so the key ring needs no store of its own and
 * changes when the key material is renewed. Keys are handed out only through
 * Aes256PasswordManager.getManager, which checks KeyRingPermission.
 */
public final class KeyRing
{
  private KeyRing(byte[] secret)
  {
    this.secret = secret;
  }

  /**
   * The key ring of the given private key.
   */
  static KeyRing fromKeyMaterial(PrivateKey key)
    throws GeneralSecurityException
  {
    byte[] encoded = key.getEncoded();
    try
    {
      return new KeyRing(hmac(encoded, "key ring"));
    }
    finally
    {
      Arrays.fill(encoded, (byte)0);
    }
  }

  /**
   * The AES-256 key of the alias.
   */
  SecretKey getKey(String alias)
    throws GeneralSecurityException
  {
    byte[] k = hmac(secret, "key ring alias " + alias);
    try
    {
      return new SecretKeySpec(k, "AES");
    }
    finally
    {
      Arrays.fill(k, (byte)0);
    }
  }

  private static byte[] hmac(byte[] key, String label)
    throws GeneralSecurityException
  {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    return mac.doFinal(label.getBytes(StandardCharsets.UTF_8));
  }

  private final byte[] secret;
}
