package javax.baja.sys;

/**
 * BInterface is the super interface of the framework's
 * interface types (the BI-types).
 */
public interface BInterface
  extends BIObject
{
}
