package javax.baja.driver.util;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIPollable is implemented by objects which are polled at a poll frequency.
 */
public interface BIPollable
  extends BInterface
{
  BPollFrequency getPollFrequency();

  /**
   * Type for interface.
   */
  public static final Type TYPE = Sys.loadType(BIPollable.class);
}
