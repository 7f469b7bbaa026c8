/*
 * Extends the generic header store so that cookie fields are kept apart from the rest. addField
 * lowercases each key and sends every cookie value to its own list, keeping repeats in arrival
 * order, while other fields go to the inherited table. The write and append methods then emit each
 * stored cookie as an extra "cookie:" line.
 */
package com.tridium.net;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * HttpRequestHeader manages the HTTP request header fields,
 * keeping cookie fields in a separate list.
 *
 */
public class HttpRequestHeader
  extends HttpHeader
{

  protected void addField(String key, String val)
  {
    key = key.toLowerCase();
    // Because the key is lowercased first, Cookie and COOKIE both land here.
    if (key.equals("cookie"))
    {
      if (cookies == null) cookies = new ArrayList<String>(2);
      cookies.add(val);
    }
    else
    {
      table.put(key, val);
    }
  }

  protected void doWriteFields(PrintWriter out, StringBuffer trace)
  {
    if (cookies == null) return;
    for(int i=0, num=cookies.size(); i<num; ++i)
    {
      out.print("cookie: ");
      out.print(cookies.get(i).toString());
      out.print("\r\n");
      if (trace != null)
      {
        trace.append("  ");
        trace.append("cookie: ");
        trace.append(cookies.get(i).toString());
        trace.append('\n');
      }
    }
  }

  protected void doAppendFields(StringBuffer s)
  {
    if (cookies == null) return;
    for(int i=0, num=cookies.size(); i<num; ++i)
    {
      s.append("  ");
      s.append("cookie: ");
      s.append(cookies.get(i).toString());
      s.append('\n');
    }
  }

  public String[] getCookies()
  {
    if (cookies == null) return NO_COOKIES;
    return cookies.toArray(
      new String[cookies.size()]);
  }

  private ArrayList<String> cookies;
  /**
   * Shared empty result, so getCookies never returns null.
   */
  private static String[] NO_COOKIES = new String[0];

}
