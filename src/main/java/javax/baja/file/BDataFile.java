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
 * BDataFile is the base of the file types: a component that
 * stands for one file with contents, kept in its store.
 */
public class BDataFile
  extends BComponent
  implements BIDataFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataFile.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BDataFile(BIFileStore store)
  {
    this.store = store;
  }

  public BDataFile()
  {
  }

////////////////////////////////////////////////////////////////
// BIFile
////////////////////////////////////////////////////////////////

  public BIFileStore getStore() { return store; }

  /**
   * Set the store that holds the file.
   */
  public void setStore(BIFileStore store)
  {
    this.store = store;
  }

  public BFileSpace getFileSpace() { return store.getFileSpace(); }

  public FilePath getFilePath() { return store.getFilePath(); }

  public String getFileName() { return store.getFileName(); }

  public String getExtension() { return store.getExtension(); }

  /**
   * A data file is no directory.
   */
  public boolean isDirectory() { return false; }

  public long getSize() { return store.getSize(); }

  public BAbsTime getLastModified() { return store.getLastModified(); }

  /**
   * Get the MIME type; the file types override this.
   */
  public String getMimeType() { return "application/octet-stream"; }

  public InputStream getInputStream()
    throws IOException
  {
    return store.getInputStream();
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    return store.getOutputStream();
  }

  public byte[] read()
    throws IOException
  {
    return store.read();
  }

  public void delete()
    throws IOException
  {
    store.delete();
  }

  /**
   * Get the permissions the store gives the context.
   */
  public BPermissions getPermissions(Context cx)
  {
    return store.getPermissions(this, cx);
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("file.png");

////////////////////////////////////////////////////////////////
// BINavNode
////////////////////////////////////////////////////////////////

  public String getNavName() { return getFileName(); }

  public String getNavDisplayName(Context cx) { return getFileName(); }

  public String getNavDescription(Context cx) { return getMimeType(); }

  public BINavNode getNavParent()
  {
    BFileSpace space = getFileSpace();
    FilePath parent = getFilePath().getParent();
    if (space == null || parent == null) return space;
    BIFile dir = space.findFile(parent);
    return dir == null ? space : dir;
  }

  public boolean hasNavChildren() { return false; }

  public BINavNode getNavChild(String navName) { return null; }

  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  public BIcon getNavIcon() { return getIcon(); }

  /**
   * Get the ord of the file: its space's ord and its path.
   */
  public BOrd getNavOrd()
  {
    BFileSpace space = getFileSpace();
    if (space == null) return BOrd.make(getFilePath());
    return BOrd.make(space.getNavOrd(), getFilePath()).normalize();
  }

  /**
   * Get the ord of the file from the root, the same as its nav ord.
   */
  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  /**
   * Get the ord of the file within its session: its path.
   */
  public BOrd getOrdInSession() { return BOrd.make(getFilePath()); }

  public String toString(Context cx)
  {
    return String.valueOf(getFilePath());
  }

  private BIFileStore store;
}
