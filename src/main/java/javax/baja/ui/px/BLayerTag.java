package javax.baja.ui.px;

import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLayerTag is a struct which wraps the name of a layer.
 */
public class BLayerTag
  extends BStruct {
    
  /**
   * Slot for layerName property.
   * @see #getLayerName
   * @see #setLayerName
   */
  public static final Property layerName = newProperty(0, "", null);
  
  /**
   * Get the value of this tag.
   * @see #setLayerName
   * @see #layerName
   */
  public String getLayerName() { return getString(layerName); }
  
  /**
   * Set the value of this tag.
   * @see #getLayerName
   * @see #layerName
   */
  public void setLayerName(String v) { setString(layerName, v, null); }

////////////////////////////////////////////////////////////////
// Struct
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLayerTag.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * No-arg constructor.
   */
  public BLayerTag() {}
  
  /**
   * Construct with an initial layer name value.
   */
  public BLayerTag(String name)
  {
    setLayerName(name);
  }
  
  /*
   * Returns if null
   * @return Is null
   */
  public boolean isNull()
  {
    return this.equals(NULL) || (getLayerName().length() == 0);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  /**
   * Null
   */
  public static final BLayerTag NULL = new BLayerTag(BString.DEFAULT.toString());
}
