/*
 * Builds a one-column form for editing a FindPattern: a drop-down for the search string, an
 * optional drop-down for replacement text, and check boxes for match case, match word and from
 * top, all seeded from FindPattern.getCurrent(). Each field's change is linked to the
 * fieldModified action, and its handler doFieldModified builds a pattern with toPattern and passes
 * it, with the replace text, to the optional Listener. save() calls getTextAndSave on each
 * drop-down before returning the pattern. If the owner is a BTextEditor with a non-empty
 * single-line selection, that selection becomes the initial search text.
 */
package com.tridium.ui;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.options.BMruTextDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.util.UiLexicon;

/**
 * FindPane is used to input a new FindPattern.
 */
public class BFindPane 
  extends BGridPane
{ 

  ////////////////////////////////////////////////////////////////
  // Slots
  ////////////////////////////////////////////////////////////////

  /**
   * Action posted when a field is modifed.
   */
  public static final Action fieldModified = newAction(0, null);
  
  /**
   * Post the {@code fieldModified} action.  
   * Post when a field is modifed.
   * @see #fieldModified
   */
  public void fieldModified() { invoke(fieldModified, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFindPane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Public no-arg constructor.
   */
  public BFindPane()
  {
    // A null owner means the initial search text is never taken from an editor selection.
    this(null);
  }
    
  /**
   * Public constructor.
   */
  public BFindPane(BWidget owner)
  {
    // Defaults: no replace field, the from-top check box is shown, and there is no listener.
    this(owner, false, false, null);
  }

  /**
   * Public constructor.
   */
  public BFindPane(BWidget owner, boolean withReplace)
  {
    this(owner, withReplace, false, null);
  }

  /**
   * Public constructor.
   */
  public BFindPane(BWidget owner, boolean withReplace, boolean hideFromTop)
  {
    this(owner, withReplace, hideFromTop, null);
  }

  /**
   * Main constructor.
   */
  public BFindPane(BWidget owner, boolean withReplace, boolean hideFromTop, Listener listener)
  {
    // With one column, each widget added below takes its own row, in the order it is added.
    super(1);
    this.listener = listener;

    // construct widgets
    setHalign(BHalign.left);
    setColumnAlign(BHalign.fill);
    setStretchColumn(0);
    // The pattern supplies the starting search text and the starting state of all three check
    // boxes.
    FindPattern current = FindPattern.getCurrent();
    UiLexicon lex = UiLexicon.bajaui();
    string     = new BMruTextDropDown("findString", current.string, 25, true);
    // This runs after the drop-down is built with current.string, so the text it sets replaces
    // that value.
    string.setTextFromMruOptions();
    if (withReplace)
    {
      replace = new BMruTextDropDown("findReplace", "", 25, true);
      replace.setTextFromMruOptions();
    }
    matchCase  = new BCheckBox(lex.getText("search.matchCase"), current.matchCase);
    matchWord  = new BCheckBox(lex.getText("search.matchWord"), current.matchWord);
    // fromTop is created even when it will be hidden, because toPattern and setEnabled read it
    // without a null check.
    fromTop    = new BCheckBox(lex.getText("search.fromTop"),   current.fromTop);

    // link
    linkTo(string,     BMruTextDropDown.valueModified, fieldModified);
    // replace is only built when withReplace is true and stays null otherwise, so every use of it
    // is guarded.
    if (replace != null) linkTo(replace,    BMruTextDropDown.valueModified, fieldModified);
    // Toggling any check box invokes fieldModified, the same as editing either drop-down.
    linkTo(matchCase,  BCheckBox.selected, fieldModified);
    linkTo(matchWord,  BCheckBox.selected, fieldModified);
    linkTo(fromTop,    BCheckBox.selected, fieldModified);

    // add widgets
    add(null, new BLabel(lex.getText("search.string"), BHalign.left));
    add(null, string);
    if (withReplace)
    {
      add(null, new BLabel(lex.getText("replace.with"), BHalign.left));
      add(null, replace);
    }
    add(null, matchCase);
    add(null, matchWord);
    // A hidden fromTop is never added, but it keeps the value from the current pattern, and
    // toPattern still reads that value.
    if (!hideFromTop) add(null, fromTop);

    // initial state
    if (owner instanceof BTextEditor)
    {
      BTextEditor editor = (BTextEditor)owner;
      String sel = editor.getModel().getSelectedText();
      if (sel != null)
      {
        // The selection is used only if it is non-empty and has no newline. Otherwise the text set
        // above stays.
        if (sel.length() > 0 && sel.indexOf('\n') < 0) string.setText(sel);
      }
    }  
  }

//////////////////////////////////////////////////////////////////////////
// Enabled
//////////////////////////////////////////////////////////////////////////

  public void setEnabled(boolean enabled)
  {
    // The base call is made first, then each child is set, skipping replace when it was never
    // built.
    super.setEnabled(enabled);

    string.setEnabled(enabled);
    if (replace != null) replace.setEnabled(enabled);
    matchCase.setEnabled(enabled);
    matchWord.setEnabled(enabled);
    fromTop.setEnabled(enabled);
  } 
  
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  /**
   * Save current text fields and return FindPattern.
   */
  public FindPattern save()
  {
    // The text is committed through getTextAndSave before toPattern reads the widgets again to
    // build the result.
    string.getTextAndSave();
    if (replace != null) replace.getTextAndSave();
    return toPattern();
  }

  /**
   * Retrieve the replace string, or null if there is no replace field.
   */
  public String getReplaceWith()
  {
    // A null result lets callers tell that the pane has no replace field, as opposed to an empty
    // replace string.
    if (replace == null) return null;
    return replace.getText();
  }
  
////////////////////////////////////////////////////////////////
// Event handling
////////////////////////////////////////////////////////////////

  public void doFieldModified()
  {
    // Without a listener, field changes have no effect. The replace text passed on is null when
    // there is no replace field.
    if (listener == null) return;
    String r = replace == null ? null : replace.getText();
    listener.findPatternModified(toPattern(), r);
  }
  
////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  FindPattern toPattern()
  {
    // A new pattern is built from the widgets' current state on each call. The replace text is not
    // part of the pattern and is passed separately.
    return new FindPattern(string.getText(),
                           matchCase.isSelected(),
                           matchWord.isSelected(),
                           fromTop.isSelected());
  }
    
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public interface Listener
  {
    /**
     * Called after each field change, with replaceWith null when the pane was built without a
     * replace field.
     */
    void findPatternModified(FindPattern pattern, String replaceWith);
  }

  BMruTextDropDown string;
  BMruTextDropDown replace;
  BCheckBox	matchCase;
  BCheckBox	matchWord;
  BCheckBox	fromTop;
  /**
   * May be null, in which case doFieldModified returns at once.
   */
  Listener listener;
}
