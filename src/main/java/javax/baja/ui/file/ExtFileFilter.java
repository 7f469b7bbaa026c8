/*
 * Filters files by extension, comparing case-insensitively against a list given as an array or as
 * a comma-separated string that TextUtil splits. accept rejects directories and files without an
 * extension, acceptExtension tests a bare extension string, and getDefaultExtension gives the
 * first listed extension or null when the list is empty.
 */
package javax.baja.ui.file;

import javax.baja.file.BIFile;
import javax.baja.file.IExtFileFilter;
import javax.baja.file.IFileFilter;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.ui.util.UiLexicon;

/**
 * ExtFileFilter is the basic file filter allowing files with
 * a set of extensions
 *
 */
public class ExtFileFilter
        implements IFileFilter, IExtFileFilter
{
  /**
   * Shared filter for gif, jpg, png and svg, with its description read from the bajaui lexicon.
   */
  public static ExtFileFilter images =
          new ExtFileFilter(UiLexicon.bajaui().getText("filter.images"), "gif,jpg,png,svg");

  public ExtFileFilter(String desc, String ext)
  {
    this(desc, TextUtil.split(ext, ','));
  }

  public ExtFileFilter(String desc, String[] ext)
  {
    this.ext = ext;
    this.desc = desc;
  }

  public boolean accept(BIFile file)
  {
    String name = file.getNavDisplayName(null);
    for (int i = 0; i < ext.length; ++i)
    {
      // Example: with ext {gif, jpg}, a non-directory file whose extension is JPG matches when i
      // is 1. An empty ext array skips the loop, so every file is rejected.
      if (!file.isDirectory() && file.getExtension() != null && file.getExtension().equalsIgnoreCase(ext[i]))
      {
        return true;
      }
    }

    return false;
  }

  public String getDescription(Context cx)
  {
    return desc;
  }

  public boolean acceptExtension(String extension)
  {
    for (int i = 0; i < ext.length; ++i)
    {
      if (extension != null && extension.equalsIgnoreCase(ext[i]))
      {
        return true;
      }
    }
    return false;
  }

  public String getDefaultExtension()
  {
    if (ext.length > 0)
    {
      return ext[0];
    }
    return null;
  }

  private String[] ext;
  private String desc;
}
