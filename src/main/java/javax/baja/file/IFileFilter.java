package javax.baja.file;

import javax.baja.sys.Context;

/**
 * IFileFilter chooses which files a file list shows.
 */
public interface IFileFilter
{
  /**
   * Return true if the file passes the filter.
   */
  boolean accept(BIFile file);

  /**
   * Get the text that describes the filter.
   */
  String getDescription(Context cx);

  /**
   * The filter that accepts every file.
   */
  IFileFilter all = new IFileFilter()
  {
    public boolean accept(BIFile file) { return true; }
    public String getDescription(Context cx) { return "*.*"; }
  };
}
