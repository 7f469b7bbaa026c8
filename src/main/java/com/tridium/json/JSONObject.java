package com.tridium.json;

/**
 * JSONObject is an object of JSON text.
 */
public class JSONObject
{
  /**
   * Quote the string as a JSON string: in double quotes, with quotes,
   * backslashes and control characters escaped.
   */
  public static String quote(String s)
  {
    StringBuilder sb = new StringBuilder(s.length() + 2);
    sb.append('"');
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '"':  sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\b': sb.append("\\b"); break;
        case '\f': sb.append("\\f"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          if (c < ' ') sb.append(String.format("\\u%04x", (int)c));
          else sb.append(c);
      }
    }
    sb.append('"');
    return sb.toString();
  }
}
