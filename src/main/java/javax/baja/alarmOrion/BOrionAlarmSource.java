package javax.baja.alarmOrion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmSource is the row of one alarm source ord, shared by the
 * alarms of the source.
 */
public class BOrionAlarmSource
  extends BOrionObject
{
  /** The widest source ord kept. */
  public static final int SOURCE_LENGTH = 255;

  public static final Property id = newProperty(Flags.SUMMARY | Flags.READONLY, -1, ID_KEY);
  public int getId() { return getInt(id); }

  public static final Property source = newProperty(Flags.SUMMARY, BOrd.NULL,
    BFacets.make(BFacets.make("unique", true), BFacets.make("width", SOURCE_LENGTH)));
  public BOrd getSource() { return (BOrd)get(source); }
  public void setSource(BOrd v) { set(source, v, null); }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmSource.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
}
