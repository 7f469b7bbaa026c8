package javax.baja.spy;

import java.io.Writer;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSpyPage is what a "spy:" ord resolves to: one spy page and
 * its ord, written as an html document.
 */
public class BSpyPage
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpyPage.class);

  public BSpyPage(Spy spy, String path)
  {
    this.spy = spy;
    this.path = path;
  }

  public Spy getSpy() { return spy; }

  /**
   * Write the page as an html document; links to child pages are
   * their spy ords.
   */
  public void write(Writer out)
    throws Exception
  {
    SpyWriter w = new SpyWriter(out, path);
    w.w("<html><head><title>").w(SpyWriter.escape(path)).w("</title></head><body>\n");
    w.w("<h2>").w(SpyWriter.escape(path)).w("</h2>\n");
    spy.write(w);
    w.w("</body></html>\n");
    w.flush();
  }

  public String toString()
  {
    return path;
  }

  private final Spy spy;
  private final String path;
}
