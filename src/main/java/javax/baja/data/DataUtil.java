/*
 * Turns a simple value into text led by its type spec, and back again. marshal writes the type, a
 * colon and the value's encoding. unmarshal splits at the second colon, makes an instance of that
 * type and decodes the rest with it.
 */
package javax.baja.data;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;

/**
 * DataUtil writes a simple value as text with its type, and reads
 * it back: "module:Name:encoding".
 */
public final class DataUtil
{
  private DataUtil() {}

  /**
   * The value as "module:Name:encoding".
   */
  public static String marshal(BObject value)
    throws IOException
  {
    if (!(value instanceof BSimple))
      throw new IOException("Not a simple value: " + (value == null ? null : value.getType()));
    return value.getType() + ":" + ((BSimple)value).encodeToString();
  }

  /**
   * The value a marshal gave.
   */
  public static BObject unmarshal(String s)
    throws IOException
  {
    int c1 = s.indexOf(':');
    // The split is at the second colon, so the encoding itself may contain colons: for "m:N:a:b"
    // the spec is "m:N" and "a:b" is decoded.
    int c2 = c1 < 0 ? -1 : s.indexOf(':', c1 + 1);
    if (c2 < 0) throw new IOException("Invalid value: " + s);
    String spec = s.substring(0, c2);
    try
    {
      BObject proto = Sys.getType(spec).getInstance();
      if (!(proto instanceof BSimple)) throw new IOException("Not a simple type: " + spec);
      return ((BSimple)proto).decodeFromString(s.substring(c2 + 1));
    }
    catch (BajaRuntimeException e)
    {
      throw new IOException("Invalid value type " + spec, e);
    }
  }
}
