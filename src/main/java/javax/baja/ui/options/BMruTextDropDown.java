package javax.baja.ui.options;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;

/**
 * BMruTextDropDown is a text field whose drop-down offers the most
 * recently used texts, kept under its name in the BMruOptions.
 */
public class BMruTextDropDown
  extends BTextDropDown
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMruTextDropDown.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BMruTextDropDown(String mruName, String text, int columns, boolean editable)
  {
    this.mruName = mruName;
    getEditor().setColumns(columns);
    getEditor().setEditable(editable);
    setText(text);
  }

  public BMruTextDropDown()
  {
    this("", "", 20, true);
  }

////////////////////////////////////////////////////////////////
// Mru
////////////////////////////////////////////////////////////////

  public BMruOptions getMruOptions() { return BMruOptions.make(mruName); }

  /**
   * Set the text to the most recently used one, if any.
   */
  public void setTextFromMruOptions()
  {
    String[] history = getMruOptions().getHistory();
    if (history.length > 0) setText(history[0]);
  }

  /**
   * Return the text, saved first in the most recently used list.
   */
  public String getTextAndSave()
  {
    String t = getText();
    if (t.length() > 0) getMruOptions().save(t);
    return t;
  }

  /**
   * Offer the most recently used texts in the drop-down.
   */
  public void doOpenDropDown()
  {
    getList().removeAllItems();
    String[] history = getMruOptions().getHistory();
    for (int i=0; i<history.length; ++i) getList().addItem(history[i]);
    super.doOpenDropDown();
  }

  private String mruName;
}
