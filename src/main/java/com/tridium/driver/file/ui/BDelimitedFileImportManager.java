/*
 * Shows and edits the delimited-file history imports held in a file device's history archive
 * folder in a manager view. The manager supplies its own import model and an archive controller.
 * The model lists only delimited file imports plus the folder's own type, and offers new types
 * with the Excel CSV import first. Its columns are the base import columns, then three
 * config-override columns, then twelve delimited-file property columns. Each new import gets
 * default interval, facets and time zone overrides, and a history id taken from the device name.
 * The history device ext is looked up from the current archive folder once and then cached.
 */
package com.tridium.driver.file.ui;

import com.tridium.driver.file.BFileDevice;
import com.tridium.driver.file.history.BCsvFileImport;
import com.tridium.driver.file.history.BDelimitedFileImport;
import com.tridium.driver.file.history.BExcelCsvFileImport;
import com.tridium.driver.file.history.BFileHistoryDeviceExt;

import javax.baja.driver.history.BIArchiveFolder;
import javax.baja.driver.ui.history.ArchiveManagerController;
import javax.baja.driver.ui.history.BHistoryImportManager;
import javax.baja.driver.ui.history.ImportModel;
import javax.baja.history.BCollectionInterval;
import javax.baja.history.BHistoryId;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Provides functionality to import all point records in all parsed
 * delimited file import components in this file device's history
 * ext.  Also has functionality to declare delimited file imports
 * for any point records requiring history setup.
 *
 */
public class BDelimitedFileImportManager extends BHistoryImportManager {

  public javax.baja.sys.Type getType() { return TYPE; }

  protected ImportModel makeImportModel() 
  {
    // The model is bound to this manager, so its inner code can reach the cached device ext and
    // the shared column fields.
    return new DelimitedFileImportModel(this);
  }

  public MgrController makeController()
  {
    return (new ArchiveManagerController(this));
  }

  private BFileHistoryDeviceExt getDeviceExt()
  {
    // Only the first call reads the current value, and it must then be a BIArchiveFolder or the
    // cast throws; later calls return the cached ext even if the current value has changed.
    if (deviceExt != null)
      return deviceExt;
    
    BIArchiveFolder f = (BIArchiveFolder)getCurrentValue();
    deviceExt = (BFileHistoryDeviceExt)f.getDeviceExt();
    return deviceExt;
  }

  private BFileDevice getDevice()
  {
    BFileHistoryDeviceExt devExt = getDeviceExt();
    // A null ext gives a null device; otherwise the ext's device is cast to BFileDevice.
    if (devExt == null) return null;
    else                return (BFileDevice)devExt.getDevice();
  }

  private class DelimitedFileImportModel extends ImportModel
  {
    public DelimitedFileImportModel(BHistoryImportManager manager)
    {
      super(manager);
    }

    /**
     * Include this type of import and the type of the current
     * archive folder.
     */
    public javax.baja.sys.Type[] getIncludeTypes()
    {
      BObject val = getManager().getCurrentValue();
      // Without an archive folder as the current value, only delimited file imports are included.
      if (val instanceof BIArchiveFolder)
      {
        BIArchiveFolder folder = (BIArchiveFolder)val;
        javax.baja.sys.Type folderType = folder.getArchiveFolderType();
        return new javax.baja.sys.Type[] { BDelimitedFileImport.TYPE, folderType };
      }
      
      return new javax.baja.sys.Type[] { BDelimitedFileImport.TYPE };
    }

