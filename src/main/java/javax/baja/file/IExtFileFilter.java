package javax.baja.file;

/**
 * IExtFileFilter is a file filter that chooses by extension.
 */
public interface IExtFileFilter
{
  /**
   * Return true if a file of this extension passes the filter.
   */
  boolean acceptExtension(String extension);

  /**
   * Get the extension given to a new file name without one, or null.
   */
  String getDefaultExtension();
}
