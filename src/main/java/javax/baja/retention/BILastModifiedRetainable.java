package javax.baja.retention;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BILastModifiedRetainable extends BIRetainable {

  /**
   * Returns the time the object was last modified
   * @return the last modified time
   */
  BAbsTime getLastModified();

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BILastModifiedRetainable.class);
}
