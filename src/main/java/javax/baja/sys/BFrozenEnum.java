package javax.baja.sys;

import java.io.IOException;

import com.tridium.sys.schema.EnumType;

/**
 * BFrozenEnum is an enum whose range is fixed by its class:
 * each public static final instance field is one ordinal,
 * tagged with the field's name.
 */
public abstract class BFrozenEnum
  extends BEnum
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);

  protected BFrozenEnum(int ordinal)
  {
    this.ordinal = ordinal;
  }

  public final int getOrdinal() { return ordinal; }

  public final BEnumRange getRange()
  {
    return EnumType.of(getClass()).getRange();
  }

  public int hashCode() { return ordinal; }

  public boolean equals(Object obj)
  {
    return obj != null && obj.getClass() == getClass() && ((BFrozenEnum)obj).ordinal == ordinal;
  }



  public String encodeToString()
  {
    return getTag();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return getRange().get(s);
    }
    catch (InvalidEnumException e)
    {
      throw new IOException("Invalid tag " + s + " for " + getType());
    }
  }

  private final int ordinal;
}
