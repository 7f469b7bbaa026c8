/*
 * Extends the history device extension so that its import descriptors are file history imports and
 * so that it reports support for a generic archive folder.
 */
package com.tridium.driver.file.history;

import javax.baja.driver.file.history.BFileHistoryImport;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * FileHistoryDeviceExt is needed to add the correct import action
 *
 */
public class BFileHistoryDeviceExt
  extends BHistoryDeviceExt
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileHistoryDeviceExt.class);

  /**
   * Returns the base file import type, which BDelimitedFileImport extends.
   */
  @Override
  public Type getImportDescriptorType()
  {
    return BFileHistoryImport.TYPE;
  }

  @Override
  public boolean supportsGenericArchiveFolder()
  {
    return true;
  }

}
