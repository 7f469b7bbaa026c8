/*
 * Base for the NSS-driven themes. Every colour, font and brush getter builds a selector from the
 * theme's prefix (getNSSSelector) or from the widget's style selector, and resolves it through one
 * static NSS tree shared by all themes. setNSS must run before any subclass is constructed,
 * because subclass constructors call getNSS().selectNode and would otherwise hit a null. Those
 * constructors then register properties through regFallbackValue, which hands NSS values to
 * NSSUtils.setThemeProperty and substitutes a default when that fails. Getters with an IStylable
 * argument resolve per widget; those without one resolve at theme level.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.PaintUtil;
import com.tridium.ui.theme.WidgetTheme;
import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSUtils;

import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.style.IStylable;

/**
 * CustomWidgetTheme
 *
 */

public class CustomWidgetTheme implements WidgetTheme
{
  /**
   * Receives the registration warnings and errors from regFallbackValue and regFallbackSelector.
   */
  final static Logger logger = Logger.getLogger("com.tridium.ui.theme.custom");
  
  /**
   * Prefix for every theme-level lookup; subclasses override it, and with this empty default only
   * the joining space precedes the selector.
   */
  String getNSSSelector()
  {
    return "";
  }

  public static NSS getNSS()
  {
    return nss;
  }

  public static void setNSS(NSS n)
  {
    // One tree serves all theme instances, so replacing it changes the later lookups of every
    // theme.
    nss = n;
  }

  Object select(String selector)
  {
    // For the tree theme, select("padding") looks up tree padding.
    return getNSS().select(getNSSSelector()+" "+selector);
  }
  
  Object selectStrict(String selector)
  {
    return getNSS().selectStrict(getNSSSelector()+" "+selector);
  }
  
  Object select(IStylable w, String selector)
  {
    // A null widget falls back to the theme-level lookup.
    if (w==null) return select(selector);

    String widgetPath = w.getStyleSelector();
    // A widget whose style selector is null or blank is resolved under the theme prefix instead;
    // the widget is still passed along with the path and the property.
    if (widgetPath==null || widgetPath.trim().length()==0)
      widgetPath = getNSSSelector();
    return getNSS().select(w, widgetPath, selector);
  }
  
  Object selectStrict(IStylable w, String selector)
  {
    // Same path choice as select, but resolved with the strict lookup.
    if (w==null) return selectStrict(selector);

    String widgetPath = w.getStyleSelector();
    if (widgetPath==null || widgetPath.trim().length()==0)
      widgetPath = getNSSSelector();
    return getNSS().selectStrict(w, widgetPath, selector);
  }
    
////////////////////////////////////////////////////////////////
// Colors for background elements
////////////////////////////////////////////////////////////////

  public BBrush getWindowBackground()
  {
    // Falls back to background-color when no window-specific entry exists.
    BBrush color = (BBrush)select("window-background-color");
    if ( color == null ) color = (BBrush)select("background-color");
    return color;   
  }

  public BBrush getWindowBackground(IStylable w)
  {
    // A strict background-color for the widget wins; next comes window-background-color, then the
    // non-strict background-color.
    BBrush color = (BBrush)selectStrict(w, "background-color");
    if ( color == null )  color = (BBrush)select(w, "window-background-color");
    if ( color == null )  color = (BBrush)select(w, "background-color");
    return color;   
  }

  public BBrush getWindowForeground()
  {
    BBrush color = (BBrush)select("window-color");
    if ( color == null ) color = (BBrush)select("color");
    return color;   
  }

  public BBrush getWindowForeground(IStylable w)
  {
    // Same three-step order as getWindowBackground, using color and window-color.
    BBrush color = (BBrush)selectStrict(w, "color");
    if ( color == null )  color = (BBrush)select(w, "window-color");
    if ( color == null )  color = (BBrush)select(w, "color");
    return color;   
  }

  public BBrush getControlBackground()
  {
    // Controls use the plain background-color entry, with no window-specific step.
    return (BBrush)select("background-color");
  }

