/*
 * Manages history import descriptors. It creates them with unlimited capacity and a rolling full
 * policy already written into their config overrides, and shows those two overrides as editable
 * columns after the inherited archive columns. Folder filtering only adds the current folder's
 * type when the manager supports archive folders and is viewing one. Each ConfigColumn reads,
 * edits and writes one named slot of an import's config overrides. When that slot is absent, the
 * column falls back to a default value.
 */
package javax.baja.driver.ui.history;

import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.history.BIArchiveFolder;
import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class ImportModel
  extends ArchiveModel
{
  public ImportModel(BHistoryImportManager mgr)
  {
    super(mgr);
  }

  public int getSubscribeDepth() { return 2; }

  public javax.baja.sys.Type[] getIncludeTypes()
  {
    BArchiveManager mgr = (BArchiveManager)getManager();
    // Without folder support, or when the current value is not a folder, only import descriptors
    // are listed.
    if (mgr.supportsArchiveFolders())
    {
      BObject val = mgr.getCurrentValue();
      if (val instanceof BIArchiveFolder)
      {
        BIArchiveFolder folder = (BIArchiveFolder)val;
        javax.baja.sys.Type folderType = folder.getArchiveFolderType();
        return new javax.baja.sys.Type[] { BHistoryImport.TYPE, folderType };
      }
    }
    return new javax.baja.sys.Type[] { BHistoryImport.TYPE };
  }

  public MgrTypeInfo[] getNewTypes()
  {
    return MgrTypeInfo.makeArray(BHistoryImport.TYPE);
  }

  // create a new instance of BHistoryImport with some default overrides
  public BComponent newInstance(MgrTypeInfo type)
    throws Exception
  {
    // Adding the two overrides here means that every new import starts with values matching the
    // defaults that ConfigColumn shows.
    BHistoryImport imp        = (BHistoryImport)super.newInstance(type);
    BComponent     overrides  = imp.getConfigOverrides();
    
    overrides.add("capacity", BCapacity.UNLIMITED, 0);
    overrides.add("fullPolicy", BFullPolicy.roll, 0);

    return imp;
  }

  protected MgrColumn[] makeColumns()
  {
    // The parent returns its shared column array, so it is copied into a new array two slots
    // longer instead of being changed.
    MgrColumn[] cols    = super.makeColumns();
    MgrColumn[] result  = new MgrColumn[cols.length+2];
    
    System.arraycopy(cols, 0, result, 0, cols.length);

    // The two override columns always take the last two positions. Each one's default mirrors the
    // value set in newInstance.
    result[result.length-2] = new ConfigColumn("capacity",   histLex.getText("HistoryConfig.capacity"),   3, BCapacity.UNLIMITED);
    result[result.length-1] = new ConfigColumn("fullPolicy", histLex.getText("HistoryConfig.fullPolicy"), 3, BFullPolicy.roll);

    return result;
  }

  ////////////////////////////////////////////////////////////////
  // ConfigColumn
  ////////////////////////////////////////////////////////////////
  public static class ConfigColumn
    extends MgrColumn
  {
    public ConfigColumn(String propName, String name, int flags, BValue defaultVal)
    {
      super(name, flags);
      
      this.propName = propName;
      defaultValue  = defaultVal;
    }
    
    public Object get(Object row)
    {
      BHistoryImport imp = (BHistoryImport)row;
      // Returns whatever sits in the overrides slot of that name, which may be nothing when the
      // import never had that override.
      return imp.getConfigOverrides().get(propName);
    }

    public BValue load(MgrEditRow row)
    {
      BValue val = (BValue)get(row.getTarget());
      // A missing override shows as the default. For capacity, for example, it loads as unlimited.
      if (val == null) val = defaultValue;
      return val.newCopy();
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BHistoryImport imp = (BHistoryImport)row.getTarget();
      BComponent     cfg = imp.getConfigOverrides();
      Property       p   = cfg.getProperty(propName);
      
      // The override slot is created on first save. Later saves set the existing property using
      // the edit context.
      if (p == null)
        cfg.add(propName, value);
      else
        cfg.set(p, value, cx);
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor currentEditor)
      throws Exception
    {
      // The editor is built from the first selected row's value, with the facets of the
      // config-overrides property.
      BValue val = rows[0].getCell(index);
      Property p = BHistoryImport.configOverrides; 
      BFacets facets = p.getFacets();
      BWbFieldEditor editor = BWbFieldEditor.makeFor(val, facets);  
      
      // see if we can use the current editor
      if ((currentEditor != null) && (currentEditor.getClass() == editor.getClass()))
        editor = (BWbFieldEditor)currentEditor;
       
      editor.loadValue(val, facets);
      return editor;
    }

    public void fromEditor(MgrEditRow[] rows, int index, BWbEditor widget) 
      throws Exception
    {
      BWbFieldEditor editor = (BWbFieldEditor)widget;
      BValue val = (BValue)editor.saveValue();
      // One edited value is written to every selected row, so a multi-row edit sets them all
      // alike.
      for(int j=0; j<rows.length; j++)
        rows[j].setCell(index, val);
    }

    String propName;
    BValue defaultValue;
  }

  static final Lexicon histLex = Lexicon.make("history");
}
