/*
 * Defines the ord scheme for https in the same way as the http scheme: parse keeps the query body
 * as text, and resolve wraps the "https:"-prefixed string in a BHttpObject stacked on the base
 * target, with no network access.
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

public class BHttpsScheme
  extends BOrdScheme
{
  private BHttpsScheme()
  {
    super("https");
  }

  public OrdQuery parse(String body) { return new HttpsQuery(body); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    return new OrdTarget(base, new BHttpObject(query.toString()));
  }

  /**
   * Single shared instance, since the constructor is private.
   */
  public static final BHttpsScheme INSTANCE = new BHttpsScheme();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpsScheme.class);

  static class HttpsQuery
    implements OrdQuery
  {
    HttpsQuery(String body) { this.body = body; }

    public boolean isHost() { return true; }
    public boolean isSession() { return false; }
    public void normalize(OrdQueryList list, int index) { list.trim(index); }

    public String getScheme() { return "https"; }

    public String getBody() { return body; }

    public String toString() { return "https:" + body; }

    final String body;
  }
}
