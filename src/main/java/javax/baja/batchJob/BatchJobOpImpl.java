/*
 * Wraps a Context and forwards user, facet and language queries to it, while keeping its own
 * HashMap of attributes. When the wrapped context is null, the queries fall back to no user,
 * BFacets.DEFAULT, a null facet and the system language. The set and remove methods return
 * whatever the map returns, which is the previous value or null.
 */
package javax.baja.batchJob;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;

public class BatchJobOpImpl implements BatchJobOp
{
  private Context base;
  public BatchJobOpImpl(Context base) 
  {
    this.base = base;
  }

  public Object setAttribute(Object header, Object value)
  {
    return attributes.put(header, value);
  }
  
  public Object getAttribute(Object header)
  {
    return attributes.get(header);
  }

  public Object removeAttribute(Object header)
  {
    return attributes.remove(header);
  }
  
  public void removeAllAttributes()
  {
    attributes.clear();
  }
  
  public Context getBase() { return base; }
  
  public BUser getUser()  { return base == null ? null : base.getUser(); }

  public BFacets getFacets() { return base == null ? BFacets.DEFAULT : base.getFacets(); }
  
  public BObject getFacet(String name)  { return base == null ? null : base.getFacet(name); }

  public String getLanguage() { return base == null ? Sys.getLanguage() : base.getLanguage(); }
  
  private Map<Object, Object> attributes = new HashMap<Object, Object>();
}
