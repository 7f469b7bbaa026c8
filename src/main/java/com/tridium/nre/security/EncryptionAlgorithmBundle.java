package com.tridium.nre.security;

import com.tridium.crypto.core.bundle.CryptographicAlgorithmBundle;

/**
 * EncryptionAlgorithmBundle is the bundle of a reversible (encrypting) algorithm.
 */
public abstract class EncryptionAlgorithmBundle
  extends CryptographicAlgorithmBundle
{
  protected EncryptionAlgorithmBundle(String type, String version, int dataElementCount)
  {
    super(type, version, dataElementCount);
  }
}
