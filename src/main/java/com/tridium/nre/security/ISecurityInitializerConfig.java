package com.tridium.nre.security;

import java.io.File;

/**
 * ISecurityInitializerConfig tells a security initializer where the
 * installation's key material is kept.
 */
public interface ISecurityInitializerConfig
{
  /**
   * The directory that holds the key material.
   */
  File getSecDir();

  /**
   * The file name of the key material in that directory.
   */
  String getKmName();
}
