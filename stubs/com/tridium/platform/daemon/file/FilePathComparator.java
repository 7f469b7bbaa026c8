/*
 * Stand-in for the platform daemon's file path order: paths compare by
 * their text.
 */
package com.tridium.platform.daemon.file;

import java.util.Comparator;

import javax.baja.file.FilePath;

/**
 * FilePathComparator orders file paths by their text.
 */
public final class FilePathComparator
  implements Comparator<FilePath>
{
  public static final FilePathComparator INSTANCE = new FilePathComparator();

  private FilePathComparator() {}

  public int compare(FilePath a, FilePath b)
  {
    return a.toString().compareTo(b.toString());
  }
}
