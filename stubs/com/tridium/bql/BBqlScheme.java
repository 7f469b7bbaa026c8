/*
 * Stand-in for the BQL ord scheme: "bql:select col from module:Type
 * [where prop = 'value']" scans the components below the base and
 * keeps those of the type whose property (or name) has the value.
 * The columns slotPath and name give the component's slot path ord
 * and name, any other column the property of that name.
 */
package com.tridium.bql;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBqlScheme
  extends BOrdScheme
{
  public static final BBqlScheme INSTANCE = new BBqlScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlScheme.class);

  private BBqlScheme()
  {
    super("bql");
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    Matcher m = QUERY.matcher(query.getBody().trim());
    if (!m.matches()) throw new SyntaxException(query.getBody());
    Type type = Sys.getType(m.group(2));
    List<BComponent> rows = new ArrayList<>();
    collect((BComponent)base.get(), type, m.group(3), m.group(4), rows);
    return new OrdTarget(base, new Table(m.group(1), rows));
  }

  private static void collect(BComponent parent, Type type, String prop, String value, List<BComponent> rows)
  {
    for (BComponent c : parent.getChildComponents())
    {
      if (c.getType().is(type) && (prop == null || value.equals(cell(c, prop).toString()))) rows.add(c);
      collect(c, type, prop, value, rows);
    }
  }

  private static BIObject cell(BComponent c, String column)
  {
    if (column.equals("slotPath")) return BString.make(c.getSlotPathOrd().toString());
    if (column.equals("name")) return BString.make(c.getName());
    return c.get(column);
  }

  private static final class Table
    extends BObject
    implements BITable<BComponent>
  {
    Table(String column, List<BComponent> rows)
    {
      this.column = column;
      this.rows = rows;
    }

    public TableCursor<BComponent> cursor()
    {
      return new TableCursor<BComponent>()
      {
        public boolean next() { return ++i < rows.size(); }
        public BComponent get() { return rows.get(i); }
        public BIObject cell(Column c) { return BBqlScheme.cell(get(), c.getName()); }
        private int i = -1;
      };
    }

    public ColumnList getColumns()
    {
      Column only = () -> column;
      return new ColumnList()
      {
        public Column get(String name) { return name.equals(column) ? only : null; }
        public Column get(int index) { return List.of(only).get(index); }
        public int size() { return 1; }
      };
    }

    public Type getType() { return BITable.TYPE; }

    private final String column;
    private final List<BComponent> rows;
  }

  private static final Pattern QUERY = Pattern.compile("select\\s+(\\w+)\\s+from\\s+(\\S+)(?:\\s+where\\s+(\\w+)\\s*=\\s*'([^']*)')?");
}
