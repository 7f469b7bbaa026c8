package javax.baja.sys;

/**
 * NoSuchSlotException is thrown when attempting to get or set
 * an unknown slot on at type.
 *
 */
public class NoSuchSlotException
  extends BajaRuntimeException
{

  public NoSuchSlotException(String str)
  {
    super(str);
  }

  public NoSuchSlotException(Type type, Slot slot)
  {
    super(type + "." + slot.getName());
  }

}
