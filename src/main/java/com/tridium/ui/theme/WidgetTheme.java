/*
 * The base type of every theme: Theme casts each class it loads to it, and the widget-specific
 * themes extend it. It supplies the shared window, control, selection, drop-target and text
 * brushes, the text, bold, large and fixed-width fonts, and the painting of disabled text and
 * focus. Most getters come in pairs: a no-argument form and a form that takes an IStylable.
 * ThemeUtils reads the control shadow and highlight from it for its default borders.
 */
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.style.IStylable;

/**
 * BWidgetTheme defines the theme used for the default look of most
 * non Micro Edition widgets.  It contains basic getter methods for 
 * commonly used fonts and colors used throughout the UI framework.  
 * Also defined by this class are paint methods
 * for disabled text and focus indication.
 */
public interface WidgetTheme
{

  /**
   * Each overload that takes an IStylable gives the value for that styled object; the no-argument
   * form takes none.
   */
  public BBrush getWindowBackground();
  
  public BBrush getWindowBackground(IStylable style);
  
  public BBrush getWindowForeground();
  
  public BBrush getWindowForeground(IStylable style);
  
  public BBrush getControlBackground();
  
  public BBrush getControlBackground(IStylable style);
     
  public BBrush getControlForeground();
  
  public BBrush getControlForeground(IStylable style);
    
  public BBrush getControlHighlight();
  
  public BBrush getControlHighlight(IStylable style);
  
  public BBrush getControlShadow();
  
  public BBrush getControlShadow(IStylable style);

  public BBrush getControlAuxiliary();
  
  public BBrush getControlAuxiliary(IStylable style);
  
  public BBrush getControlHeader();
  
  public BBrush getControlHeader(IStylable style);
  
  public BBrush getSelectionBackground();
  
  public BBrush getSelectionBackground(IStylable style);
  
  public BBrush getSelectionForeground();
  
  public BBrush getSelectionForeground(IStylable style);
  
  public BBrush getDropOkForeground();
 
  public BBrush getDropOkForeground(IStylable style);
  
  public BBrush getDropOkBackground();
  
  public BBrush getDropOkBackground(IStylable style);

  public BBrush getTextBrush();
  
  public BBrush getTextBrush(IStylable style);
  
  public BBrush getTextDisabled();
  
  public BBrush getTextDisabled(IStylable style);
  
  public BFont getTextFont();

  public BFont getTextFont(IStylable style);

  public BFont getBoldText();
  
  public BFont getBoldText(IStylable style);

  public BFont getLargeFont();
  
  public BFont getLargeFont(IStylable style);
  public BFont getLargeBoldFont();
  
  public BFont getLargeBoldFont(IStylable style);
  
  public BFont getFixedWidthFont();
  
  public BFont getFixedWidthFont(IStylable style);
  
  public BFont getFixedWidthBoldFont();
  
  public BFont getFixedWidthBoldFont(IStylable style);
  
  /**
   * Prefer this form; the overload below without an IStylable is deprecated.
   */
  public void paintDisabledText(Graphics g, IStylable style, String str, double x, double y);
  
  @Deprecated
  public void paintDisabledText(Graphics g, String str, double x, double y);

  /**
   * Paints the focus indication for the rectangle r.
   */
  public void paintFocus(Graphics g, RectGeom r);

}
