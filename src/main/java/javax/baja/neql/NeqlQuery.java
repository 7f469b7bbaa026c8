package javax.baja.neql;

import com.tridium.neql.NeqlParser;
import com.tridium.neql.NeqlTokenizer;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;

/**
 * NeqlQuery is the "neql:" query of an ord.  Its body is parsed when
 * the query is made, so a malformed query fails with the parser's
 * error.
 *
 */
public class NeqlQuery
  implements OrdQuery
{
  /**
   * Constructor
   * @param body The neql text.
   */
  public NeqlQuery(String body)
  {
    this.body = body;
    this.ast = new NeqlParser().parse(new NeqlTokenizer(body));
  }

  /**
   * @return The parsed query: a {@link Select} or a {@link Traverse}.
   */
  public AstNode getAst()
  {
    return ast;
  }

  @Override
  public String getScheme()
  {
    return "neql";
  }

  @Override
  public String getBody()
  {
    return body;
  }

  @Override
  public boolean isHost()
  {
    return false;
  }

  @Override
  public boolean isSession()
  {
    return false;
  }

  @Override
  public void normalize(OrdQueryList list, int index)
  {
  }

  @Override
  public String toString()
  {
    return getScheme() + ":" + body;
  }

  private final String body;
  private final AstNode ast;
}
