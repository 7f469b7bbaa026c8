/*
 * Edits and queries a widget's style classes, held as one whitespace-separated string, by
 * splitting it into a list, changing the list and joining it back with single spaces. The
 * widget-level methods do nothing for a null widget or class name.
 */
package com.tridium.ui.theme.custom.nss;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

public class StyleUtils
{
  public static void addStyleClass(IStylable widget, String styleClass)
  {
    if (widget == null || styleClass == null) return; 
    String styleClassList = widget.getStyleClasses();
    widget.setStyleClasses(addStyleClass(styleClassList, styleClass));
  }
  
  /**
   * Adds at the end only if absent, so adding 'b' to 'a b' leaves 'a b'; the result is always
   * re-joined, so 'a   b' comes back as 'a b'.
   */
  public static String addStyleClass(String styleClassList, String styleClass)
  {
    List<String> classes = toStyleClassList(styleClassList);
    if (!classes.contains(styleClass))
    {
      classes.add(styleClass);
    }
    return toStyleClassString(classes);
  }
  
  public static void removeStyleClass(IStylable widget, String styleClass)
  {
    if (widget == null || styleClass == null) return; 
    String styleClassList = widget.getStyleClasses();
    widget.setStyleClasses(removeStyleClass(styleClassList, styleClass));
  }
 
  /**
   * List.remove drops only the first match, so removing 'a' from 'a b a' gives 'b a'.
   */
  public static String removeStyleClass(String styleClassList, String styleClass)
  {
    List<String> classes = toStyleClassList(styleClassList);
    classes.remove(styleClass);
    return toStyleClassString(classes);
  }
  
  public static void toggleStyleClass(IStylable widget, String styleClass, boolean toggle)
  {
    if (toggle)
      addStyleClass(widget, styleClass);
    else
      removeStyleClass(widget, styleClass);
  }
  
  public static boolean hasStyle(IStylable widget, String style)
  {
    if (widget == null || style == null) return false;
    return toStyleClassList(widget.getStyleClasses()).contains(style);
  }
  
  public static List<String> toStyleClassList(String styleClassList)
  {
    List<String> styleClasses = new ArrayList<String>();
    if (styleClassList != null)
    {
      StringTokenizer tok = new StringTokenizer(styleClassList);
      while(tok.hasMoreTokens())
      {
        styleClasses.add(tok.nextToken());
      }
    }
    return styleClasses;
  }
  
  /**
   * Classes implied by widget state rather than set by callers; only a BWidget that is not enabled
   * gets one, 'disabled', and any other stylable gets an empty list.
   */
  public static List<String> getAutoClasses(IStylable s)
  {
    List<String> classes = new ArrayList<String>();
    if (s instanceof BWidget)
    {
      BWidget widget = (BWidget)s;
      if (!widget.isEnabled())
        classes.add("disabled");
    }
    return classes;
  }
  

  /**
   * A null or empty list gives the empty string.
   */
  public static String toStyleClassString(List<String> styleClasses)
  {
    if (styleClasses == null) return "";
    StringBuffer sb = new StringBuffer();
    boolean started = false;
    for(int i=0; i<styleClasses.size(); i++)
    {
      if (started)
        sb.append(" ");
      sb.append(styleClasses.get(i));
      started = true;
    }
    return sb.toString();
  }
  

}
