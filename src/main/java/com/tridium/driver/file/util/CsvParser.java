package com.tridium.driver.file.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * CsvParser reads comma separated values as spreadsheets write them:
 * a field in double quotes may hold commas, line breaks and doubled
 * quotes standing for one quote.
 */
public class CsvParser
{
  public CsvParser(BufferedReader in)
  {
    this.in = in;
  }

  /**
   * Read all rows; each row is the array of its fields.
   */
  public String[][] parseAll()
    throws IOException
  {
    List<String[]> rows = new ArrayList<>();
    List<String> row = new ArrayList<>();
    StringBuilder field = new StringBuilder();
    boolean quoted = false;
    boolean any = false;
    int c;
    while ((c = in.read()) >= 0)
    {
      any = true;
      if (quoted)
      {
        if (c != '"') { field.append((char)c); continue; }
        in.mark(1);
        int next = in.read();
        if (next == '"') { field.append('"'); continue; }
        quoted = false;
        if (next >= 0) in.reset();
      }
      else if (c == '"') quoted = true;
      else if (c == ',') { row.add(field.toString()); field.setLength(0); }
      else if (c == '\r') continue;
      else if (c == '\n')
      {
        row.add(field.toString());
        field.setLength(0);
        rows.add(row.toArray(new String[0]));
        row.clear();
        any = false;
      }
      else field.append((char)c);
    }
    if (any)
    {
      row.add(field.toString());
      rows.add(row.toArray(new String[0]));
    }
    return rows.toArray(new String[0][]);
  }

  private final BufferedReader in;
}
