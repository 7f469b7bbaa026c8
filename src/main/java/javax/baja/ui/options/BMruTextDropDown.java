package javax.baja.ui.options;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BWidgetEvent;

/**
 * BMruTextDropDown is a text field that remembers, under its name,
 * the most recently used texts saved with getTextAndSave.
 */
public class BMruTextDropDown
  extends BTextField
{

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /**
   * Fired when the text is modified.
   */
  public static final Topic valueModified = newTopic(0, null);

  public void fireValueModified(BWidgetEvent event) { fire(valueModified, event, null); }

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
    super(text, columns);
    this.mruName = mruName;
    setEditable(editable);
  }

  public BMruTextDropDown()
  {
    this("", "", 20, true);
  }

////////////////////////////////////////////////////////////////
// Mru
////////////////////////////////////////////////////////////////

  /**
   * Set the text to the most recently used one, if any.
   */
  public void setTextFromMruOptions()
  {
    String[] list = getMruList(mruName);
    if (list.length > 0) setText(list[0]);
  }

  /**
   * Return the text, saved first in the most recently used list.
   */
  public String getTextAndSave()
  {
    String t = getText();
    if (t.length() == 0) return t;
    synchronized (mru)
    {
      ArrayList<String> list = mru.computeIfAbsent(mruName, k -> new ArrayList<>());
      list.remove(t);
      list.add(0, t);
      while (list.size() > 10) list.remove(list.size()-1);
    }
    return t;
  }

  /**
   * The texts used under the name, most recent first.
   */
  public static String[] getMruList(String mruName)
  {
    synchronized (mru)
    {
      ArrayList<String> list = mru.get(mruName);
      return list == null ? new String[0] : list.toArray(new String[list.size()]);
    }
  }

  public void fireTextModified(BWidgetEvent event)
  {
    super.fireTextModified(event);
    fireValueModified(event);
  }

  private static final HashMap<String, ArrayList<String>> mru = new HashMap<>();
  private String mruName;
}
