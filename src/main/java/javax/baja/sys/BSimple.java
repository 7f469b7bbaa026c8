package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.data.BIDataValue;
import javax.baja.io.BIEncodable;

/**
 * BSimple is an immutable value with a binary and a
 * string encoding.
 */
public abstract class BSimple
  extends BValue
  implements BIDataValue, BIEncodable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimple.class);

  public final boolean isSimple() { return true; }

  /**
   * Simples are immutable, so a copy is the value itself.
   */
  public BValue newCopy(CopyHints hints) { return this; }

  /**
   * Simples are immutable, so a copy is the value itself.
   */
  public BValue newCopy() { return this; }

  /**
   * Simples are immutable, so a copy is the value itself.
   */
  public BValue newCopy(boolean exact) { return this; }

  /**
   * Return true if this is the type's null value; none by default.
   */
  public boolean isNull() { return false; }

  public abstract boolean equals(Object obj);

  /**
   * Write this value to the output, by default its string encoding.
   */
  public void encode(DataOutput out) throws IOException
  {
    out.writeUTF(encodeToString());
  }

  /**
   * Read a value of this type from the input, by default
   * from its string encoding.
   */
  public BObject decode(DataInput in) throws IOException
  {
    return decodeFromString(in.readUTF());
  }

  /**
   * Write this value to the output for a context; by default
   * the context makes no difference.
   */
  public void encode(DataOutput out, Context cx) throws IOException
  {
    encode(out);
  }

  /**
   * Read a value of this type from the input for a context.
   */
  public BObject decode(DataInput in, Context cx) throws IOException
  {
    return decode(in);
  }

  /**
   * Get the string encoding of this value for a context.
   */
  public String encodeToString(Context cx) throws IOException
  {
    return encodeToString();
  }

  /**
   * Read a value of this type from its string encoding for a context.
   */
  public BObject decodeFromString(String s, Context cx) throws IOException
  {
    return decodeFromString(s);
  }

  /**
   * Get the string encoding of this value.
   */
  public abstract String encodeToString() throws IOException;

  /**
   * Read a value of this type from its string encoding.
   */
  public abstract BObject decodeFromString(String s) throws IOException;

  /**
   * The string encoding, or the exception text when it fails.
   */
  public String toString(Context cx)
  {
    try
    {
      return encodeToString();
    }
    catch (IOException e)
    {
      return e.toString();
    }
  }

  public String toString()
  {
    return toString(null);
  }
}
