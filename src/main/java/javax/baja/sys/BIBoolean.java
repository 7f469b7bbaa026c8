package javax.baja.sys;

/**
 * BIBoolean is implemented by objects which stand for a boolean.
 */
public interface BIBoolean
  extends BInterface
{
  boolean getBoolean();
}
