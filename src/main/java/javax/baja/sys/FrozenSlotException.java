package javax.baja.sys;

/**
 * FrozenSlotException is thrown when attempting to modify
 * a frozen slot.
 *
 */
public class FrozenSlotException
  extends BajaRuntimeException
{

  public FrozenSlotException(String str)
  {
    super(str);
  }

  public FrozenSlotException(Slot slot)
  {
    super(String.valueOf(slot));
  }

}
