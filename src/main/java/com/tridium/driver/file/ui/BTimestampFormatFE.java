/*
 * Edits a timestamp format string with an editable text drop-down preloaded with predefined
 * patterns. The user may pick a listed pattern or type any text. Load writes the value's string
 * form into the text, and save wraps the current text in a BString, so a typed pattern that is not
 * in the list is saved just as well. Drop-down changes mark the editor modified, and its action is
 * passed on.
 */
package com.tridium.driver.file.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Timestamp format editor shows a drop down list of predefined formats.
 *
 */
public class BTimestampFormatFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }

  /**
   * predefined is static, so it is filled at class initialization before any constructor runs and
   * reads it.
   */
  public static final Type TYPE = Sys.loadType(BTimestampFormatFE.class);

  public BTimestampFormatFE()
  {
    // drop down list of predefined formats
    BTextDropDown field = new BTextDropDown();
    // List items keep the array's order.
    for (int i = 0; i < predefined.length; i++)
    {
      field.getList().addItem(predefined[i]);
    }
    linkTo("linkA", field, BTextDropDown.valueModified,  setModified);
    linkTo("linkB", field, BTextDropDown.actionPerformed, actionPerformed);
    setContent(field);
  }

  protected void doSetReadonly(boolean b)
  {
    // The content is the drop-down set in the constructor, so the cast holds.
    BTextDropDown field = (BTextDropDown)getContent();
    // Read-only mode blocks both typing and picking from the list.
    field.getEditor().setEditable(!b);
    field.setDropDownEnabled(!b);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    // The value's string form is written straight into the text; for a BString this is its text.
    String text = value.toString();
    BTextDropDown field = (BTextDropDown)getContent();
    field.setText(text);
  }

  protected BObject doSaveValue(BObject original, Context cx) 
    throws Exception
  {
    BTextDropDown field = (BTextDropDown)getContent();
    String text = field.getText();
    // The text is saved as typed or picked, without checking it against the list.
    return BString.make(text);

  }

  /**
   * There are 64 patterns: the first 32 put the date first and the last 32 put the time first.
   * Within each half, the date is written either with dashes and day first or with slashes and
   * month first, the month is either MMM or M, the hour is either h with a or HH, seconds are
   * optional, and a trailing z is optional.
   */
  private static final String[] predefined =
  {
    "d-MMM-yy h:mm a z",
    "d-MMM-yy h:mm:ss a z",
    "d-MMM-yy h:mm a",
    "d-MMM-yy h:mm:ss a",
    "d-M-yy h:mm a z",
    "d-M-yy h:mm:ss a z",
    "d-M-yy h:mm a",
    "d-M-yy h:mm:ss a",
    "d-MMM-yy HH:mm z",
    "d-MMM-yy HH:mm:ss z",
    "d-MMM-yy HH:mm",
    "d-MMM-yy HH:mm:ss",
    "d-M-yy HH:mm z",
    "d-M-yy HH:mm:ss z",
    "d-M-yy HH:mm",
    "d-M-yy HH:mm:ss",
    "MMM/d/yy h:mm a z",
    "MMM/d/yy h:mm:ss a z",
    "MMM/d/yy h:mm a",
    "MMM/d/yy h:mm:ss a",
    "M/d/yy h:mm a z",
    "M/d/yy h:mm:ss a z",
    "M/d/yy h:mm a",
    "M/d/yy h:mm:ss a",
    "MMM/d/yy HH:mm z",
    "MMM/d/yy HH:mm:ss z",
    "MMM/d/yy HH:mm",
    "MMM/d/yy HH:mm:ss",
    "M/d/yy HH:mm z",
    "M/d/yy HH:mm:ss z",
    "M/d/yy HH:mm",
    "M/d/yy HH:mm:ss",
    
    "h:mm a d-MMM-yy z",
    "h:mm:ss a d-MMM-yy z",
    "h:mm a d-MMM-yy",
    "h:mm:ss a d-MMM-yy",
    "h:mm a d-M-yy z",
    "h:mm:ss a d-M-yy z",
    "h:mm a d-M-yy",
    "h:mm:ss a d-M-yy",
    "HH:mm d-MMM-yy z",
    "HH:mm:ss d-MMM-yy z",
    "HH:mm d-MMM-yy",
    "HH:mm:ss d-MMM-yy",
    "HH:mm d-M-yy z",
    "HH:mm:ss d-M-yy z",
    "HH:mm d-M-yy",
    "HH:mm:ss d-M-yy",
    "h:mm a MMM/d/yy z",
    "h:mm:ss a MMM/d/yy z",
    "h:mm a MMM/d/yy",
    "h:mm:ss a MMM/d/yy",
    "h:mm a M/d/yy z",
    "h:mm:ss a M/d/yy z",
    "h:mm a M/d/yy",
    "h:mm:ss a M/d/yy",
    "HH:mm MMM/d/yy z",
    "HH:mm:ss MMM/d/yy z",
    "HH:mm MMM/d/yy",
    "HH:mm:ss MMM/d/yy",
    "HH:mm M/d/yy z",
    "HH:mm:ss M/d/yy z",
    "HH:mm M/d/yy",
    "HH:mm:ss M/d/yy"
  };

}
