package javax.baja.file.types.log;

import javax.baja.file.BIDataFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BILogFile is the interface for log files.
 *
 */
@NiagaraType
public interface BILogFile
  extends BIDataFile
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
    
  public static final Type TYPE = Sys.loadType(BILogFile.class);
}
