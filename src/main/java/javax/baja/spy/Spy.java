package javax.baja.spy;

/**
 * Spy is a diagnostics page of the runtime.  The pages form a
 * tree under ROOT; each page writes itself as html to a SpyWriter.
 */
public abstract class Spy
{
  /**
   * The root of the spy page tree.
   */
  public static final SpyDir ROOT = new SpyDir();

  /**
   * Write this page.
   */
  public abstract void write(SpyWriter out)
    throws Exception;

  /**
   * Find a child page by name; a plain page has none.
   */
  public Spy find(String name)
  {
    return null;
  }
}
