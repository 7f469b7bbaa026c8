/*
 * Bookmark items that pair display text with an ord, kept in the bookmarkOrd property whose
 * default is BOrd.NULL.
 */
package javax.baja.ui.bookmark;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBookmark is a bookmark item which names an ord.
 */
public class BBookmark
  extends BBookmarkItem
{
  /** The ord the bookmark opens. */
  public static final Property bookmarkOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getBookmarkOrd() { return (BOrd)get(bookmarkOrd); }
  public void setBookmarkOrd(BOrd v) { set(bookmarkOrd, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBookmark.class);

  /**
   * Text and ord are always set; a null icon leaves the item's default icon in place rather than
   * clearing it.
   */
  public BBookmark(String text, BOrd ord, BIcon icon)
  {
    setText(text);
    setBookmarkOrd(ord);
    if (icon != null) setIcon(icon);
  }

  public BBookmark()
  {
  }
}
