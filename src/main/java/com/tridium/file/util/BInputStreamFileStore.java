/*
 * A read-only file store whose bytes come from a caller-supplied Supplier. Each getInputStream
 * call asks the supplier for a new stream. The timestamp and the permissions are fixed when the
 * store is built and returned unchanged. The store reports no file space, and it passes null for
 * the space to its parent as well.
 */
package com.tridium.file.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import javax.baja.file.BAbstractFileStore;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Construct BIFileStore wrapping a Supplier of InputStream objects.
 */
public final class BInputStreamFileStore extends BAbstractFileStore
{
  @Override
  public Type getType() {  return TYPE; }
  /**
   * The type registration for this store class.
   */
  public static final Type TYPE = Sys.loadType(BInputStreamFileStore.class);

////////////////////////////////////////////////////////////////
// Attributes and Fields
////////////////////////////////////////////////////////////////

  private final BAbsTime lastModified;
  /**
   * Called once for every getInputStream call, so it must be able to produce a stream each time
   * the content is read.
   */
  private final Supplier<InputStream> supplier;
  /**
   * Returned for every file and context; getPermissions never looks at its arguments.
   */
  private final BPermissions permissions;

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


  public BInputStreamFileStore(
    FilePath filePath,
    BAbsTime lastModified,
    BPermissions permissions,
    Supplier<InputStream> supplier)
  {
    // A null file space is passed here, which matches getFileSpace returning null below.
    super(null, filePath);
    this.lastModified = lastModified;
    this.supplier     = supplier;
    this.permissions  = permissions;
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  /**
   * Is this file store readonly (always true)
   */
  @Override
  public boolean isReadonly()
  {
    // This store offers no way to write.
    return true;
  }

  /**
   * Get last modified timestamp for this file
   */
  @Override
  public BAbsTime getLastModified()
  {
    return lastModified;
  }

  @Override
  public BFileSpace getFileSpace()
  {
    // There is no space to navigate to from this store.
    return null;
  }

  /**
   * Get a new InputStream for this store from the Supplier.
   */
  @Override
  public InputStream getInputStream() throws IOException
  {
    // Supplier.get cannot throw checked exceptions, so a failure while producing the stream
    // reaches the caller as an unchecked exception, not as an IOException.
    return supplier.get();
  }

  @Override
  public BPermissions getPermissions(BIFile file, Context cx)
  {
    // The same value is returned whatever file or context is passed.
    return permissions;
  }
}
