package javax.baja.sys;

/**
 * BValue is an object which can be stored in a property.
 */
public abstract class BValue
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValue.class);

  public boolean isValue() { return true; }

  /**
   * Make a copy of this value.
   */
  public BValue newCopy()
  {
    return newCopy(new CopyHints());
  }

  /**
   * Make a copy of this value; an exact copy keeps handles.
   */
  public BValue newCopy(boolean exact)
  {
    CopyHints hints = new CopyHints();
    hints.keepHandles = exact;
    hints.defaultOnClone = !exact;
    return newCopy(hints);
  }

  /**
   * Make a copy of this value as the hints say.
   */
  public abstract BValue newCopy(CopyHints hints);
}
