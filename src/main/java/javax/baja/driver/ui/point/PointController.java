/*
 * Point-manager controller that keeps the folder controller's tag commands and command updating
 * unchanged.
 */
package javax.baja.driver.ui.point;

import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.folder.FolderController;

public class PointController
  extends FolderController
{
  public PointController(BPointManager manager)
  {
    super(manager);
  }

  protected IMgrCommand[] makeTagCommands()
  {
    return super.makeTagCommands();
  }

  public void updateCommands()
  {
    super.updateCommands();
  }

  /**
   * Lexicon scoped to this class.
   */
  final Lexicon lex = Lexicon.make(PointController.class);
}
