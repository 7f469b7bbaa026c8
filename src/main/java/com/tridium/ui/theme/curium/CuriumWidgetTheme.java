/*
 * Default Curium palette and fonts shared by the Curium theme classes. A static initializer reads
 * each font and brush from the bajaui UI lexicon, with built-in fallback text, and stores it in a
 * public static field. Every getter returns one of those fields, and the IStylable overloads
 * ignore their argument, so all widgets get the same values. The fields are static and not final,
 * so reassigning one changes it for every theme instance and for helpers such as CuriumThemeUtils
 * that read the fields directly.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.PaintUtil;
import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.util.UiLexicon;

/**
 * CuriumWidgetTheme.
 */
public class CuriumWidgetTheme implements WidgetTheme
{

///////////////////////////////////////////////////////////////////////////
// Public support methods
///////////////////////////////////////////////////////////////////////////
  public BBrush getWindowBackground()
  {
    return windowBackground;
  }

  /**
   * The widget argument is never read, here or in the other IStylable overloads below, so passing
   * null gives the same result.
   */
  public BBrush getWindowBackground(IStylable widget)
  {
    return windowBackground;
  }

  public BBrush getWindowForeground()
  {
    return windowForeground;
  }

  public BBrush getWindowForeground(IStylable widget)
  {
    return windowForeground;
  }

  public BBrush getControlBackground()
  {
    return controlBackground;
  }

  public BBrush getControlBackground(IStylable widget)
  {
    return controlBackground;
  }

  public BBrush getControlForeground()
  {
    return controlForeground;
  }

  public BBrush getControlForeground(IStylable widget)
  {
    return controlForeground;
  }

  public BBrush getControlHighlight()
  {
    return controlHighlight;
  }

  public BBrush getControlHighlight(IStylable widget)
  {
    return controlHighlight;
  }

  public BBrush getControlShadow()
  {
    return controlShadow;
  }

  public BBrush getControlShadow(IStylable widget)
  {
    return controlShadow;
  }

  public BBrush getControlAuxiliary()
  {
    return controlAuxiliary;
  }

  public BBrush getControlAuxiliary(IStylable widget)
  {
    return controlAuxiliary;
  }

  public BBrush getControlHeader()
  {
    return controlHeader;
  }

  public BBrush getControlHeader(IStylable widget)
  {
    return controlHeader;
  }

  public BBrush getSelectionBackground()
  {
    return selectionBackground;
  }

  public BBrush getSelectionBackground(IStylable widget)
  {
    return selectionBackground;
  }

  public BBrush getSelectionForeground()
  {
    return selectionForeground;
  }

  public BBrush getSelectionForeground(IStylable widget)
  {
    return selectionForeground;
  }

  public BBrush getDropOkForeground()
  {
    return dropOkForeground;
  }

  public BBrush getDropOkForeground(IStylable widget)
  {
    return dropOkForeground;
  }

  public BBrush getDropOkBackground()
  {
    return dropOkBackground;
  }

  public BBrush getDropOkBackground(IStylable widget)
  {
    return dropOkBackground;
  }

  public BFont getPlainText()
  {
    return plainText;
  }

  public BFont getPlainText(IStylable widget)
  {
    return plainText;
  }

  public BFont getBoldText()
  {
    return boldText;
  }

  public BFont getBoldText(IStylable widget)
  {
    return boldText;
  }

  public BFont getLargeFont()
  {
    return largeFont;
  }

  public BFont getLargeFont(IStylable widget)
  {
    return largeFont;
  }

  public BFont getLargeBoldFont()
  {
    return largeBoldFont;
  }

  public BFont getLargeBoldFont(IStylable widget)
  {
    return largeBoldFont;
  }

  public BFont getFixedWidthFont()
  {
    return fixedWidth;
  }

  public BFont getFixedWidthFont(IStylable widget)
  {
    return fixedWidth;
  }

  public BFont getFixedWidthBoldFont()
  {
    return fixedWidthBold;
  }

  public BFont getFixedWidthBoldFont(IStylable widget)
  {
    return fixedWidthBold;
  }

