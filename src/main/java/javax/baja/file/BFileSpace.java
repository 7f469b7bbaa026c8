package javax.baja.file;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.registry.Registry;
import javax.baja.space.BSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;

/**
 * BFileSpace is a space of files and directories found by their
 * FilePaths.  It makes the component of a file from its store:
 * a BDirectory for a directory, otherwise the file type that the
 * registry gives for its extension.
 */
public abstract class BFileSpace
  extends BSpace
  implements BIFileSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSpace.class);

  /**
   * Make a file space with a nav name and the ord of the space
   * in its session.
   */
  protected BFileSpace(String name, BOrd ordInSession)
  {
    super(name, null, ordInSession);
  }

////////////////////////////////////////////////////////////////
// Files
////////////////////////////////////////////////////////////////

  /**
   * Get the file at the path, or null if there is none.
   */
  public abstract BIFile findFile(FilePath path);

  /**
   * Get the files in the directory at the path.
   */
  public abstract BIFile[] listFiles(FilePath dir);

  /**
   * Make an empty file at the path, with the directories on the
   * way to it, and return it; an existing file is returned as it is.
   */
  public abstract BIFile makeFile(FilePath path)
    throws Exception;

  /**
   * Make the directory at the path, with the directories on the
   * way to it, and return it.
   */
  public abstract BDirectory makeDir(FilePath path)
    throws Exception;

  /**
   * Get the files at the top of the space, under "/".
   */
  public BIFile[] listFiles()
  {
    return listFiles(new FilePath("/"));
  }

  /**
   * Make the component of a store: a BDirectory for a directory,
   * otherwise the registry's file type for its extension, or a
   * BDataFile if the registry has none or is not up.
   */
  protected BIFile makeFileFor(BIFileStore store)
  {
    if (store.isDirectory()) return new BDirectory(store);
    Registry registry = Sys.getRegistry();
    if (registry != null)
    {
      try
      {
        BObject file = registry.getFileTypeForExtension(store.getExtension()).getInstance();
        if (file instanceof BDataFile)
        {
          ((BDataFile)file).setStore(store);
          return (BDataFile)file;
        }
      }
      catch (TypeNotFoundException e)
      {
        // no file type for the extension: a plain data file
      }
    }
    return new BDataFile(store);
  }

////////////////////////////////////////////////////////////////
// BINavNode
////////////////////////////////////////////////////////////////

  public boolean hasNavChildren() { return true; }

  public BINavNode getNavChild(String navName)
  {
    return findFile(new FilePath("/").merge(navName));
  }

  public BINavNode[] getNavChildren() { return listFiles(); }
}
