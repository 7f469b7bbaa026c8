/*
 * One row per facet of an alarm: it links the alarm record row and the shared facet-name row, and
 * holds the value as a marshalled string. Both make methods build the row without inserting it;
 * only the facet-name lookup may insert, in the session passed in. resolveFacetName turns the name
 * reference back into its row.
 */
package javax.baja.alarmOrion;

import java.io.IOException;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.data.DataUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmFacetValue is one facet of an alarm: its name's row and
 * its value, marshalled with its type.
 */
public class BOrionAlarmFacetValue
  extends BOrionObject
{
  public static final Property id = newProperty(Flags.SUMMARY | Flags.READONLY, -1, ID_KEY);
  public int getId() { return getInt(id); }

  public static final Property alarm = newProperty(Flags.SUMMARY, BRef.NULL, makeRef(BOrionAlarmRecord.TYPE));
  public BRef getAlarm() { return (BRef)get(alarm); }
  public void setAlarm(BRef v) { set(alarm, v, null); }

  public static final Property facetName = newProperty(Flags.SUMMARY, BRef.NULL, makeRef(BOrionAlarmFacetName.TYPE));
  public BRef getFacetName() { return (BRef)get(facetName); }
  public void setFacetName(BRef v) { set(facetName, v, null); }

  /**
   * Holds the marshalled text, in a column 1024 wide.
   */
  public static final Property value = newProperty(Flags.SUMMARY, "", BFacets.make("width", 1024));
  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmFacetValue.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

  /**
   * A new row of the record's facet of the name, with the marshalled value.
   */
  public static BOrionAlarmFacetValue make(String name, String value, BOrionAlarmRecord record, OrionSession session)
  {
    BOrionAlarmFacetValue row = new BOrionAlarmFacetValue();
    row.setAlarm(BRef.make(record));
    // May insert a new name row into the session when the name has none yet.
    row.setFacetName(BRef.make(BOrionAlarmFacetName.get(name, session)));
    // Stored as given, so this overload expects text that is already marshalled.
    row.setValue(value);
    return row;
  }

  /**
   * A new row of the record's facet of the name, with the value.
   */
  public static BOrionAlarmFacetValue make(String name, BObject value, BOrionAlarmRecord record, OrionSession session)
  {
    try
    {
      // Marshals with DataUtil and then builds through the string overload, so both paths store
      // the value in the same form.
      return make(name, DataUtil.marshal(value), record, session);
    }
    catch (IOException e)
    {
      // A value that cannot be marshalled becomes an unchecked BajaRuntimeException naming the
      // facet, and no row is built for it.
      throw new BajaRuntimeException("Facet " + name + " can not be marshalled.", e);
    }
  }

  /**
   * The row of the facet's name.
   */
  public BOrionAlarmFacetName resolveFacetName(OrionSession session)
  {
    // Reads the name row by the id held in the reference; the reference carries an id, not the
    // name.
    return (BOrionAlarmFacetName)session.read(BOrionAlarmFacetName.ORION_TYPE,
      new PropertyValue(BOrionAlarmFacetName.id, BInteger.make(getFacetName().getId())));
  }
}
