/*
 * Struct holding one message header as a name and a string value, both empty by default. make
 * builds a fresh instance and fills both properties through the generated setters.
 * BEmailHeaderList stores these structs as its children and matches them on headerName.
 */
package javax.baja.email;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmailHeader
  extends BStruct
{                     
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code headerName} property.
   * This slot specifies the name of the desired header or X header.
   * @see #getHeaderName
   * @see #setHeaderName
   */
  public static final Property headerName = newProperty(0, "", null);
  
  /**
   * Get the {@code headerName} property.
   * This slot specifies the name of the desired header or X header.
   * @see #headerName
   */
  public String getHeaderName() { return getString(headerName); }
  
  /**
   * Set the {@code headerName} property.
   * This slot specifies the name of the desired header or X header.
   * @see #headerName
   */
  public void setHeaderName(String v) { setString(headerName, v, null); }

////////////////////////////////////////////////////////////////
// value
////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code value} property.
   * This slot specifies a value for the corresponding header.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(0, "", null);
  
  /**
   * Get the {@code value} property.
   * This slot specifies a value for the corresponding header.
   * @see #value
   */
  public String getValue() { return getString(value); }
  
  /**
   * Set the {@code value} property.
   * This slot specifies a value for the corresponding header.
   * @see #value
   */
  public void setValue(String v) { setString(value, v, null); }

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  /**
   * @return the runtime type for BEmailHeader
  */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmailHeader.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public static BEmailHeader make(String headerName, String value)
  {
    // Each call builds a new struct. Unlike BEmailAddress, the struct stays mutable through its
    // setters after it is returned.
    BEmailHeader header = new BEmailHeader();
    header.setHeaderName(headerName);
    header.setValue(value);
    return header;
  }
  
  /**
   * NULL is an ordinary instance that holds the empty defaults for both properties.
   */
  public static final BEmailHeader NULL = new BEmailHeader();
    
}
