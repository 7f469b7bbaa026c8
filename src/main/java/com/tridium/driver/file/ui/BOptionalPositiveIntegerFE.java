/*
 * Edits an integer that may be "none", which is stored as -1, with a check box and an integer
 * editor side by side. On load, a negative value checks the box and is shown as -1; on save, a
 * checked box gives -1 and otherwise the integer editor's value is returned. Checking the box
 * through NullToggle makes the integer editor read-only. Links from both children mark this editor
 * modified, and the integer editor's action is passed on.
 */
package com.tridium.driver.file.ui;

import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Provides an editor for a non-negative integer.  Also provides
 * a check box which, when selected, saves the value as -1.
 *
 */
public class BOptionalPositiveIntegerFE
  extends BWbFieldEditor
{                                                    
  public Type getType() { return TYPE; }
  
  public BOptionalPositiveIntegerFE()
  {
    // Field initializers run before this body, so nullToggle already exists here while valueEditor
    // is still null; that is why NullToggle checks it for null.
    isNull.setCommand(nullToggle, false, false);

    editPane = new BGridPane(3);
    editPane.setHalign(BHalign.left);
    valueEditor = BWbFieldEditor.makeFor(BInteger.DEFAULT);
    // Modifying either the integer or the check box marks the whole field editor modified.
    linkTo("lk0", valueEditor, BWbFieldEditor.pluginModified, setModified);
    linkTo("lk1", valueEditor, BWbFieldEditor.actionPerformed, actionPerformed);
    linkTo("lk2", isNull,    BCheckBox.selected,   setModified);
    editPane.add("null", isNull);
    editPane.add("editor", valueEditor);
    setContent(editPane);
  }

  protected void doSetReadonly(boolean b)
  {
    // Read-only mode disables the check box as well, so "none" cannot be toggled either.
    isNull.setEnabled(!b);
    valueEditor.setReadonly(b);
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BInteger theValue = (BInteger)value;
    int theInt = theValue.getInt();
    // For example, -5 loads as -1 with the box checked, and 7 loads as 7 with the box unchecked.
    if (theInt < 0)  {
      theValue = BInteger.make(-1);
    }
    valueEditor.loadValue(theValue, cx);
    isNull.setSelected(theInt < 0);
  }

  protected BObject doSaveValue(BObject original, Context cx) throws Exception
  {
    // A checked box wins whatever number is still in the integer editor.
    return isNull.isSelected() ? BInteger.make(-1) : valueEditor.saveValue(cx);
  }

  //////////////////////////////////////////////////////////////////////////
  // Inner Commands
  //////////////////////////////////////////////////////////////////////////

  class NullToggle extends ToggleCommand
  {
    NullToggle(BWidget owner) { super(owner, "null"); }

    public void setSelected(boolean selected)
    {
      super.setSelected(selected);
      if (valueEditor != null)
      {
        // Unchecking keeps the integer editor read-only if the whole field editor is read-only.
        valueEditor.setReadonly(selected || isReadonly());
      }
    }
  }
  
  //////////////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////////////

  private static final Lexicon   lex          = Lexicon.make("baja");
  private BGridPane              editPane;
  /**
   * The label text comes from the baja lexicon key flag.none.
   */
  private BCheckBox              isNull       = new BCheckBox(lex.getText("flag.none"));
  private NullToggle             nullToggle   = new NullToggle(this);
  private BWbFieldEditor         valueEditor;

  public static final Type TYPE = Sys.loadType(BOptionalPositiveIntegerFE.class);
}
