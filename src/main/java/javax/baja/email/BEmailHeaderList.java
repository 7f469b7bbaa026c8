/*
 * Vector of BEmailHeader children that offers header-style access. Adding a header appends a new
 * child, while lookups and removal scan all children and match names without regard to case.
 * setHeader removes every match before appending a single new header. Several headers may share a
 * name, so getHeader returns an array rather than one value.
 */
package javax.baja.email;

import javax.baja.nre.util.Array;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmailHeaderList
  extends BVector
{
//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  /**
   * @return the runtime type for BEmailHeaderList
  */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmailHeaderList.class);

  ////////////////////////////////////////////////////////////////
  // Email Header API
  ////////////////////////////////////////////////////////////////
  
  /**
   * Add a new header of the given name and value
   * 
   * @param name is the name of the header to add
   * @param value will be the value attached to the header name
   * 
   */
  public void addHeader(String name, String value)
  {
    // Passing null as the slot name leaves naming to the vector, so headers with the same header
    // name can exist as separate children.
    add(null, BEmailHeader.make(name, value));
  }

  /**
   * Set a header of the given name and value,
   * and removes  an existing header(s) of the given name.
   * 
   * @param name is the name of the header to add
   * @param value will be the value attached to the header name
   * 
   */
  public void setHeader(String name, String value)
  {
    // Removal runs first so that the new header is the only one with that name. For example, two
    // "X-Tag" headers become one that holds the new value.
    removeHeader(name);
    addHeader(name, value);
  }

  /**
   * Return all the headers with the specified name
   * @param headerName is the name of the desired header
   * @return the header objects matching the given header name
   * 
   */
  public BEmailHeader[] getHeader(String headerName)
  {
    Array<BEmailHeader> returnValue = new Array<BEmailHeader>(BEmailHeader.class);
    BEmailHeader[] headers = this.getChildren(BEmailHeader.class);
    for(int i=0; i<headers.length; ++i)
    {
      // equalsIgnoreCase lets "subject" find a header added as "Subject". A null headerName
      // matches nothing.
      if(headers[i].getHeaderName().equalsIgnoreCase(headerName))
          returnValue.add(headers[i]);
    }
    
    // trim turns the collected matches into a BEmailHeader array, which is empty when nothing
    // matched.
    return returnValue.trim();
  }

  /**
   * Return all the headers of the email
   */
  public BEmailHeader[] getHeaders()
  {
    return getChildren(BEmailHeader.class);
  }

  /**
   * Remove all the headers matching the given name
   * @param headerName is the name of the header
   * 
   */
  public void removeHeader(String headerName)
  {
    // The children are copied into an array before any removal, so removing slots from the vector
    // does not disturb this loop.
    BEmailHeader[] headers = this.getChildren(BEmailHeader.class);
    for(int i=0; i<headers.length; ++i)
    {
      if(headers[i].getHeaderName().equalsIgnoreCase(headerName))
        this.remove(headers[i]);
    }
  }
}
