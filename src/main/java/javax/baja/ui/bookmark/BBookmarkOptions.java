/*
 * An options component whose single property is the root folder of the bookmark tree, defaulting
 * to a folder named from the bajaui lexicon, with make() handing out one shared loaded instance.
 */
package javax.baja.ui.bookmark;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.util.UiLexicon;

/**
 * BBookmarkOptions
 *
 */
public class BBookmarkOptions extends BOptions {
  /*-
  class BBookmarkOptions
  {
   properties
   {
     rootFolder: BBookmarkFolder = new BBookmarkFolder(UiLexicon.bajaui().getText("bookmarks.bookmark"))
       -- The root folder of the bookmark tree contained in this options.
   } 
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "rootFolder"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>rootFolder</i> property.
   */
  public static final Property rootFolder = newProperty(0, new BBookmarkFolder(UiLexicon.bajaui().getText("bookmarks.bookmark")), null);
  
  /**
   * AutoGetter for the <i>rootFolder</i> property.
   * @see #rootFolder
   */
  public BBookmarkFolder getRootFolder() { return (BBookmarkFolder)get(rootFolder); }
  
  /**
   * AutoSetter for the <i>rootFolder</i> property.
   * @see #rootFolder
   */
  public void setRootFolder(BBookmarkFolder v) { set(rootFolder, v, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registered when the class initializes; make passes it to load to obtain an instance of this
   * type.
   */
  public static final Type TYPE = Sys.loadType(BBookmarkOptions.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  private static BBookmarkOptions options;
  /**
   * Loads on the first call and then returns the cached static instance, so every caller shares
   * the same object and later calls do not reload.
   */
  public static BBookmarkOptions make()
  {
    if (options == null) options = (BBookmarkOptions) load(TYPE);
    return options;
  }
}