  public BBrush getControlBackground(IStylable w)
  {
    return (BBrush)select(w, "background-color");
  }

  public BBrush getControlForeground()
  {
    // The control outline, highlight and shadow brushes come from the outline, highlight and
    // shadow entries.
    return (BBrush)select("outline");
  }

  public BBrush getControlForeground(IStylable w)
  {
    return (BBrush)select(w, "outline");
  }

  public BBrush getControlHighlight()
  {  
    return (BBrush)select("highlight");
  }

  public BBrush getControlHighlight(IStylable w)
  {  
    return (BBrush)select(w, "highlight");
  }

  public BBrush getControlShadow()
  {  
    return (BBrush)select("shadow");
  }

  public BBrush getControlShadow(IStylable w)
  {  
    return (BBrush)select(w, "shadow");
  }

  public BBrush getControlAuxiliary()
  {
    return (BBrush)select("auxiliary-color");
  }

  public BBrush getControlAuxiliary(IStylable w)
  {
    return (BBrush)select(w, "auxiliary-color");
  }

  public BBrush getControlHeader()
  {
    return (BBrush)select("header-color");
  }

  public BBrush getControlHeader(IStylable w)
  {
    return (BBrush)select(w, "header-color");
  }

  public BBrush getSelectionBackground()
  {
    return (BBrush)select("selection-background-color");
  }

  public BBrush getSelectionBackground(IStylable w)
  {
    return (BBrush)select(w, "selection-background-color");
  }
  
  public BBrush getSelectionForeground()
  {
    return (BBrush)select("selection-color");
  }

  public BBrush getSelectionForeground(IStylable w)
  {
    return (BBrush)select(w, "selection-color");
  }
  
  public BBrush getDropOkForeground()
  {
    return (BBrush)select("drop-ok-color");
  }

  public BBrush getDropOkForeground(IStylable w)
  {
    return (BBrush)select(w, "drop-ok-color");
  }

  public BBrush getDropOkBackground()
  {
    return (BBrush)select("drop-ok-background-color");
  }

  public BBrush getDropOkBackground(IStylable w)
  {
    return (BBrush)select(w, "drop-ok-background-color");
  }

////////////////////////////////////////////////////////////////
// Fonts
////////////////////////////////////////////////////////////////

  public BFont getPlainText()
  {
    // Same entry as getTextFont.
    return (BFont)select("font");
  }

  public BFont getPlainText(IStylable w)
  {
    return (BFont)select(w, "font");
  }

  public BFont getBoldText()
  {
    return  (BFont)select("bold-font");
  }

  public BFont getBoldText(IStylable w)
  {
    return  (BFont)select(w, "bold-font");
  }

  public BFont getLargeFont()
  {
    return  (BFont)select("large-font");
  }

  public BFont getLargeFont(IStylable w)
  {
    return  (BFont)select(w, "large-font");
  }

  public BFont getLargeBoldFont()
  {
    return  (BFont)select("large-bold-font");
  }

  public BFont getLargeBoldFont(IStylable w)
  {
    return  (BFont)select(w, "large-bold-font");
  }

  public BFont getFixedWidthFont()
  {
    return (BFont)select("fixed-font");
  }

  public BFont getFixedWidthFont(IStylable w)
  {
    return (BFont)select(w, "fixed-font");
  }

  public BFont getFixedWidthBoldFont()
  {
    return (BFont)select("fixed-bold-font");
  }

  public BFont getFixedWidthBoldFont(IStylable w)
  {
    return (BFont)select(w, "fixed-bold-font");
  }

  public BFont getTextFont()
  {
    return (BFont)select("font");
  }

  public BFont getTextFont(IStylable w)
  {
    return (BFont)select(w, "font");
  }

////////////////////////////////////////////////////////////////
// Text
////////////////////////////////////////////////////////////////

  public BBrush getTextBrush()
  {
    return  (BBrush)select("color");
  }

