package javax.baja.sys;

import java.util.Arrays;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * BBlob is an immutable array of bytes; its string encoding
 * is hex.
 */
public final class BBlob
  extends BSimple
{
  /**
   * Get the BBlob of a copy of the bytes.
   */
  public static BBlob make(byte[] bytes)
  {
    return new BBlob(bytes.clone());
  }

  private BBlob(byte[] bytes)
  {
    this.bytes = bytes;
  }

  public static final BBlob DEFAULT = new BBlob(new byte[0]);

  /**
   * Get a copy of the bytes.
   */
  public byte[] copyBytes()
  {
    return bytes.clone();
  }

  public int hashCode()
  {
    return Arrays.hashCode(bytes);
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BBlob && Arrays.equals(((BBlob)obj).bytes, bytes);
  }

  public String encodeToString()
  {
    return ByteArrayUtil.toHexString(bytes);
  }

  public BObject decodeFromString(String s)
  {
    return new BBlob(ByteArrayUtil.hexStringToBytes(s));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlob.class);

  private final byte[] bytes;
}
