/*
 * A component holding one bookmark entry's display text and icon location as framework properties,
 * with a default text and a standard bookmark icon. The slot, getter, setter and TYPE declarations
 * follow the framework's property pattern, and getIcon turns the stored ord list into a BIcon on
 * demand.
 */
package javax.baja.ui.bookmark;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBookmarkItem
 *
 */
public class BBookmarkItem extends BComponent {
  /*-
  class BBookmarkItem
  {
    properties
    {
      text : String = BookmarkItem   
        -- Text of the menu item/folder title
        
      iconOrd: BOrdList = BIcon.std("bookmark.png").getOrdList()
        -- Icon to visually represent this menu item/folder
    }
     
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "text"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>text</i> property.
   */
  public static final Property text = newProperty(0, "BookmarkItem", null);
  
  /**
   * AutoGetter for the <i>text</i> property.
   * @see #text
   */
  public String getText() { return getString(text); }
  
  /**
   * AutoSetter for the <i>text</i> property.
   * @see #text
   */
  public void setText(String v) { setString(text, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "iconOrd"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>iconOrd</i> property.
   */
  public static final Property iconOrd = newProperty(0, BIcon.std("bookmark.png").getOrdList(), null);
  
  /**
   * AutoGetter for the <i>iconOrd</i> property.
   * @see #iconOrd
   */
  public BOrdList getIconOrd() { return (BOrdList)get(iconOrd); }
  
  /**
   * AutoSetter for the <i>iconOrd</i> property.
   * @see #iconOrd
   */
  public void setIconOrd(BOrdList v) { set(iconOrd, v, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registered by Sys.loadType when the class initializes and reported by getType.
   */
  public static final Type TYPE = Sys.loadType(BBookmarkItem.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BIcon getIcon() { 
    // The icon is built from iconOrd on the first call and the cached instance is returned on
    // later calls until iconOrd changes.
    if (icon == null || !icon.getOrdList().equals(getIconOrd())) 
      icon = BIcon.make(getIconOrd());
    return icon; 
  }
  private BIcon icon = null;
  
  /**
   * Only the icon's ord list is stored, in the iconOrd property; the icon object itself is not
   * kept, and a null icon throws NullPointerException.
   */
  public void setIcon(BIcon icon) {
    setIconOrd(icon.getOrdList());
  }    
  
}