  public BBrush getTextBrush(IStylable w)
  {
    return  (BBrush)select(w, "color");
  }

  public BBrush getFocusBrush()
  {
    return  (BBrush)select("focus-color");
  }
  
  public BBrush getFocusBrush(IStylable w)
  {
    return  (BBrush)select(w, "focus-color");
  }

  public BBrush getTextDisabled()
  {
    // Looked up as a .disabled color entry under the prefix, for example text-editor .disabled
    // color.
    return  (BBrush)select(".disabled color");
  }

  public BBrush getTextDisabled(IStylable w)
  {
    return  (BBrush)select(w, ".disabled color");
  }

  @Deprecated
  public void paintDisabledText(Graphics g, String text, double x, double y)
  {
    // Passes a null widget, so the brush resolves at theme level.
    paintDisabledText(g, null, text, x, y);
  }

  public void paintDisabledText(Graphics g, IStylable w, String text, double x, double y)
  {
    // The widget may be null, which routes the lookup to the theme-level disabled colour.
    g.setBrush(getTextDisabled(w));
    g.drawString(text, x, y);
  }

  public void paintFocus(Graphics g, RectGeom bounds)
  {
    g.setBrush(getFocusBrush());
    // Outlines the bounds with a dashed rectangle rather than filling them.
    PaintUtil.drawDashedRect(g, bounds);
  }

////////////////////////////////////////////////////////////////
// Attributes 
////////////////////////////////////////////////////////////////

  void regFallbackValue(NSS nss, String property, String nssSelector, String defaultValue)
  {
    // Copies the value at nssSelector under the given node into the named theme property. A thrown
    // exception marks the value invalid, while a false return without one applies the default
    // silently. The default goes through the same setter outside the try, so a failure there
    // propagates to the caller. With no default, only an exception is logged, as severe.
    Object nssProperty = nss.select(nssSelector);
    boolean success = false;
    boolean invalid = false;
    try
    {
      success = NSSUtils.setThemeProperty(this, property, nssProperty);
    }
    catch (Throwable t)
    {
      invalid = true;
    }
    if (!success)
    {
      String err = "NSS selector '"+nss.getSelector()+" "+nssSelector+"' does not reference a valid property. ";
      if (defaultValue != null)
      {
        if (invalid)
        {
          logger.warning(err+"Using default of '"+defaultValue+"'.");
        }  
        NSSUtils.setThemeProperty(this, property, defaultValue); 
      }
      else
      {
        if (invalid)
        {
          logger.severe(err);
        } 
      }
    }
  }

  void regFallbackSelector(NSS nss, String property, String nssSelector, String defaultSelector)
  {
    // Same flow as regFallbackValue, but the fallback is another selector under the same node,
    // retried once with no further fallback, so the recursion is at most one level deep.
    Object nssProperty = nss.select(nssSelector);
    boolean success = false;
    boolean invalid = false;
    try
    {
      success = NSSUtils.setThemeProperty(this, property, nssProperty);
    }
    catch (Throwable t)
    {
      invalid = true;
    }
    if (!success)
    {
      String err = "NSS selector '"+nss.getSelector()+" "+nssSelector+"' does not reference a valid property. ";
      if (defaultSelector != null)
      {
        if (invalid)
        {
          logger.warning(err+"Using default of '"+defaultSelector+"'.");
        }  
        // Passing null ends the chain: a second failure is logged as severe if it threw, and
        // otherwise ignored.
        regFallbackSelector(nss, property, defaultSelector, null);
      }
      else
      {
        if (invalid)
        {
          logger.severe(err);
        } 
      }
    }
  }

  void reg(NSS nss, String property, String nssSelector)
  {
    // With no default, a failure is only logged, and only when it threw.
    regFallbackValue(nss, property, nssSelector, null);
  }

////////////////////////////////////////////////////////////////
// attributes
////////////////////////////////////////////////////////////////

  private static NSS nss;

}
