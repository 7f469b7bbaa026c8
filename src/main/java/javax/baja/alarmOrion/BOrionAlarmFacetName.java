/*
 * Maps a facet name to one shared row, so facet value rows refer to the name by id instead of
 * repeating its text. get finds the row by its name and inserts a new row when none is found.
 */
package javax.baja.alarmOrion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmFacetName is the row of one facet name, shared by the
 * facet values of that name.
 */
public class BOrionAlarmFacetName
  extends BOrionObject
{
  public static final Property id = newProperty(Flags.SUMMARY | Flags.READONLY, -1, ID_KEY);
  public int getId() { return getInt(id); }

  /**
   * The name column is marked unique and is 256 wide.
   */
  public static final Property facetName = newProperty(Flags.SUMMARY, "",
    BFacets.make(BFacets.make("unique", true), BFacets.make("width", 256)));
  public String getFacetName() { return getString(facetName); }
  public void setFacetName(String v) { setString(facetName, v, null); }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmFacetName.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

  /**
   * The row of the name, made if there is none.
   */
  public static BOrionAlarmFacetName get(String name, OrionSession session)
  {
    // Looks up the row by its exact name; the read gives null when no row has that name.
    BOrionAlarmFacetName row = (BOrionAlarmFacetName)session.read(ORION_TYPE,
      new PropertyValue(facetName, BString.make(name)));
    if (row == null)
    {
      row = new BOrionAlarmFacetName();
      row.setFacetName(name);
      // The insert runs in the caller's session, so it belongs to whatever transaction that
      // session is in.
      session.insert(row);
    }
    return row;
  }
}
