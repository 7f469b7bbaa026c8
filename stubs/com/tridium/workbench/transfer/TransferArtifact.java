// Stand-in for the desktop shell's transfer command artifact (com.tridium.workbench.transfer):
// inserts copies of the marked components into the target under free names; undo removes them.
package com.tridium.workbench.transfer;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;

import com.tridium.sys.transfer.TransferResult;

/**
 * TransferArtifact inserts the marked values into a target.
 */
public class TransferArtifact
  implements CommandArtifact
{
  public TransferArtifact(BWidget owner, int op, Mark mark, BComponent target, Object insertBefore, int options)
  {
    this.mark = mark;
    this.target = target;
  }

  public TransferResult getResult() { return result; }

  public void redo() throws Exception
  {
    Object[] values = mark.getValues();
    String[] names = mark.getNames();
    String[] inserted = new String[values.length];
    for (int i = 0; i < values.length; ++i)
    {
      if (!(values[i] instanceof BComponent))
        throw new IllegalArgumentException("cannot insert " + values[i]);
      String name = names[i];
      for (int n = 1; target.get(name) != null; ++n) name = names[i] + n;
      target.add(name, ((BComponent)values[i]).newCopy());
      inserted[i] = name;
    }
    result = new TransferResult(inserted);
  }

  public void undo() throws Exception
  {
    if (result == null) return;
    String[] names = result.getInsertNames();
    for (int i = 0; i < names.length; ++i) target.remove(names[i]);
    result = null;
  }

  Mark mark;
  BComponent target;
  TransferResult result;
}
