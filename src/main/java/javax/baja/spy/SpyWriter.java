package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;

/**
 * SpyWriter writes a spy page as html.  Plain text given to the
 * cell methods (th, tr, prop) is written as is, so callers may pass
 * markup such as links; w writes raw text.
 * <p>
 * A page that changes state is reached through a name carrying the
 * VM's csrf token: addCsrfToken("page") gives "page~&lt;token&gt;", and
 * verifyNameAndCsrfToken checks a requested name against it.
 */
public class SpyWriter
  extends PrintWriter
{
  /**
   * Make a writer of the page at path; href resolves against it.
   */
  public SpyWriter(Writer out, String path)
  {
    super(out);
    this.path = path == null ? "" : path;
  }

////////////////////////////////////////////////////////////////
// Html
////////////////////////////////////////////////////////////////

  /**
   * Write raw text.
   */
  public SpyWriter w(Object s)
  {
    print(s);
    return this;
  }

  /**
   * Start a table, with a border if asked.
   */
  public void startTable(boolean border)
  {
    print(border ? "<table border='1' cellpadding='2' cellspacing='0'>\n" : "<table cellpadding='2' cellspacing='0'>\n");
  }

  /**
   * End a table.
   */
  public void endTable()
  {
    print("</table>\n");
  }

  /**
   * Write a header cell.
   */
  public SpyWriter th(Object s)
  {
    print("<th align='left' nowrap='true'>" + s + "</th>");
    return this;
  }

  /**
   * Write a title header cell.
   */
  public void thTitle(Object s)
  {
    print("<th align='left' nowrap='true' bgcolor='#CCCCCC'>" + s + "</th>");
  }

  /**
   * Write a title row spanning the columns.
   */
  public void trTitle(Object s, int colspan)
  {
    print("<tr><th align='left' bgcolor='#CCCCCC' colspan='" + colspan + "'>" + s + "</th></tr>\n");
  }

  /**
   * Write a row of cells.
   */
  public void tr(Object... cells)
  {
    print("<tr>");
    for (Object cell : cells)
      print("<td align='left' nowrap='true'>" + cell + "</td>");
    print("</tr>\n");
  }

  /**
   * Start a name and value table.
   */
  public void startProps()
  {
    startTable(true);
  }

  /**
   * Write a name and value row.
   */
  public void prop(Object name, Object value)
  {
    tr(name, value);
  }

  /**
   * End a name and value table.
   */
  public void endProps()
  {
    endTable();
  }

  /**
   * The address of a child page of this page.
   */
  public String href(String name)
  {
    if (path.isEmpty() || path.endsWith("/")) return path + name;
    return path + "/" + name;
  }

  /**
   * Escape text for html.
   */
  public static String escape(Object obj)
  {
    String s = String.valueOf(obj);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '\'': sb.append("&#39;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

////////////////////////////////////////////////////////////////
// Csrf
////////////////////////////////////////////////////////////////

  /**
   * The page name with the VM's csrf token.
   */
  public static String addCsrfToken(String name)
  {
    return name + CSRF_SEPARATOR + CSRF_TOKEN;
  }

  /**
   * True if the requested name is the expected page name
   * carrying the VM's csrf token.
   */
  public static boolean verifyNameAndCsrfToken(String name, String expectedName)
  {
    if (name == null || expectedName == null) return false;
    byte[] given = name.getBytes(StandardCharsets.UTF_8);
    byte[] expected = addCsrfToken(expectedName).getBytes(StandardCharsets.UTF_8);
    return MessageDigest.isEqual(given, expected);
  }

  private static String makeToken()
  {
    byte[] bytes = new byte[16];
    new SecureRandom().nextBytes(bytes);
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
    return sb.toString();
  }

  private static final String CSRF_SEPARATOR = "~";
  private static final String CSRF_TOKEN = makeToken();

  private final String path;
}
