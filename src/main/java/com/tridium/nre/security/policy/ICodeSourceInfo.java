package com.tridium.nre.security.policy;

/**
 * ICodeSourceInfo describes code that requests permissions, such as a module.
 */
public interface ICodeSourceInfo
{
  /**
   * The name of the code, e.g. the module name.
   */
  String getName();

  /**
   * Where the code is loaded from.
   */
  String getUrl();

  /**
   * Whether the code carries a signature.
   */
  boolean isSigned();
}
