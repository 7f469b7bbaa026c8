package javax.baja.sys;

/**
 * DuplicateSlotException is thrown when a slot is added
 * or renamed to a name that is already taken.
 */
public class DuplicateSlotException
  extends BajaRuntimeException
{
  public DuplicateSlotException(Slot slot)
  {
    super(String.valueOf(slot));
  }
}