  /**
   * For example, if makeArray gives [A, ExcelCsv, B], the match is at i = 1 and the result becomes
   * [ExcelCsv, A, B]; if ExcelCsv is absent, the array is returned unchanged.
   */
  public MgrTypeInfo[] getNewTypes()
  {
    // move the Excel CSV import type to the front of the new types list,
    // keeping the order of the remaining types.

    MgrTypeInfo[] result = MgrTypeInfo.makeArray(BDelimitedFileImport.TYPE);
    MgrTypeInfo excelInfo = MgrTypeInfo.make(BExcelCsvFileImport.TYPE);

    for (int i = 0, len = result.length; i < len; i++)
    {
      if (result[i].equals(excelInfo))
      {
        // The copy has the same length because one entry is only moved: slot 0 takes the match and
        // idx fills the rest in their old order.
        MgrTypeInfo[] tmp = new MgrTypeInfo[len];
        tmp[0] = result[i];
        for (int j = 0, idx = 1; j < len; j++)
        {
          if (j != i)
            tmp[idx++] = result[j];
        }

        result = tmp;
        break;
      }
    }
    
    return result;
  }

    protected MgrColumn[] makeColumns()
    {
      MgrColumn[] superCols = super.makeColumns();
      
      // The extra 3 slots hold the interval, valueFacets and timeZone config columns; with, say, 4
      // base columns the array has 4 + 12 + 3 = 19 entries.
      MgrColumn[] result = new MgrColumn[
        superCols.length + BDelimitedFileImportManager.this.mcols.length + 3]; 
      int index = 0; 

      for (int i = 0; i < superCols.length; i++, index++)
      {
        result[index] = superCols[i];
      }

      // These config column names must match the slot names that newInstance adds to the config
      // overrides, or the columns would find no values.
      result[index++] = new ConfigColumn("interval", 
        lex.getText("HistoryConfig.interval"), 3, BCollectionInterval.IRREGULAR);

      result[index++] = new ConfigColumn("valueFacets", 
        lex.getText("HistoryConfig.valueFacets"), 3, BFacets.DEFAULT);

      // The time zone uses its own column class so that its cells are edited with the time zone
      // drop-down editor.
      result[index++] = new TimeZoneConfigColumn("timeZone", 
        lex.getText("HistoryConfig.timeZone"), 3, BTimeZone.DEFAULT);

      for (int i = 0; i < BDelimitedFileImportManager.this.mcols.length; i++, index++)
      {
        result[index] = BDelimitedFileImportManager.this.mcols[i];
      }

      return result;
    }

    public BComponent newInstance(MgrTypeInfo type) throws Exception
    {
      // The cast holds because every new type offered comes from BDelimitedFileImport.TYPE.
      BDelimitedFileImport descriptor = (BDelimitedFileImport)super.newInstance(type);

      // set default values for the config overrides.
      BComponent overrides = descriptor.getConfigOverrides();
      // The defaults are an irregular interval, facets with a null unit, and the local time zone;
      // the fieldEditor facet on timeZone selects driver:TimeZoneSelectionFE.
      overrides.add("interval", BCollectionInterval.IRREGULAR, 0);
      overrides.add("valueFacets", BFacets.make("units", BUnit.NULL), 0);
      BTimeZone tz = BTimeZone.getLocal();
      overrides.add("timeZone", tz, 0,
        BFacets.make("fieldEditor", BString.make("driver:TimeZoneSelectionFE")), null);

      // sets the history id to be the device name.
      try {
        // The device name is escaped so that it forms a valid history id part, and the history
        // name is left empty. Any exception here, including one when no device is found, is
        // printed and the descriptor is still returned.
        String escDevice = SlotPath.escape(BDelimitedFileImportManager.this.getDevice().getName());
        descriptor.setHistoryId(BHistoryId.make(escDevice, ""));
      } catch (Exception e) {
        System.out.println("Cannot set default History Id for new Delimited "+
          "File Import Descriptor.");
        e.printStackTrace();
      }

      return descriptor;
    }
  }

  /**
   * The lexicon supplies the display names of the config columns.
   */
  static final Lexicon lex = Lexicon.make("driver");

  /**
   * Set only by getDeviceExt, the first time it runs.
   */
  private BFileHistoryDeviceExt deviceExt;

