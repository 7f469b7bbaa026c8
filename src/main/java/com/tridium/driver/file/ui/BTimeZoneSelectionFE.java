/*
 * Picks one BTimeZone from a single-select drop-down. Each load refills the list from the time
 * zone database and selects the loaded zone, and save returns the selected item. Changes in the
 * drop-down mark the editor modified.
 */
package com.tridium.driver.file.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.timezone.TimeZoneDatabase;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.list.ListModel;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BTimeZoneSelectionFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }

  public BTimeZoneSelectionFE()
  {
    // Single selection, because the value is one time zone.
    timeZoneDropDown.getList().setMultipleSelection(false);

    linkTo("linkA", timeZoneDropDown, BListDropDown.valueModified, setModified);
    setContent(timeZoneDropDown);
  }

  protected void doSetReadonly(boolean readonly)
  {
    this.timeZoneDropDown.setDropDownEnabled(!readonly);
  }

  protected void doLoadValue(BObject value, Context context)
  {
    BTimeZone tz = (BTimeZone)value;

    this.getWbShell();

    TimeZoneDatabase database = TimeZoneDatabase.get();
    
    // The list is rebuilt on every load from the database's zone vector, whose BTimeZone children
    // become the items.
    ZoneListModel listModel = new ZoneListModel(database.getTimeZones());
    
    this.timeZoneDropDown.getList().setModel(listModel);
    // Selecting the loaded value only after the model is set makes the drop-down show it.
    this.timeZoneDropDown.setSelectedItem(tz);
  }

  protected BObject doSaveValue(BObject original, Context cx) throws Exception
  {
    // Returns the drop-down's current selection, cast to BTimeZone.
    return (BTimeZone)this.timeZoneDropDown.getSelectedItem();
  }

  private static class ZoneListModel extends ListModel
  {
    public ZoneListModel(BVector zones)
    {
      this.items = zones.getChildren(BTimeZone.class);
    }

    public ZoneListModel(BTimeZone[] tzs)
    {
      this.items = tzs;
    }

    public int getItemCount()
    {
      return items.length;
    }

    public BTimeZone getTimeZone(int row)
    {
      return items[row];
    }

    public Object getItem(int row)
    {
      return getTimeZone(row);
    }

    /**
     * Row indexes map straight onto this array; getItem goes through getTimeZone.
     */
    BTimeZone[] items;
  }

  private BListDropDown timeZoneDropDown = new BListDropDown();

  public static final Type TYPE = Sys.loadType(BTimeZoneSelectionFE.class);
}