  /**
   * Text uses plainText, the same font getPlainText returns.
   */
  public BFont getTextFont()
  {
    return plainText;
  }

  public BFont getTextFont(IStylable widget)
  {
    return plainText;
  }

  /**
   * Text is painted with the control foreground, not the window foreground.
   */
  public BBrush getTextBrush()
  {
    return controlForeground;
  }

  public BBrush getTextBrush(IStylable widget)
  {
    return controlForeground;
  }

  public BBrush getTextDisabled()
  {
    return textDisabled;
  }

  public BBrush getTextDisabled(IStylable widget)
  {
    return textDisabled;
  }

  @Deprecated
  public void paintDisabledText(Graphics g, String s, double x, double y)
  {
    // Passing null is accepted because the widget argument is never read.
    paintDisabledText(g, null, s, x, y);
  }

  public void paintDisabledText(Graphics g, IStylable widget, String s, double x, double y)
  {
    // Disabled text is drawn with controlShadow, not with textDisabled, and the brush is left set
    // on g afterwards.
    g.setBrush(controlShadow);
    g.drawString(s, x, y);
  }

  public void paintFocus(Graphics g, RectGeom bounds)
  {
    // The focus brush stays set on g after the dashed outline is drawn.
    g.setBrush(focusBrush);
    PaintUtil.drawDashedRect(g, bounds);
  }

///////////////////////////////////////////////////////////////////////////
// Constants and variables
///////////////////////////////////////////////////////////////////////////

  public static final double ICON_SIZE = 16.0;
  
  /**
   * calcTextBoxInsets in CuriumThemeUtils repeats this 35 as its own literal instead of reading
   * this constant.
   */
  public static final double DESIRED_TEXTBOX_HEIGHT = 35.0;

  /**
   * These fields are null until the static initializer below runs, which happens when the class is
   * first used.
   */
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

  /**
   * Each value comes from a lexicon key, with the second argument as the text used when the key
   * gives no value; fonts are parsed by BFont.make and brushes by BBrush.make.
   */
  static
  {
// load defaults
    UiLexicon lex = UiLexicon.bajaui();

// fonts
    plainText = BFont.make(lex.get("curium.font.plain.normal", "14pt Arial"));
    boldText = BFont.make(lex.get("curium.font.plain.bold", "bold 14pt Arial"));
    largeFont = BFont.make(lex.get("curium.font.large.normal", "16pt Arial"));
    largeBoldFont = BFont.make(lex.get("curium.font.large.bold", "bold 16pt Arial"));
    fixedWidth = BFont.make(lex.get("curium.font.fixed.normal", "14pt monospaced"));
    fixedWidthBold = BFont.make(lex.get("curium.font.fixed.bold", "bold 14pt monospaced"));

// colors
    windowForeground = BBrush.make(lex.get("curium.color.window.foreground", "#000"));
    windowBackground = BBrush.make(lex.get("curium.color.window.background", "#e5e5ec"));
    controlBackground = BBrush.make(lex.get("curium.color.control.background", "#bfbfd0"));
    controlShadow = BBrush.make(lex.get("curium.color.control.shadow", "#acaaaa"));
    controlHighlight = BBrush.make(lex.get("curium.color.control.highlight", "#fff"));
    controlForeground = BBrush.make(lex.get("curium.color.control.foreground", "#000"));
    controlAuxiliary = BBrush.make(lex.get("curium.color.control.auxiliary", "#999"));
    controlHeader = BBrush.make(lex.get("curium.color.control.header-color", "#999"));
    selectionForeground = BBrush.make(lex.get("curium.color.selection.foreground", "#fff"));
    selectionBackground = BBrush.make(lex.get("curium.color.selection.background", "#669"));
    dropOkForeground = BBrush.make(lex.get("curium.color.drop.ok.foreground", "#fff"));
    dropOkBackground = BBrush.make(lex.get("curium.color.drop.ok.background", "#21a121"));
    textDisabled = BBrush.make(lex.get("curium.color.text.disabled", "#666"));
    // The focus brush has its own key, so it can be set apart from the selection background even
    // though both use the same fallback text.
    focusBrush = BBrush.make(lex.get("curium.color.focus", "#669"));
  }
}
