package com.tridium.nre.security;

/**
 * Where the key that encrypts or decrypts a reversible password comes from.
 */
public enum EncryptionKeySource
{
  /** the installation's key ring */
  keyring,
  /** no key: nothing is encrypted or decrypted */
  none,
  /** not set: keep what the value names */
  undefined,
  /** a key supplied by the caller */
  external,
  /** a key supplied by the caller and shared with another party */
  shared
}
