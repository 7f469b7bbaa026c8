package javax.baja.alarm;

import java.io.IOException;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmDatabase is where the alarm service keeps its alarm records.
 */
public abstract class BAlarmDatabase
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDatabase.class);

  /**
   * Open the database for use.
   */
  public abstract void open()
    throws IOException;

  /**
   * Close the database.
   */
  public abstract void close();

  /**
   * A connection to read and write records.
   */
  public abstract AlarmDbConnection getDbConnection(Context cx);
}
