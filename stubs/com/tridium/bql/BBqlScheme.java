/*
 * Stand-in for the BQL ord scheme: "bql:select col,... from module:Type
 * [where prop = 'value' | where (parent.type != module:Type)]" scans the
 * components below the base and keeps those of the type whose property
 * (or name) has the value, or whose parent is not of the other type.
 * The columns slotPath (as text), slotPathOrd, name and type give the
 * component's slot path ord, name and type, any other column the
 * property of that name; each column reports the type of its values.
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
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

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
    Type notParent = m.group(5) == null ? null : Sys.getType(m.group(5));
    List<BComponent> rows = new ArrayList<>();
    collect((BComponent)base.get(), type, m.group(3), m.group(4), notParent, rows);
    return new OrdTarget(base, new Table(m.group(1).split("\\s*,\\s*"), rows));
  }

  private static void collect(BComponent parent, Type type, String prop, String value, Type notParent, List<BComponent> rows)
  {
    for (BComponent c : parent.getChildComponents())
    {
      if (c.getType().is(type) && (prop == null || value.equals(cell(c, prop).toString()))
          && (notParent == null || !parent.getType().is(notParent))) rows.add(c);
      collect(c, type, prop, value, notParent, rows);
    }
  }

  private static BIObject cell(BComponent c, String column)
  {
    if (column.equals("slotPath")) return BString.make(c.getSlotPathOrd().toString());
    if (column.equals("slotPathOrd")) return c.getSlotPathOrd();
    if (column.equals("name")) return BString.make(c.getName());
    if (column.equals("type")) return c.getType().getTypeSpec();
    return c.get(column);
  }

  /** The type of the column's values; for a property, its type in the first row that has it. */
  private static Type columnType(String column, List<BComponent> rows)
  {
    if (column.equals("slotPath") || column.equals("name")) return BString.TYPE;
    if (column.equals("slotPathOrd")) return BOrd.TYPE;
    if (column.equals("type")) return BTypeSpec.TYPE;
    for (BComponent c : rows)
      if (c.getProperty(column) != null) return c.getProperty(column).getType();
    return BValue.TYPE;
  }

  private static final class Table
    extends BObject
    implements BITable<BComponent>
  {
    Table(String[] names, List<BComponent> rows)
    {
      this.columns = new Column[names.length];
      for (int i=0; i<names.length; ++i)
      {
        String name = names[i];
        Type type = columnType(name, rows);
        columns[i] = new Column()
        {
          public String getName() { return name; }
          public Type getType() { return type; }
        };
      }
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
      return new ColumnList()
      {
        public Column get(String name)
        {
          for (Column c : columns) if (c.getName().equals(name)) return c;
          return null;
        }
        public Column get(int index) { return columns[index]; }
        public int size() { return columns.length; }
      };
    }

    public Type getType() { return BITable.TYPE; }

    private final Column[] columns;
    private final List<BComponent> rows;
  }

  private static final Pattern QUERY = Pattern.compile("select\\s+(\\w+(?:\\s*,\\s*\\w+)*)\\s+from\\s+(\\S+)"
    + "(?:\\s+where\\s+(?:(\\w+)\\s*=\\s*'([^']*)'|\\(parent\\.type\\s*!=\\s*([^\\s)]+)\\)))?");
}