  /**
   * The twelve property columns are shared by every row; their display order is set by mcols, not
   * by the order they are declared here.
   */
  MgrColumn fileCol               = new MgrColumn.Prop(BDelimitedFileImport.file,                 1);
  /**
   * The delimiter column uses DelimiterImportProp, so it has no editor when CSV imports are
   * selected.
   */
  MgrColumn delimiterCol          = new DelimiterImportProp(BDelimitedFileImport.delimiter,        1);
  MgrColumn tstampFormatCol       = new MgrColumn.Prop(BDelimitedFileImport.timestampFormat,       3);
  MgrColumn valueFormatCol        = new MgrColumn.Prop(BDelimitedFileImport.valueFormat,           1);
  MgrColumn tstampIndexCol        = new MgrColumn.Prop(BDelimitedFileImport.timestampColumnIndex,  3);
  MgrColumn valueIndexCol         = new MgrColumn.Prop(BDelimitedFileImport.valueColumnIndex,      3);
  MgrColumn statusIndexCol        = new MgrColumn.Prop(BDelimitedFileImport.statusColumnIndex,     3);
  MgrColumn rowStartCol           = new MgrColumn.Prop(BDelimitedFileImport.rowStart,              3);
  MgrColumn rowEndCol             = new MgrColumn.Prop(BDelimitedFileImport.rowEnd,                3);
  MgrColumn rowIdCol              = new MgrColumn.Prop(BDelimitedFileImport.identifierPattern,     3);
  MgrColumn rowIdIndexCol         = new MgrColumn.Prop(BDelimitedFileImport.identifierColumnIndex, 3);
  MgrColumn fullImportCol         = new MgrColumn.Prop(BDelimitedFileImport.fullImportOnExecute,   3);

  /**
   * makeColumns appends this array in this order after the config columns.
   */
  MgrColumn[] mcols               = new MgrColumn[] { 
                                      fileCol, fullImportCol, rowStartCol, rowEndCol,
                                      delimiterCol, tstampIndexCol, tstampFormatCol,
                                      valueIndexCol, valueFormatCol, statusIndexCol, 
                                      rowIdIndexCol, rowIdCol }; 

  private static class DelimiterImportProp
    extends MgrColumn.Prop
  {
    public DelimiterImportProp(String name, Property prop, int flags) {
      super(name, prop, flags);
    }

    public DelimiterImportProp(Property prop, int flags) {
      super(prop, flags);
    }

    public DelimiterImportProp(Property prop) {
      super(prop);
    }

    /**
     * Don't show the delimiter editor if any of the selected rows
     * is a BCsvFileImport.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int cellIndex, BWbEditor curEditor) 
    {
      // If even one selected row is a CSV import, the whole selection gets no delimiter editor;
      // null rows go straight to the default editor.
      if (rows != null)
      {
        for (int i = 0; i < rows.length; i++)
        {
          javax.baja.sys.Type tp = rows[i].getTarget().getType();
          if (tp.is(BCsvFileImport.TYPE))
          {
            return null;
          }
        }
      }

      return super.toEditor(rows, cellIndex, curEditor);
    }

  }

  private static class TimeZoneConfigColumn
    extends ImportModel.ConfigColumn
  {
    public TimeZoneConfigColumn(String propName, String displayName, int flags, BValue defaultValue)
    {
      super(propName, displayName, flags, defaultValue);
    }

    /**
     * The editor is built from the first row's cell value only, so rows must be non-empty. The
     * current editor is reused when it has the same class, and loadValue then refreshes it with
     * the new value and facets.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int cellIndex, BWbEditor curEditor) throws Exception {
      BValue val = rows[0].getCell(cellIndex);
      BFacets f = BFacets.make("fieldEditor", BString.make("driver:TimeZoneSelectionFE"));
      BWbFieldEditor edt = BWbFieldEditor.makeFor(val, f);

      // reuse the current editor if it is of the same kind
      if ((curEditor != null) && (curEditor.getClass() == edt.getClass()))
        edt = (BWbFieldEditor)curEditor;

      edt.loadValue(val, f);
      return edt;
    }
  }

  public static final javax.baja.sys.Type TYPE = Sys.loadType(BDelimitedFileImportManager.class);
}
