/*
 * Stand-in for the relational database layer: a column, its SQL type
 * made from the value type and width, and the values as JDBC takes
 * and gives them (times as millis, references as the row id, other
 * simples as their string encoding).
 */
package javax.baja.rdb.ddl;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.tridium.orion.BRef;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Type;

public class Column
{
  public static Column make(String name, Type type, BValue defaultValue, int width)
  {
    return new Column(name, type, defaultValue, width);
  }

  private Column(String name, Type type, BValue defaultValue, int width)
  {
    this.name = name;
    this.type = type;
    this.defaultValue = defaultValue;
    this.width = width;
  }

  public String getName() { return name; }

  public BValue getDefaultValue() { return defaultValue; }

  public String getSqlType()
  {
    Class<?> c = type.getTypeClass();
    if (c == BInteger.class || c == BRef.class) return "INTEGER";
    if (c == BLong.class || c == BAbsTime.class) return "BIGINT";
    if (c == BDouble.class || c == BFloat.class) return "DOUBLE PRECISION";
    if (c == BBoolean.class) return "BOOLEAN";
    return width > 0 ? "VARCHAR(" + width + ")" : "VARCHAR";
  }

  /**
   * The value as a JDBC parameter; null for a null time or reference.
   */
  public static Object toJdbc(BValue v)
  {
    if (v instanceof BRef) return ((BRef)v).isNull() ? null : ((BRef)v).getId();
    if (v instanceof BAbsTime) return ((BAbsTime)v).isNull() ? null : ((BAbsTime)v).getMillis();
    if (v instanceof BBoolean) return ((BBoolean)v).getBoolean();
    if (v instanceof BInteger) return ((BInteger)v).getInt();
    if (v instanceof BLong) return ((BLong)v).getLong();
    if (v instanceof BNumber) return ((BNumber)v).getDouble();
    if (v instanceof BString) return ((BString)v).getString();
    try
    {
      return ((BSimple)v).encodeToString();
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException("Cannot encode " + v.getType(), e);
    }
  }

  /**
   * The value of the column of the result as a value of the type.
   */
  public static BValue fromJdbc(ResultSet rs, int i, Type type, BValue def)
    throws SQLException
  {
    Class<?> c = type.getTypeClass();
    if (c == BInteger.class) return BInteger.make(rs.getInt(i));
    if (c == BLong.class) return BLong.make(rs.getLong(i));
    if (c == BDouble.class) return BDouble.make(rs.getDouble(i));
    if (c == BFloat.class) return BFloat.make(rs.getFloat(i));
    if (c == BBoolean.class) return BBoolean.make(rs.getBoolean(i));
    if (c == BRef.class)
    {
      int id = rs.getInt(i);
      return rs.wasNull() ? BRef.NULL : BRef.make(id);
    }
    if (c == BAbsTime.class)
    {
      long millis = rs.getLong(i);
      return rs.wasNull() ? BAbsTime.NULL : BAbsTime.make(millis);
    }
    String s = rs.getString(i);
    if (s == null) return def;
    if (c == BString.class) return BString.make(s);
    try
    {
      return (BValue)((BSimple)def).decodeFromString(s);
    }
    catch (IOException e)
    {
      throw new SQLException("Cannot decode " + type + ": " + s, e);
    }
  }

  private final String name;
  private final Type type;
  private final BValue defaultValue;
  private final int width;
}
