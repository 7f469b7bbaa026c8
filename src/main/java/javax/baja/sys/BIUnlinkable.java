package javax.baja.sys;

/**
 * BIUnlinkable marks values which may not be carried by a link.
 */
public interface BIUnlinkable
  extends BInterface
{
}
