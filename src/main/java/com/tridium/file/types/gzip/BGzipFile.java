/*
 * Represents a ".gz" data file that has two mime types. Its own mime type is always the generic
 * gzip type. The mime type of the compressed content is worked out from the inner extension of the
 * file name by the static helper in BIGzipFile. Every instance shows the same combined zip and
 * badge icon.
 */
package com.tridium.file.types.gzip;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Gzip file instance. The gzipped mime type is derived from the
 * extension of the inner file name (the part before ".gz").
 */
@NiagaraType(
  ext = @FileExt(name = "gz")
)
public class BGzipFile extends BDataFile implements BIGzipFile {
  public BGzipFile() {}

  public BGzipFile(BIFileStore store) { super(store); }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BGzipFile.class);


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() { return icon; }

  /**
   * Always the gzip type, whatever the name or the content.
   */
  @Override
  public String getMimeType() { return BIGzipFile.gzipMimeType; }

  @Override
  public String getGzippedMimeType() {
    // For "report.txt.gz" the inner extension is "txt", so this returns the mime type of the file
    // type registered for "txt". For "foo.gz" there is no inner extension, so it returns
    // "application/octet-stream".
    return BIGzipFile.getGzippedMimeType(getFileName());
  }

  /**
   * Built once and shared by all instances.
   */
  private static final BIcon icon = BIcon.make(BIcon.std("files/zip.png"), BIcon.std("badges/planet.png"));

}
