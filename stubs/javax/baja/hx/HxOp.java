// Stand-in for the web UI framework (javax.baja.hx): one render of an object into HTML markup,
// with the facets of the page and the writer the markup goes to.
package javax.baja.hx;

import java.io.PrintWriter;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

/**
 * HxOp is one web render of an object.
 */
public class HxOp
{
  public HxOp(BObject target, BFacets facets, PrintWriter writer)
  {
    this.target = target;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.writer = writer;
  }

  /**
   * The object rendered.
   */
  public BObject get() { return target; }

  public BFacets getFacets() { return facets; }

  /**
   * Where the markup is written.
   */
  public PrintWriter getWriter() { return writer; }

  private final BObject target;
  private final BFacets facets;
  private final PrintWriter writer;
}
