/*
 * Defines the gzip file contract and the static helpers behind it. getInnerGzippedFileExtension
 * pulls the extension sitting before ".gz" out of a name with a regex. getGzippedMimeType maps
 * that extension to a mime type by making an instance of the registered file type and asking it.
 * By default an implementation reports its own mime type as the gzipped one; BGzipFile overrides
 * this with the name-based lookup.
 */
package com.tridium.file.types.gzip;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.file.BIFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Shared interface for gzip files.
 */
@NiagaraType
public interface BIGzipFile extends BIFile {

  Type TYPE = Sys.loadType(BIGzipFile.class);

  String gzipMimeType = "application/gzip";

  /**
   * By default the content type is the same as the file's own mime type.
   */
  default String getGzippedMimeType() {
    return getMimeType();
  }

  static String getGzippedMimeType(String fileName) {
    String innerMimeType = "application/octet-stream";
    String innerExt = getInnerGzippedFileExtension(fileName);

    if (!innerExt.isEmpty()) {
      // An instance of the registered file type is made only so its getMimeType can be read.
      BIFile file = (BIFile)Sys.getRegistry().getFileTypeForExtension(innerExt).getInstance();
      innerMimeType = file.getMimeType();
    }

    return innerMimeType;
  }

  /**
   * Get the extension of the gzipped file.
   * Ex:
   *   - foo.hs.gz -> hs
   *   - foo.txt.gz -> txt
   *   - foo.gz -> ""
   *   - foo.notarealextension.gz -> notarealextension
   * Case insensitive.
   * Returned extension is always lower-case.
   * @param fileName the gzipped file name.
   * @return the inner gzipped file's extension
   */
  static String getInnerGzippedFileExtension(String fileName) {
    Matcher matcher = fileNamePattern.matcher(fileName);
    // Group 2 is the run of word characters just before ".gz". Because group 1 is greedy,
    // "a.b.c.gz" gives "c", and "FOO.TXT.GZ" gives "txt".
    return matcher.find() ? matcher.group(2).toLowerCase(Locale.ENGLISH) : "";
  }

  /**
   * At least one character must come before the inner dot, and the inner extension may hold only
   * word characters. So ".txt.gz" and "a.tar-x.gz" both give "".
   */
  Pattern fileNamePattern = Pattern.compile("(.+)\\.(\\w+)\\.gz$", Pattern.CASE_INSENSITIVE);
}
