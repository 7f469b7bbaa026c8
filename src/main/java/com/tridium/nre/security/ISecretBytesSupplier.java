package com.tridium.nre.security;

/**
 * ISecretBytesSupplier supplies a secret key and zeroes it when closed.
 */
public interface ISecretBytesSupplier
  extends AutoCloseable
{
  /**
   * The secret, owned by this supplier: do not close it.
   */
  SecretBytes get();

  /**
   * A supplier of a copy of the secret, closed independently of this one.
   */
  ISecretBytesSupplier newCopy();

  /**
   * Zero the secret.
   */
  void close();

  /**
   * A supplier of the given secret itself; closing the supplier closes it.
   */
  static ISecretBytesSupplier wrap(SecretBytes bytes)
  {
    return new ISecretBytesSupplier()
    {
      public SecretBytes get() { return bytes; }

      public ISecretBytesSupplier newCopy() { return wrap(new SecretBytes(bytes.get(), true)); }

      public void close() { bytes.close(); }
    };
  }
}
