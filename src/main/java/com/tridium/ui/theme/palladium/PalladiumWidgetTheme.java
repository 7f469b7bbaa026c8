package com.tridium.ui.theme.palladium;

import com.tridium.ui.PaintUtil;
import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.util.UiLexicon;

public class PalladiumWidgetTheme
  implements WidgetTheme
{


/////////////////////////////////////////////////////////////////
// Colors
/////////////////////////////////////////////////////////////////
  
  /** Standard window background color */
  public BBrush getWindowBackground() { return windowBackground; }
  public BBrush getWindowBackground(IStylable widget) { return windowBackground; }
  
  /** Standard window foreground color */
  public BBrush getWindowForeground() { return windowForeground; }
  public BBrush getWindowForeground(IStylable widget) { return windowForeground; }
  
  /** Brush used to paint the background of a control */
  public BBrush getControlBackground() { return controlBackground; }
  public BBrush getControlBackground(IStylable widget) { return controlBackground; }

  /** Brush to contrast against controlBackground */
  public BBrush getControlForeground() { return controlForeground; }
  public BBrush getControlForeground(IStylable widget) { return controlForeground; }

  /** Brush used to paint top and left bevels for a control */
  public BBrush getControlHighlight() { return controlHighlight; }
  public BBrush getControlHighlight(IStylable widget) { return controlHighlight; }

  /** Brush used to paint shadows for a control */
  public BBrush getControlShadow() { return controlShadow; }
  public BBrush getControlShadow(IStylable widget) { return controlShadow; }

  /** Brush used for auxiliary faces which are not shadows.  This is used 
    * for things like panels, sections, tables, list boxes, input boxes, etc.
    */
  public BBrush getControlAuxiliary() { return controlAuxiliary; }
  public BBrush getControlAuxiliary(IStylable widget) { return controlAuxiliary; }

  /** Brush used for header faces which are not also shadows.  This is used
    * for things like table headers where a slightly darker control background 
    * is needed. 
    */
  public BBrush getControlHeader() { return controlHeader; }
  public BBrush getControlHeader(IStylable widget) { return controlHeader; }
  
  /** Brushes used to indicate item is currently selected */
  public BBrush getSelectionBackground() { return selectionBackground; }
  public BBrush getSelectionBackground(IStylable widget) { return selectionBackground; }

  /** Brushes used to indicate item is currently selected */
  public BBrush getSelectionForeground() { return selectionForeground; }
  public BBrush getSelectionForeground(IStylable widget) { return selectionForeground; }

  /** Brushes used for drop ok indicators */
  public BBrush getDropOkForeground() { return dropOkForeground; }
  public BBrush getDropOkForeground(IStylable widget) { return dropOkForeground; }

  /** Brushes used for drop ok indicators */
  public BBrush getDropOkBackground() { return dropOkBackground; }
  public BBrush getDropOkBackground(IStylable widget) { return dropOkBackground; }

  
/////////////////////////////////////////////////////////////////
// Fonts
/////////////////////////////////////////////////////////////////

  // used default text fonts
  public BFont getPlainText() { return plainText; }
  public BFont getPlainText(IStylable widget) { return plainText; }
  public BFont getBoldText() { return boldText; }
  public BFont getBoldText(IStylable widget) { return boldText; }

  // used for headings, notices, etc
  public BFont getLargeFont() { return largeFont; }
  public BFont getLargeFont(IStylable widget) { return largeFont; }
  public BFont getLargeBoldFont() { return largeBoldFont; }
  public BFont getLargeBoldFont(IStylable widget) { return largeBoldFont; }

  // used to make items line up like ASCII
  public BFont getFixedWidthFont() { return fixedWidth; }
  public BFont getFixedWidthFont(IStylable widget) { return fixedWidth; }
  public BFont getFixedWidthBoldFont() { return fixedWidthBold; }
  public BFont getFixedWidthBoldFont(IStylable widget) { return fixedWidthBold; }
  
/////////////////////////////////////////////////////////////////
// Text
/////////////////////////////////////////////////////////////////
  
  /**
   * Get default family and text size to use for normal user interface.
   */
  public BFont getTextFont()
  {
    return plainText;
  }
  public BFont getTextFont(IStylable widget) { return plainText; }

  /**
   * Get default brush to paint text in a widget.
   */
  public BBrush getTextBrush()
  {
    return controlForeground;
  }
  public BBrush getTextBrush(IStylable widget) { return controlForeground; }

  /**
   * Get default brush to paint disabled text in a widget.
   */
  public BBrush getTextDisabled()
  {
    return textDisabled;
  }
  public BBrush getTextDisabled(IStylable widget) { return textDisabled; }

  /**
    * Paint disabled text using controlShadow
    */
  @Deprecated
  public void paintDisabledText(Graphics g, String text, double xpos, double ypos)
  {
    paintDisabledText(g, null, text, xpos, ypos);
  }

  public void paintDisabledText(Graphics g, IStylable widget, String text, double xpos, double ypos)
  {
    g.setBrush(controlShadow);
    g.drawString(text, xpos,ypos);
  }

/////////////////////////////////////////////////////////////////
// Decorations
/////////////////////////////////////////////////////////////////

  /** Paint a dashed rectangle around a widget that has focus. */
  public void paintFocus(Graphics g, RectGeom r)
  {
    g.setBrush(focusBrush);
    PaintUtil.drawDashedRect(g, r);
  }
  
  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  static
  {
    UiLexicon lex = UiLexicon.bajaui();

    plainText      = BFont.make(lex.get("palladium.font.plain.normal", "11pt SansSerif")); 
    boldText       = BFont.make(lex.get("palladium.font.plain.bold", "bold 11pt SansSerif"));
    
    largeFont      = BFont.make(lex.get("palladium.font.large.normal", "14pt SansSerif")); 
    largeBoldFont  = BFont.make(lex.get("palladium.font.large.bold", "bold 14pt SansSerif"));

    fixedWidth     = BFont.make(lex.get("palladium.font.fixed.normal", "12pt monospaced")); 
    fixedWidthBold = BFont.make(lex.get("palladium.font.fixed.bold", "bold 12pt monospaced"));
                                                                               
    windowForeground        = BBrush.make(lex.get("palladium.color.window.foreground", "#000")); 
    windowBackground        = BBrush.make(lex.get("palladium.color.window.background", "#eee")); 

    controlBackground       = BBrush.make(lex.get("palladium.color.control.background", "#ccc")); 
    controlShadow           = BBrush.make(lex.get("palladium.color.control.shadow", "#666")); 
    controlHighlight        = BBrush.make(lex.get("palladium.color.control.highlight", "#fff")); 
    controlForeground       = BBrush.make(lex.get("palladium.color.control.foreground", "#000")); 
    controlAuxiliary        = BBrush.make(lex.get("palladium.color.control.auxiliary", "#999")); 
    controlHeader           = BBrush.make(lex.get("palladium.color.control.header", "#999")); 

    selectionForeground     = BBrush.make(lex.get("palladium.color.selection.foreground", "#fff")); 
    selectionBackground     = BBrush.make(lex.get("palladium.color.selection.background", "#669")); 

    dropOkForeground        = BBrush.make(lex.get("palladium.color.drop.ok.foreground", "#fff")); 
    dropOkBackground        = BBrush.make(lex.get("palladium.color.drop.ok.background", "#21a121"));

    textDisabled            = BBrush.make(lex.get("palladium.color.text.disabled", "#666"));

    focusBrush              = BBrush.make(lex.get("palladium.color.focus", "#669"));
  }

    
  public static BBrush windowBackground;
  public static BBrush windowForeground;

  public static BBrush controlBackground;
  public static BBrush controlShadow;
  public static BBrush controlHighlight;
  public static BBrush controlForeground;
  public static BBrush controlAuxiliary;
  public static BBrush controlHeader;

  public static BBrush selectionBackground;
  public static BBrush selectionForeground;

  public static BBrush dropOkForeground;
  public static BBrush dropOkBackground;

  public static BBrush textDisabled;
  
  public static BBrush focusBrush;

  public static BFont plainText;
  public static BFont boldText;

  public static BFont largeFont;
  public static BFont largeBoldFont;

  public static BFont fixedWidth;
  public static BFont fixedWidthBold;
}
