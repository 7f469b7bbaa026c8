package com.tridium.nre.security;

/**
 * AbstractAesAlgorithmBundle is an AES bundle: key size and cipher
 * transformation. Without a version the transformation is
 * "AES/GCM/NoPadding"; version "1" is "AES/CBC/PKCS5Padding".
 */
public abstract class AbstractAesAlgorithmBundle
  extends EncryptionAlgorithmBundle
{
  protected AbstractAesAlgorithmBundle(String type, int keySize, String version, int dataElementCount)
  {
    super(type + keySize, version, dataElementCount);
    if (keySize != 128 && keySize != 192 && keySize != 256)
      throw new IllegalArgumentException("AES key size " + keySize);
    if (version != null && !version.equals(CBC_VERSION))
      throw new IllegalArgumentException("unknown AES bundle version " + version);
    this.transformation = version == null ? GCM : CBC;
  }

  /**
   * The cipher transformation for javax.crypto.Cipher.
   */
  public String getAesTransformation()
  {
    return transformation;
  }

  static final String CBC_VERSION = "1";
  static final String GCM = "AES/GCM/NoPadding";
  static final String CBC = "AES/CBC/PKCS5Padding";

  private final String transformation;
}
