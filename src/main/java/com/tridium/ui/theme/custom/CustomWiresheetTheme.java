/*
 * Supplies the wire sheet's canvas, thumbnail and glyph styling by mapping each brush and font
 * request onto the general widget-theme lookups, mostly control background, control foreground and
 * text brush. Each of the three style objects is built once per theme instance, and the accessors
 * hand out that same object every time.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

public class CustomWiresheetTheme extends CustomWidgetTheme implements WiresheetTheme
{

  /**
   * Selector text for this theme; it matches the leading 'wire-sheet' in the 'wire-sheet .ace
   * background-color' default that NSSDefaults sets.
   */
  String getNSSSelector()
  {
    return "wire-sheet";
  }
  
  private Canvas canvas = new Canvas() {
    public BBrush getBackground(IStylable s)
    {
      return getControlBackground(s);
    }

    public BBrush getGridColor(IStylable s)
    {
      return getTextBrush(s);
    }

    public BBrush getOutline(IStylable s)
    {
      return getControlForeground(s);
    }
  };
  
  private Thumbnail thumbnail = new Thumbnail() {
    public BBrush getBackground(IStylable s)
    {
      return getControlBackground(s);
    }

    public BBrush getForeground(IStylable s)
    {
      return getTextBrush(s);
    }

    public BBrush getOutline(IStylable s)
    {
      return getControlForeground(s);
    }
  };
  
  private Glyph glyph = new Glyph() {
    public BBrush getSelectionForeground(IStylable s)
    {
      // Qualified with the outer instance because Glyph declares a method of the same name, so an
      // unqualified call here would call itself.
      return CustomWiresheetTheme.this.getSelectionForeground(s);
    }

    public BBrush getSelectionBackground(IStylable s)
    {
      return CustomWiresheetTheme.this.getSelectionBackground(s);
    }

    public BBrush getOutline(IStylable s)
    {
      return getControlForeground(s);
    }

    public BBrush getBackground(IStylable s)
    {
      return getControlBackground(s);
    }

    public BFont getTitleFont(IStylable s)
    {
      return (BFont)select(s, "title font");
    }

    public BFont getSubtitleFont(IStylable s)
    {
      return (BFont)select(s, "subtitle font");
    }

    public BFont getFont(IStylable s)
    {
      return getTextFont(s);
    }

    public BBrush getFontColor(IStylable s)
    {
      return getTextBrush(s);
    }
  };
  
  public Canvas canvas()
  {
    return canvas;
  }

  public Thumbnail thumbnail()
  {
    return thumbnail;
  }

  public Glyph glyph()
  {
    return glyph;
  }

}
