package com.tridium.sys.module;

/**
 * SyntheticModuleClassLoader loads the classes of a synthetic
 * module, which are compiled in memory and have no jar.
 */
class SyntheticModuleClassLoader
  extends ModuleClassLoader
{
  SyntheticModuleClassLoader(NModule module)
  {
    super(module);
  }
}
