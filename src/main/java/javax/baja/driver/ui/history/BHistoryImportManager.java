/*
 * Plugs ImportModel into the archive manager. makeModel is final and always delegates to
 * makeImportModel, so subclasses change the model only by overriding that factory.
 */
package javax.baja.driver.ui.history;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

/**
 * BHistoryImportManager is a manager for history imports.
 */
public class BHistoryImportManager
  extends BArchiveManager
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHistoryImportManager.class);

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  protected final MgrModel makeModel() { return makeImportModel(); }
  /**
   * Overridable factory for the model; the return type keeps subclasses to ImportModel or its
   * descendants.
   */
  protected ImportModel makeImportModel() { return new ImportModel(this); }
}
