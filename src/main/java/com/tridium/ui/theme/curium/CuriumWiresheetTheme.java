/*
 * Supplies the fixed fonts and brushes the wiresheet uses to draw its canvas, thumbnail and
 * component glyphs. The fonts come from the "wiresheet" lexicon, and the colors are built once per
 * theme instance as final fields. Three anonymous style objects hand those same brush and font
 * instances back from every getter. Only the glyph looks at the stylable it is given, checking for
 * a "cut" style. Callers reach the style objects through canvas(), thumbnail() and glyph(), which
 * always return the same instance for a given theme.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.WiresheetTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.util.Lexicon;

/**
 * CuriumWiresheetTheme implements WiresheetTheme interface.
 * This theme styles all elements present on the Wiresheet.
 *
 */
public class CuriumWiresheetTheme extends CuriumWidgetTheme implements WiresheetTheme
{
///////////////////////////////////////////////////////////////////////////
// private fields
///////////////////////////////////////////////////////////////////////////

  private final Lexicon lex = Lexicon.make("wiresheet");
  /**
   * The font specs are lexicon text keyed by "ws.font" and "ws.font.bold" and parsed by
   * BFont.make, so changing the wiresheet fonts means editing the lexicon rather than this class.
   */
  private final BFont font = BFont.make(lex.getText("ws.font"));
  private final BFont boldFont = BFont.make(lex.getText("ws.font.bold"));
  private final BBrush canvasBg = BColor.make(15658734).toBrush();
  private final BBrush gridFg = BColor.make(14540253).toBrush();
  private final BBrush hatchFg = BColor.make(8421504).toBrush();
  private final BBrush componentBg = BColor.make(204, 204, 204).toBrush();
  private final BBrush componentFg = BColor.make(0).toBrush();
  private final BBrush valueFg = BColor.make(1052688).toBrush();
  private final BBrush propertyBg1 = BColor.make(167, 167, 213).toBrush();
  private final BBrush propertyBg2 = BColor.make(210, 210, 234).toBrush();
  private final BBrush actionBg1 = BColor.make(30, 211, 30).toBrush();
  private final BBrush actionBg2 = BColor.make(210, 254, 210).toBrush();
  private final BBrush topicBg1 =  BColor.make(181, 182, 59).toBrush();
  private final BBrush topicBg2 =  BColor.make(227, 227, 193).toBrush();
  private final BBrush selectionFg = BColor.make(16711680).toBrush();
  private final BBrush selectionOut = BColor.make(0).toBrush();
  private final BBrush linkFg1 = BColor.make(128, 128, 128).toBrush();
  private final BBrush linkFg2 = BColor.make(64, 64, 64).toBrush();
  private final BBrush cutComponentFg = BColor.make(110, 110, 110).toBrush();
  /**
   * The fourth argument is the alpha channel, so a cut component's fill is drawn translucent over
   * the canvas instead of hiding it.
   */
  private final BBrush cutComponentBg = BColor.make(150, 150, 150, 50).toBrush();
  private final BBrush thumbnailBg = BColor.make(230, 230, 230, 210).toBrush();
  /**
   * The choice is made once, when the field is initialized. Micro edition gets an opaque color
   * from the single-integer form, and other environments get a translucent color with alpha 50.
   */
  private final BBrush thumbnailFg = UiEnv.get().isMicroEdition() ?
    BColor.make(14072801).toBrush() : BColor.make(142, 6, 198, 50).toBrush();
  private final BBrush maxSizeFg = BColor.black.toBrush();
  
  /**
   * Gradient stops run from 0 to 100, fading from mostly opaque white at 0 to fully transparent at
   * 100. linkOverSource below is the mirror image.
   */
  private final BBrush linkOverTarget = BBrush.makeLinearGradient(
    new BBrush.Stop[] 
    {
      BBrush.stop(0.0, BColor.make(255, 255, 255, 220)), 
      BBrush.stop(70.0, BColor.make(255, 255, 255, 160)), 
      BBrush.stop(100.0, BColor.make(255, 255, 255, 0))
    }
  );

  private final BBrush linkOverSource = BBrush.makeLinearGradient(
    new BBrush.Stop[] 
    {
      BBrush.stop(0.0, BColor.make(255, 255, 255, 0)),
      BBrush.stop(30.0, BColor.make(255, 255, 255, 160)), 
      BBrush.stop(100.0, BColor.make(255, 255, 255, 220)), 
    }
  );

  /**
   * The anonymous getters read the outer theme's fields each time they are called, so they see the
   * fully initialized brushes and fonts.
   */
  private Canvas canvas = new Canvas()
  {
    public BBrush getBackground(IStylable s) { return canvasBg; }
    public BBrush getGridColor(IStylable s) { return gridFg; }
    // The canvas outline reuses the black maxSizeFg brush.
    public BBrush getOutline(IStylable s) { return maxSizeFg; }
  };

  private Thumbnail thumbnail = new Thumbnail()
  {
    public BBrush getBackground(IStylable s) { return thumbnailBg; }
    public BBrush getForeground(IStylable s) { return thumbnailFg; }
    public BBrush getOutline(IStylable s) { return componentFg; }
  };

  private Glyph glyph = new Glyph()
  {
    public BBrush getSelectionBackground(IStylable s) { return selectionOut; }
    public BBrush getSelectionForeground(IStylable s) { return selectionFg; }
    public BFont getTitleFont(IStylable s) { return boldFont; }
    public BFont getSubtitleFont(IStylable s) { return font; }

    public BFont getFont(IStylable s) { return font; }

    public BBrush getOutline(IStylable s) 
    { 
      // A glyph carrying the "cut" style switches its outline, background and font color together
      // to the dimmer cut brushes. The same hasStyle test is repeated in each getter to keep the
      // three consistent.
      return  StyleUtils.hasStyle(s, "cut") ? cutComponentFg : componentFg; 
    }

    public BBrush getBackground(IStylable s)
    {
      return StyleUtils.hasStyle(s, "cut") ? cutComponentBg : componentBg;
    }

    public BBrush getFontColor(IStylable s) 
    { 
      return  StyleUtils.hasStyle(s, "cut") ? cutComponentFg : componentFg; 
    }
    
    
  };

  ////////////////////////////////////////////////////////////////////////////
  // WiresheetTheme
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns useful information about a canvas displayed on the Wiresheet.
   *
   * @return Theme information representing a canvas instance.
   */
  public Canvas canvas()
  {
    // Returns the one shared Canvas instance, so no new object is created per call.
    return canvas;
  }

  /**
   * Returns useful information about a thumbnail.
   *
   * @return Theme information representing a thumbnail.
   */
  public Thumbnail thumbnail()
  {
    return thumbnail;
  }

  /**
   * Returns useful information about a glyph.
   *
   * @return Theme information representing a glyph.
   */
  public Glyph glyph()
  {
    return glyph;
  }

}
