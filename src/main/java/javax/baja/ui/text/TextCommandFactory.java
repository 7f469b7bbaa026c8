/*
 * Maps a key binding name to a new command object tied to one editor. TextController calls make()
 * with the slot name of a matching BKeyBindings accelerator.
 */
package javax.baja.ui.text;

import javax.baja.ui.Command;
import javax.baja.ui.text.commands.Copy;
import javax.baja.ui.text.commands.Cut;
import javax.baja.ui.text.commands.Delete;
import javax.baja.ui.text.commands.DocumentEnd;
import javax.baja.ui.text.commands.Find;
import javax.baja.ui.text.commands.Goto;
import javax.baja.ui.text.commands.LineStart;
import javax.baja.ui.text.commands.MoveRight;
import javax.baja.ui.text.commands.MoveUp;
import javax.baja.ui.text.commands.PageDown;
import javax.baja.ui.text.commands.Paste;
import javax.baja.ui.text.commands.ReloadMacros;
import javax.baja.ui.text.commands.SelectAll;
import javax.baja.ui.text.commands.TabBack;
import javax.baja.ui.text.commands.TabForward;

/**
 * TextCommandFactory makes an editor's commands by their key
 * binding names (the slot names of BKeyBindings).
 */
public class TextCommandFactory
{
  public TextCommandFactory(BTextEditor editor)
  {
    this.editor = editor;
  }

  /**
   * The command bound to the name, or null if there is none.
   */
  public Command make(String name)
  {
    // The case labels must match the BKeyBindings slot names exactly. A null name throws
    // NullPointerException, because a switch on a String does.
    switch (name)
    {
      // Each call builds a new command, so no command state is shared between invocations.
      case "copy":         return new Copy(editor);
      case "cut":          return new Cut(editor);
      case "delete":       return new Delete(editor);
      case "documentEnd":  return new DocumentEnd(editor);
      case "find":         return new Find(editor);
      // The binding name "goTo" maps to the Goto class.
      case "goTo":         return new Goto(editor);
      case "lineStart":    return new LineStart(editor);
      case "moveRight":    return new MoveRight(editor);
      case "moveUp":       return new MoveUp(editor);
      case "pageDown":     return new PageDown(editor);
      case "paste":        return new Paste(editor);
      case "reloadMacros": return new ReloadMacros(editor);
      case "selectAll":    return new SelectAll(editor);
      case "tabBack":      return new TabBack(editor);
      case "tabForward":   return new TabForward(editor);
    }
    // TextController skips a null result and goes on to the next binding, so an unmapped name
    // never consumes the key.
    return null;
  }

  private final BTextEditor editor;
}
