package com.tridium.nre.security;

import com.tridium.crypto.core.bundle.CryptographicAlgorithmBundle;

/**
 * NullAlgorithmBundle stands for "no algorithm", e.g. no key exchange.
 */
public final class NullAlgorithmBundle
  extends CryptographicAlgorithmBundle
{
  private NullAlgorithmBundle()
  {
    super("none", null, 0);
  }

  public static NullAlgorithmBundle getInstance()
  {
    return INSTANCE;
  }

  private static final NullAlgorithmBundle INSTANCE = new NullAlgorithmBundle();
}
