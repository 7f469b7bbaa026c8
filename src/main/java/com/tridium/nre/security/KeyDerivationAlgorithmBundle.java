package com.tridium.nre.security;

import com.tridium.crypto.core.bundle.CryptographicAlgorithmBundle;

/**
 * KeyDerivationAlgorithmBundle is the bundle of a one-way, password-based
 * key derivation: its JCA algorithm and derived key length.
 */
public abstract class KeyDerivationAlgorithmBundle
  extends CryptographicAlgorithmBundle
{
  protected KeyDerivationAlgorithmBundle(String type, String version, int dataElementCount,
                                         String keyDerivationAlgorithm, int keyLength)
  {
    super(type, version, dataElementCount);
    this.keyDerivationAlgorithm = keyDerivationAlgorithm;
    this.keyLength = keyLength;
  }

  /**
   * The javax.crypto.SecretKeyFactory algorithm, e.g. "PBKDF2WithHmacSHA256".
   */
  public String getKeyDerivationAlgorithm()
  {
    return keyDerivationAlgorithm;
  }

  /**
   * The derived key length in bytes.
   */
  public int getKeyLength()
  {
    return keyLength;
  }

  private final String keyDerivationAlgorithm;
  private final int keyLength;
}
