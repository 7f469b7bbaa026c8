package javax.baja.sys;

/**
 * BINumeric is implemented by objects which stand for a number.
 */
public interface BINumeric
  extends BInterface
{
  double getNumeric();

  Type TYPE = Sys.loadType(BINumeric.class);
}
