package com.tridium.nre.security;

/**
 * ISecurityInitializer sets up the installation's key material.
 */
public interface ISecurityInitializer
{
  /**
   * Make sure the key material exists and can be read, then sign the
   * installation's policy files with it.
   *
   * @param renew make new key material even if readable material exists
   * @throws SecurityException if renew is false and the existing key
   *   material cannot be read
   */
  void initSecurityInfo(boolean renew)
    throws Exception;
}
