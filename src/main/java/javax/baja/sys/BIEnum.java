package javax.baja.sys;

/**
 * BIEnum is implemented by objects which stand for an enum value.
 */
public interface BIEnum
  extends BInterface
{
  /**
   * Get the enum value.
   */
  BEnum getEnum();
}
