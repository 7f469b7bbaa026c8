package com.tridium.net;

import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HttpHeader holds the fields of an HTTP message header by their
 * lower case names.  Subclasses keep some fields apart by
 * overriding addField, and write and show them through
 * doWriteFields and doAppendFields.
 */
public class HttpHeader
{
  /**
   * Get the value of a field, or null.
   */
  public String get(String key)
  {
    return table.get(key.toLowerCase());
  }

  /**
   * Set a field from a "name: value" header line.
   */
  public void parseField(String line)
  {
    int colon = line.indexOf(':');
    if (colon <= 0) throw new IllegalArgumentException("Invalid header field: " + line);
    addField(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
  }

  protected void addField(String key, String val)
  {
    table.put(key.toLowerCase(), val);
  }

  /**
   * Write the fields as header lines; each line is added to the
   * trace too when it is not null.
   */
  public void write(PrintWriter out, StringBuffer trace)
  {
    for (Map.Entry<String, String> e : table.entrySet())
    {
      out.print(e.getKey() + ": " + e.getValue() + "\r\n");
      if (trace != null) trace.append("  ").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
    }
    doWriteFields(out, trace);
  }

  protected void doWriteFields(PrintWriter out, StringBuffer trace)
  {
  }

  protected void doAppendFields(StringBuffer s)
  {
  }

  public String toString()
  {
    StringBuffer s = new StringBuffer();
    for (Map.Entry<String, String> e : table.entrySet())
      s.append("  ").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
    doAppendFields(s);
    return s.toString();
  }

  protected Map<String, String> table = new LinkedHashMap<>();
}
