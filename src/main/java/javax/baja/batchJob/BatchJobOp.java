/*
 * Declares an attribute store keyed by arbitrary objects, with set, get, single-removal and
 * clear-all operations.
 */
package javax.baja.batchJob;

import javax.baja.sys.Context;

/**
 * A Context that can also carry arbitrary attributes while a job stage runs.
 */
public interface BatchJobOp
  extends Context
{
  public Object setAttribute(Object header, Object value);
  
  public Object getAttribute(Object header);
  
  public Object removeAttribute(Object header);
  
  public void removeAllAttributes();
}
