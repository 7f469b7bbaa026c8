package javax.baja.file;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFileScheme resolves "file:" paths in the file space of the base,
 * or in the local file system when the base is no file space.
 */
public class BFileScheme
  extends BOrdScheme
{
  /** The one instance. */
  public static final BFileScheme INSTANCE = new BFileScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileScheme.class);

  private BFileScheme()
  {
    super("file");
  }

  /**
   * Parse the body into a FilePath.
   */
  public OrdQuery parse(String body)
  {
    return new FilePath(getId(), body);
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    FilePath path = query instanceof FilePath ? (FilePath)query : new FilePath(query.getScheme(), query.getBody());
    BObject obj = base == null ? null : base.get();
    BFileSpace space = obj instanceof BFileSpace ? (BFileSpace)obj : BFileSystem.INSTANCE;
    if (path.getBody().isEmpty()) return new OrdTarget(base, space);
    BIFile file = space.findFile(path);
    if (file == null) throw new UnresolvedException("No file " + path + " in " + space);
    return new OrdTarget(base, (BObject)file);
  }
}
