/*
 * Defines the ord scheme for http, whose parse step keeps the query body as plain text and whose
 * resolve step wraps the full "http:" string in a BHttpObject stacked on the base target, with no
 * network access in either step.
 */
package com.tridium.net;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHttpScheme
  extends BOrdScheme
{
  private BHttpScheme()
  {
    super("http");
  }

  public OrdQuery parse(String body) { return new HttpQuery(body); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    return new OrdTarget(base, new BHttpObject(query.toString()));
  }

  /**
   * Single shared instance, since the constructor is private.
   */
  public static final BHttpScheme INSTANCE = new BHttpScheme();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpScheme.class);

  static class HttpQuery
    implements OrdQuery
  {
    HttpQuery(String body) { this.body = body; }

    public boolean isHost() { return true; }
    public boolean isSession() { return false; }
    public void normalize(OrdQueryList list, int index) { list.trim(index); }

    public String getScheme() { return "http"; }

    public String getBody() { return body; }

    public String toString() { return "http:" + body; }

    final String body;
  }
}
