package javax.baja.sys;

/**
 * Localizable is implemented by objects which can give
 * a description in the language of a context.
 */
public interface Localizable
{
  /**
   * Get the text for the given context.
   */
  String toString(Context cx);
}
