package javax.baja.ui.bookmark;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBookmarkFolder is a bookmark item whose children are bookmarks
 * and folders.
 */
public class BBookmarkFolder
  extends BBookmarkItem
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBookmarkFolder.class);

  public BBookmarkFolder(String text)
  {
    setText(text);
  }

  public BBookmarkFolder()
  {
  }
}
