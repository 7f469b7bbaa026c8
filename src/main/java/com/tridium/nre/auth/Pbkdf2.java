package com.tridium.nre.auth;

import com.tridium.nre.security.KeyDerivationAlgorithmBundle;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Pbkdf2 derives a key from a password with the bundle's PBKDF2 algorithm.
 */
public final class Pbkdf2
{
  private Pbkdf2()
  {
  }

  /**
   * Derive the bundle's key length from password, salt and iteration count.
   */
  public static byte[] deriveKey(byte[] salt, int iterationCount, char[] password, KeyDerivationAlgorithmBundle bundle)
    throws GeneralSecurityException
  {
    PBEKeySpec spec = new PBEKeySpec(password, salt, iterationCount, bundle.getKeyLength() * 8);
    try
    {
      return SecretKeyFactory.getInstance(bundle.getKeyDerivationAlgorithm()).generateSecret(spec).getEncoded();
    }
    finally
    {
      spec.clearPassword();
    }
  }

  /**
   * Derive the bundle's key length from password, salt and iteration count.
   */
  public static byte[] deriveKey(byte[] salt, int iterationCount, String password, KeyDerivationAlgorithmBundle bundle)
    throws GeneralSecurityException
  {
    char[] chars = password.toCharArray();
    try
    {
      return deriveKey(salt, iterationCount, chars, bundle);
    }
    finally
    {
      Arrays.fill(chars, '\0');
    }
  }
}
