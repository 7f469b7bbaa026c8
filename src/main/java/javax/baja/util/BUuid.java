package javax.baja.util;

import java.io.IOException;
import java.util.UUID;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUuid is a universally unique id, encoded in the standard
 * 8-4-4-4-12 hex form.
 */
@NiagaraType
public final class BUuid
  extends BSimple
{
  /**
   * Make a new random id.
   */
  public static BUuid make()
  {
    return new BUuid(UUID.randomUUID());
  }

  /**
   * Make an id from its string encoding.
   */
  public static BUuid make(String s)
  {
    return new BUuid(UUID.fromString(s.trim()));
  }

  /**
   * The all-zero id.
   */
  public static final BUuid DEFAULT = new BUuid(new UUID(0L, 0L));

  private BUuid(UUID uuid)
  {
    this.uuid = uuid;
  }

  public int hashCode()
  {
    return uuid.hashCode();
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BUuid && ((BUuid)obj).uuid.equals(uuid);
  }

  public String encodeToString()
  {
    return uuid.toString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(s);
    }
    catch (IllegalArgumentException e)
    {
      throw new IOException("Invalid uuid: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUuid.class);

  private final UUID uuid;
}
