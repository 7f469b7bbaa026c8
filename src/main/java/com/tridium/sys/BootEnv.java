package com.tridium.sys;

import java.io.File;

/**
 * BootEnv tells the runtime where its homes are and where
 * module jars are found.  A remote boot environment fetches
 * the jars before they are looked up.
 */
public interface BootEnv
{
  /**
   * True if the module jars come from a remote host.
   */
  boolean isRemote();

  /**
   * The installation home.
   */
  File getNiagaraHome();

  /**
   * The user home.
   */
  File getNiagaraUserHome();

  /**
   * The jar of the module part of a module name and a runtime
   * profile name, or null if there is none.
   */
  File findModuleFile(String moduleName, String profileName)
    throws Exception;

  /**
   * The jar of a module part name such as "baja-rt", or null.
   */
  File findDependency(String modulePartName)
    throws Exception;

  /**
   * The jars of every part of a module name.
   */
  File[] findModuleFiles(String moduleName)
    throws Exception;
}
