package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.baja.data.BIDataValue;

/**
 * BString is the simple value of a Java String.  Its string
 * encoding is the string itself.
 */
public final class BString
  extends BSimple
  implements BIComparable, BIDataValue
{
  /**
   * Get the BString of a String; null or "" gives DEFAULT.
   */
  public static BString make(String value)
  {
    if (value == null || value.isEmpty()) return DEFAULT;
    return new BString(value);
  }

  private BString(String value)
  {
    this.value = value;
  }

  /** The empty string. */
  public static final BString DEFAULT = new BString("");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BString.class);

  /**
   * Get the Java String.
   */
  public String getString() { return value; }

  /**
   * Compare the string with the text of the given object.
   */
  public int compareTo(Object obj)
  {
    return value.compareTo(obj.toString());
  }

  public int hashCode()
  {
    return value.hashCode();
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BString && ((BString)obj).value.equals(value);
  }

  /**
   * Write the length and the UTF-8 bytes of the string.
   */
  public void encode(DataOutput out)
    throws IOException
  {
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    byte[] bytes = new byte[in.readInt()];
    in.readFully(bytes);
    return make(new String(bytes, StandardCharsets.UTF_8));
  }

  public String encodeToString()
  {
    return value;
  }

  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  private final String value;
}
