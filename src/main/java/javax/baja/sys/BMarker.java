package javax.baja.sys;

/**
 * BMarker is the value of a tag that only marks: it has one
 * instance and stands for nothing but its presence.
 */
public final class BMarker
  extends BSimple
{
  /** The marker. */
  public static final BMarker MARKER = new BMarker();

  /** The marker. */
  public static final BMarker DEFAULT = MARKER;

  private BMarker()
  {
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMarker.class);

  public int hashCode() { return 0x4D; }

  public boolean equals(Object obj) { return obj instanceof BMarker; }

  public String encodeToString() { return "M"; }

  public BObject decodeFromString(String s) { return MARKER; }
}
