package com.tridium.nre.auth;

import com.tridium.nre.security.KeyDerivationAlgorithmBundle;

/**
 * NiagaraStationAlgorithmBundle is the one-way password bundle of a station:
 * PBKDF2 with HMAC-SHA256 and a 32-byte key, stored as hex salt, iteration
 * count and hex key.
 */
public final class NiagaraStationAlgorithmBundle
  extends KeyDerivationAlgorithmBundle
{
  private NiagaraStationAlgorithmBundle()
  {
    super("pbkdf2hmacsha256", null, 3, "PBKDF2WithHmacSHA256", 32);
  }

  public static NiagaraStationAlgorithmBundle getInstance()
  {
    return INSTANCE;
  }

  private static final NiagaraStationAlgorithmBundle INSTANCE = new NiagaraStationAlgorithmBundle();
}
