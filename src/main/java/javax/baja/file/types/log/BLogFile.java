/*
 * Adds the log file type and the BILogFile interface to BTextFile and changes no behavior of it.
 */
package javax.baja.file.types.log;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BTextFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLogFile is a plain text log file.
 *
 */
public class BLogFile extends BTextFile implements BILogFile
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BLogFile(BIFileStore store)
  {
    super(store);
  }

  /**
   * Makes a log file with no store, while the other constructor passes its store on to BTextFile.
   */
  public BLogFile()
  {
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLogFile.class);

}
