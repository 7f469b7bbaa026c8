package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BajaFileUtil holds static helpers for files and file names.
 */
public final class BajaFileUtil
{
  private BajaFileUtil() {}

  /**
   * Copy all the bytes of the input to the output.  Neither
   * stream is closed.
   */
  public static void pipe(InputStream in, OutputStream out)
    throws IOException
  {
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) >= 0)
      out.write(buf, 0, n);
  }

  /**
   * Get the extension of a file name, the text after its last
   * dot, or null if it has none.
   */
  public static String getExtension(String name)
  {
    if (name == null) return null;
    int dot = name.lastIndexOf('.');
    if (dot < 0 || dot == name.length() - 1) return null;
    return name.substring(dot + 1);
  }

  /**
   * Get the file name with its extension replaced by the given
   * one, or with the extension added if it has none.
   */
  public static String replaceExtension(String name, String ext)
  {
    int dot = name.lastIndexOf('.');
    String base = dot < 0 ? name : name.substring(0, dot);
    return base + "." + ext;
  }
}
