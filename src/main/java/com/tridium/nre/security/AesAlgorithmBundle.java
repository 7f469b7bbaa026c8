package com.tridium.nre.security;

/**
 * AesAlgorithmBundle stores a value as hex iv and hex cipher text,
 * encrypted with the key ring's default key or an external key.
 */
public final class AesAlgorithmBundle
  extends AbstractAesAlgorithmBundle
{
  private AesAlgorithmBundle(int keySize, String version)
  {
    super("aes", keySize, version, 2);
  }

  /**
   * The AES-256 bundle without version (GCM).
   */
  public static AesAlgorithmBundle getInstance()
  {
    return DEFAULT;
  }

  /**
   * The bundle of the given key size and version (null for GCM, "1" for CBC).
   */
  public static AesAlgorithmBundle make(int keySize, String version)
  {
    return new AesAlgorithmBundle(keySize, version);
  }

  private static final AesAlgorithmBundle DEFAULT = new AesAlgorithmBundle(256, null);
}
