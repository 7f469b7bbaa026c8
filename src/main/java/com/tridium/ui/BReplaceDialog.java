/*
 * A modal find-and-replace dialog for a text editor, with a find pane beside a column of command
 * buttons, each bound to a method of this dialog. Every operation starts with save, which copies
 * the pattern and replacement text from the pane and publishes the pattern as the current
 * FindPattern. findNext records whether it matched, and replace acts only after a successful find.
 */
package com.tridium.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.commands.FindNext;
import javax.baja.ui.text.commands.InsertText;
import javax.baja.ui.text.commands.ReplaceAll;
import javax.baja.ui.util.UiLexicon;

public class BReplaceDialog 
  extends BDialog
{   
///////////////////////////////////////////////////////////////////////////////////  
//                Tridium TYPE 
///////////////////////////////////////////////////////////////////////////////////  
  @Override
  public Type getType( )
  {
    return TYPE;
  } 
  public static final Type TYPE = Sys.loadType(BReplaceDialog.class);  
  //////////////////////
  // Constructors
  ///////////////////// 
  public BReplaceDialog(BTextEditor editor)
  {
    super(editor, UiLexicon.bajaui().getText("replace.title"), true);
    this.editor = editor;
    // The find pane supplies both the pattern and the replacement field read in save.
    this.finder = new BFindPane(editor, true);

    // Each ReflectCommand names a method of this dialog, so the label text and the method name
    // must stay paired with the right button.
    findNext    = new BButton(new ReflectCommand(this, lex.getText("replace.findNext"), "findNext"));
    replaceNext = new BButton(new ReflectCommand(this, lex.getText("replace.replaceNext"), "replaceNext"));
    replace     = new BButton(new ReflectCommand(this, lex.getText("replace.replace"), "replace"));
    replaceAll  = new BButton(new ReflectCommand(this, lex.getText("replace.replaceAll"), "replaceAll"));
    close       = new BButton(new ReflectCommand(this, lex.getText("replace.close"), "close"));

    BGridPane buttons = new BGridPane(1);
    buttons.setColumnAlign(BHalign.fill);
    buttons.add(null, findNext);
    buttons.add(null, replaceNext);
    buttons.add(null, replace);
    buttons.add(null, replaceAll);
    buttons.add(null, close);

    BGridPane pane = new BGridPane(2);
    pane.setValign(BValign.top);
    pane.setRowAlign(BValign.top);
    pane.setStretchColumn(0);
    pane.setColumnAlign(BHalign.fill);
    pane.add(null, new BBorderPane(finder, 0, 15, 0, 0));
    pane.add(null, buttons);

    setContent(new BBorderPane(pane));
    setDefaultButton(replaceAll);
  }

  public BReplaceDialog() {}

////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////

  /** Find Next Occurence of find string */
  public boolean findNext()
  {
    save();
    FindNext cmd = new FindNext(editor);
    cmd.doInvoke();
    // found gates replace and stays as set here until the next findNext.
    found = cmd.getFoundPosition() != null;
    return found;
  }

  /** Replace currently matched string */
  public void replace()
  {
    save();
    if (!found) return;
    // The anchor marks the start of the current match; selecting from it to the caret after
    // InsertText highlights the replacement.
    Position pos1 = editor.getSelection().getAnchor();
    new InsertText(editor, replaceWith).invoke();
    Position pos2 = editor.getCaretPosition();
    editor.getSelection().select(pos1, pos2);
  }

  /** Replaces the currently matched string and finds next occurence */
  public void replaceNext()
  {
    save();
    replace();
    findNext();
  }

  /** Replaces all occurences of find string */
  public void replaceAll()
  {
    save();
    // Starts from the beginning of the text regardless of where the caret was.
    editor.moveCaretPosition(editor.getModel().getStartPosition());
    ReplaceAll ra = new ReplaceAll(editor, replaceWith);
    ra.invoke();
    editor.getSelection().deselect();
    close();
    // The count is read after the dialog closes and shown in the editor shell's status line.
    editor.getShell().showStatus(lex.getText("replace.replacedCount", new Object[] { new Integer(ra.getCount()) }));
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  @Override
  public void windowClosing(BWindowEvent event)
  {
    // Going through close makes closing from the frame save the pattern just like the Close
    // button.
    close();
  }

////////////////////////////////////////////////////////////////
// Convenience
////////////////////////////////////////////////////////////////

  /** Sync data with finder pane */
  public void save()
  {
    // The pattern is published as the current FindPattern so later finds, in or out of this
    // dialog, use it.
    pattern = finder.save();
    replaceWith = finder.replace.getText();
    FindPattern.setCurrent(pattern);
  }

  @Override
  public void close()
  {
    // Saving on every close keeps the last typed pattern current after the dialog goes away.
    save();
    super.close();
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  final UiLexicon lex = UiLexicon.bajaui();

  BTextEditor editor;
  BButton findNext;
  BButton replace;
  BButton replaceNext;
  BButton replaceAll;
  BButton close;
  BFindPane finder;

  FindPattern pattern;
  String replaceWith;
  /**
   * True only after a findNext that matched.
   */
  boolean found;

}
