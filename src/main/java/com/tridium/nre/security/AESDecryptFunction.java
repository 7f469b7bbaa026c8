package com.tridium.nre.security;

/**
 * AESDecryptFunction decrypts AES cipher text with a key the caller holds.
 */
@FunctionalInterface
public interface AESDecryptFunction
{
  /**
   * Decrypt cipher text with the given iv and cipher transformation.
   */
  SecretBytes decrypt(byte[] cipher, byte[] iv, String transformation)
    throws Exception;
}
