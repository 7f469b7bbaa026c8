package com.tridium.nre.security;

/**
 * AliasedAesAlgorithmBundle stores a value as key alias, hex iv and hex
 * cipher text; the alias names the key ring's key.
 */
public final class AliasedAesAlgorithmBundle
  extends AbstractAesAlgorithmBundle
{
  private AliasedAesAlgorithmBundle(int keySize, String version)
  {
    super("aliasedAes", keySize, version, 3);
  }

  /**
   * The bundle of the given key size without version (GCM).
   */
  public static AliasedAesAlgorithmBundle make(int keySize)
  {
    return new AliasedAesAlgorithmBundle(keySize, null);
  }

  /**
   * The bundle of the given key size and version (null for GCM, "1" for CBC).
   */
  public static AliasedAesAlgorithmBundle make(int keySize, String version)
  {
    return new AliasedAesAlgorithmBundle(keySize, version);
  }
}
