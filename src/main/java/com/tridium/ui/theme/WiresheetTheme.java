/*
 * Declares a theme contract for the wiresheet whose three accessors return grouped lookups for the
 * canvas, its glyphs and a thumbnail. Every lookup takes the IStylable being painted, so an
 * implementation can resolve brushes and fonts per styled object.
 */
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

/**
 * This is a theme used for the Wiresheet view.
 */
public interface WiresheetTheme
{
  Canvas canvas();
    
  Glyph glyph();

  Thumbnail thumbnail();

  interface Canvas
  {
    BBrush getGridColor(IStylable style);
    
    BBrush getOutline(IStylable style);

    BBrush getBackground(IStylable style);
  }
  
///////////////////////////////////////////////////////////////////////////////////
  
  interface Thumbnail
  {
    BBrush getBackground(IStylable style);
      
    BBrush getForeground(IStylable style);
      
    BBrush getOutline(IStylable style);
  }

///////////////////////////////////////////////////////////////////////////////////

  interface Glyph
  {         
    /**
     * Glyph lookups cover body, title and subtitle fonts, a font colour, fill and outline brushes,
     * and a separate pair of brushes for the selected state.
     */
    BFont getFont(IStylable style);

    BFont getTitleFont(IStylable style);

    BFont getSubtitleFont(IStylable style);
    
    public BBrush getFontColor(IStylable style);

    BBrush getBackground(IStylable style);
    
    BBrush getOutline(IStylable style);

    BBrush getSelectionBackground(IStylable style);

    BBrush getSelectionForeground(IStylable style);
  }
}
