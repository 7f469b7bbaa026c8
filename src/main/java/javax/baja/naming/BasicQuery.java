package javax.baja.naming;

/**
 * BasicQuery is an OrdQuery that holds its scheme and
 * body and nothing more.
 */
public class BasicQuery
  implements OrdQuery
{
  public BasicQuery(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public String getScheme() { return scheme; }

  public String getBody() { return body; }

  /**
   * A basic query is no host query.
   */
  public boolean isHost() { return false; }

  /**
   * A basic query is no session query.
   */
  public boolean isSession() { return false; }

  /**
   * A basic query stays as it is.
   */
  public void normalize(OrdQueryList list, int index)
  {
  }

  public String toString()
  {
    return scheme + ":" + body;
  }

  private final String scheme;
  private final String body;
}
