package javax.baja.space;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.CopyHints;

/**
 * LoadCallbacks let a space load the slots of its components
 * on demand and take part in copying them.
 */
public interface LoadCallbacks
{
  /**
   * Copy the values, or return null (or a null first element)
   * to let the component copy itself.
   */
  BValue[] newCopy(BValue[] values, CopyHints hints);

  /**
   * Load the slots of the component if they are not loaded yet.
   */
  void loadSlots(BComponent component);

  /**
   * Return true if the space loads the slots of its components on demand.
   */
  boolean isLazyLoad();
}
