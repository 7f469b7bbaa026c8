/*
 * Represents a directory of a file space as a component. Its name, path, modification time,
 * deletion and permissions come from its file store, while its contents are looked up by path
 * through the store's file space. It always reports itself as a directory, with no extension, MIME
 * type or size. Reading or writing its bytes fails with an IOException. As a navigation node, its
 * children are the space's files under its path, and its parent is the directory at the parent
 * path, falling back to the space.
 */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDirectory is a component that stands for a directory of a
 * file space; its nav children are the files in it.
 */
public class BDirectory
  extends BComponent
  implements BIFile, BIDirectory
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectory.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BDirectory(BIFileStore store)
  {
    this.store = store;
  }

  public BDirectory()
  {
  }

////////////////////////////////////////////////////////////////
// BIDirectory
////////////////////////////////////////////////////////////////

  /**
   * Get the files in this directory, from its space.
   */
  public BIFile[] listFiles()
  {
    BFileSpace space = getFileSpace();
    // Without a space there is nothing to list, so an empty array is returned instead of null.
    return space == null ? new BIFile[0] : space.listFiles(getFilePath());
  }

////////////////////////////////////////////////////////////////
// BIFile
////////////////////////////////////////////////////////////////

  public BIFileStore getStore() { return store; }

  public BFileSpace getFileSpace() { return store.getFileSpace(); }

  public FilePath getFilePath() { return store.getFilePath(); }

  public String getFileName() { return store.getFileName(); }

  /**
   * A directory has no extension.
   */
  public String getExtension() { return null; }

  /**
   * A directory has no MIME type.
   */
  public String getMimeType() { return null; }

  public boolean isDirectory() { return true; }

  /**
   * -1 marks a size that does not apply, as it does in the base file store.
   */
  public long getSize() { return -1; }

  public BAbsTime getLastModified() { return store.getLastModified(); }

  public InputStream getInputStream()
    throws IOException
  {
    // A directory has no byte contents; its files are reached through listFiles or the nav
    // children instead.
    throw new IOException("Cannot read directory " + getFilePath());
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    throw new IOException("Cannot write directory " + getFilePath());
  }

  public byte[] read()
    throws IOException
  {
    throw new IOException("Cannot read directory " + getFilePath());
  }

  public void delete()
    throws IOException
  {
    // Deletion is left to the store, which decides whether the directory can be removed; the base
    // store refuses with an IOException.
    store.delete();
  }

  public BPermissions getPermissions(Context cx)
  {
    return store.getPermissions(this, cx);
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("directory.png");

////////////////////////////////////////////////////////////////
// BINavNode
////////////////////////////////////////////////////////////////

  public String getNavName()
  {
    String name = getFileName();
    // A path with no name, such as a root, is named by its path body instead.
    return name == null ? getFilePath().getBody() : name;
  }

  public String getNavDisplayName(Context cx) { return getNavName(); }

  public String getNavDescription(Context cx) { return null; }

  public BINavNode getNavParent()
  {
    BFileSpace space = getFileSpace();
    FilePath parent = getFilePath().getParent();
    // At the top of the path the space itself is the parent; with no space, this returns null.
    if (space == null || parent == null) return space;
    BIFile dir = space.findFile(parent);
    // When no directory is found at the parent path, the space stands in as the parent.
    return dir == null ? space : dir;
  }

  /**
   * Returns true even for an empty directory, so a tree can show it as expandable without listing
   * it first.
   */
  public boolean hasNavChildren() { return true; }

  public BINavNode getNavChild(String navName)
  {
    BFileSpace space = getFileSpace();
    // The child's path is this path merged with the nav name, looked up in the space; without a
    // space there is no child.
    return space == null ? null : space.findFile(getFilePath().merge(navName));
  }

  public BINavNode[] getNavChildren() { return listFiles(); }

  public BIcon getNavIcon() { return getIcon(); }

  /**
   * Get the ord of the directory: its space's ord and its path.
   */
  public BOrd getNavOrd()
  {
    BFileSpace space = getFileSpace();
    if (space == null) return BOrd.make(getFilePath());
    // Joins the space's ord with this path and normalizes the result; without a space, the path
    // alone is the ord.
    return BOrd.make(space.getNavOrd(), getFilePath()).normalize();
  }

  /**
   * Get the ord of the file from the root, the same as its nav ord.
   */
  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  public String toString(Context cx)
  {
    return String.valueOf(getFilePath());
  }

  private BIFileStore store;
}
