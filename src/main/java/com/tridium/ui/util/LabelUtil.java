/*
 * Builds bold or plain labels and adds label/widget pairs to a pane, and formats absolute times
 * for display. Every pair overload resolves its text, treating a null LexiconText as an empty
 * string, and ends in one of the two core methods. Each of these turns the label text into a
 * short, escaped slot name unique within the pane, adds the label under that name, then adds the
 * widget with a null name. The makeLabel overloads likewise resolve the text first and end in one
 * constructor call that applies left alignment and no bold unless asked.
 */
package com.tridium.ui.util;

import com.tridium.ui.theme.Theme;
import com.tridium.util.ObjectUtil;

import java.text.DateFormat;
import java.util.Date;

import javax.baja.gx.BFont;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BPane;
import javax.baja.util.LexiconText;

public class LabelUtil
{

////////////////////////////////////////////////////////////////
// NameContainer
////////////////////////////////////////////////////////////////

  static private class NameContainer
    implements ObjectUtil.NameContainer
  {
    /**
     * Adapts a BComplex for unique-name generation: a name counts as taken when the complex
     * already has a slot of that name.
     */
    public NameContainer(BComplex container) { this.complex = container; }
    public boolean contains(String handle) { return complex.getSlot(handle) != null; }
    BComplex complex;
  }
  
////////////////////////////////////////////////////////////////
// LabelValuePair
////////////////////////////////////////////////////////////////

  public static void addLabelWidgetPair(BPane grid, LexiconText lexText, BWidget widget, boolean setBold)
  {
    // Pair overloads given no bold flag default to true, while the makeLabel overloads default to
    // false.
    addLabelWidgetPair(grid, lexText == null ? "" : lexText.getText(null), widget, setBold);
  }
  
  public static void addLabelWidgetPair(BPane grid, LexiconText lexText, BWidget widget)
  {
    addLabelWidgetPair(grid, lexText == null ? "" : lexText.getText(null), widget, true);
  }
  
  public static void addLabelWidgetPair(BPane grid, LexiconText lexText, Object[] args,
                                        BWidget widget, boolean setBold)
  {
    addLabelWidgetPair(grid, lexText == null ? "" : lexText.getText(null, args), widget, setBold);
  }
  
  public static void addLabelWidgetPair(BPane grid, LexiconText lexText, Object[] args,
                                        BWidget widget)
  {
    addLabelWidgetPair(grid, lexText == null ? "" : lexText.getText(null, args), widget, true);
  }
  
  public static void addLabelWidgetPair(BPane grid, String text, BWidget widget)
  {
    addLabelWidgetPair(grid, text, widget, true);
  }

  public static void addLabelWidgetPair(BPane grid, String handle, BWidget widget, boolean setBold)
  {
    // The slot name comes from the text: trimmed, cut to its first 10 characters, escaped into a
    // slot name, then made unique against the pane's existing slots. For example, "  Device Name "
    // becomes "Device Nam" before escaping, and a second pair with the same text gets a different
    // name. Escaping happens after the cut, so the final name can be longer than 10 characters.
    String prefix = handle.trim();

    if(prefix.length() > 10)
    {
      prefix = prefix.substring(0, 10);
    }

    prefix = ObjectUtil.generateUniqueSlotName(SlotPath.escape(prefix), new NameContainer(grid));
    // The label is added immediately before its widget, so each pair stays adjacent in the pane's
    // child order.
    grid.add(prefix, makeLabel(handle, setBold));
    grid.add(null, widget);
  }
  
  public static void addLabelWidgetPair(BPane grid, BLabel label, BWidget widget)
  {
    // Same naming scheme as the String overload, but it uses the text of the label that is passed
    // in, and that label is added as given, keeping its own font and alignment.
    String prefix = label.getText().trim();

    if(prefix.length() > 10)
    {
      prefix = prefix.substring(0, 10);
    }

    prefix = ObjectUtil.generateUniqueSlotName(SlotPath.escape(prefix), new NameContainer(grid));
    grid.add(prefix, label);
    grid.add(null, widget);
  }
  
////////////////////////////////////////////////////////////////
// Shortcut Methods
////////////////////////////////////////////////////////////////

  public static BLabel makeLabel(LexiconText text)
  {
    return makeLabel(text, false, BHalign.left);
  }
  
  public static BLabel makeLabel(LexiconText text, boolean setBold)
  {
    return makeLabel(text, setBold, BHalign.left);
  }
  
  public static BLabel makeLabel(LexiconText text, boolean setBold, BHalign halignment)
  {
    return makeLabel(text == null ? null : text.getText(null), setBold, halignment);
  }
  
  public static BLabel makeLabel(LexiconText text, Object[] args)
  {
    return makeLabel(text, args, false, BHalign.left);
  }
  
  public static BLabel makeLabel(LexiconText text, Object[] args, boolean setBold)
  {
    return makeLabel(text, args, setBold, BHalign.left);
  }
  
  public static BLabel makeLabel(LexiconText text, Object[] args, boolean setBold, BHalign halignment)
  {
    return makeLabel(text == null ? null : text.getText(null, args), setBold, halignment);
  }

  public static BLabel makeLabel(String text, boolean setBold)
  {
    return makeLabel(text, setBold, BHalign.left);
  }

  public static BLabel makeLabel(String text, boolean setBold, BHalign halignment)
  {
    // All makeLabel paths end here; a null text becomes an empty label instead of failing.
    BLabel result = new BLabel(text == null ? "" : text, halignment);
    if(setBold) result.setFont(BOLD_TEXT_FONT);
    return result;
  }

////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////

  public static String formatTime(BAbsTime at)
  {
    // Non-null, non-null-valued times are formatted with the default DateFormat instance;
    // otherwise the result is String.valueOf(at), which is "null" for a null reference.
    if(at != null && !at.isNull())
      return DateFormat.getInstance().format(new Date(at.getMillis()));
    else
      return String.valueOf(at);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static BFont BOLD_TEXT_FONT =
    Theme.widget().getBoldText();
}
