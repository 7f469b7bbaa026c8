/*
 * Supplies the wiresheet's colours, fonts and brushes as three small theme objects, one each for
 * the canvas, the thumbnail and the component glyphs. All brushes and fonts are built once when
 * the theme is constructed, and the anonymous objects return those shared instances, so each call
 * hands back the same brush. The glyph alone varies its answer per stylable: components carrying
 * the "cut" style get the dimmer outline, text and background brushes. Callers reach the three
 * objects through canvas(), thumbnail() and glyph().
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.WiresheetTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.util.Lexicon;

public class PalladiumWiresheetTheme
    extends PalladiumWidgetTheme
    implements WiresheetTheme
{
  /**
   * Field initializers run in textual order, so this lexicon must stay declared above the two
   * fonts whose specs are read from it; moved below them, it would still be null when they are
   * built.
   */
  private final Lexicon lex = Lexicon.make("wiresheet");
  private final BFont font = BFont.make(lex.getText("ws.font"));
  private final BFont boldFont = BFont.make(lex.getText("ws.font.bold"));

  private final BBrush canvasBg = BColor.make(0xeeeeee).toBrush();
  private final BBrush gridFg = BColor.make(0xdddddd).toBrush();
  private final BBrush hatchFg = BColor.make(0x808080).toBrush();
  private final BBrush componentBg = BColor.make(204, 204, 204).toBrush();
  private final BBrush componentFg = BColor.make(0x000000).toBrush();
  private final BBrush valueFg = BColor.make(0x101010).toBrush();
  private final BBrush propertyBg1 = BColor.make(167, 167, 213).toBrush();
  private final BBrush propertyBg2 = BColor.make(210, 210, 234).toBrush();
  private final BBrush actionBg1 = BColor.make(30, 211, 30).toBrush();
  private final BBrush actionBg2 = BColor.make(210, 254, 210).toBrush();
  private final BBrush topicBg1 = BColor.make(181, 182, 59).toBrush();
  private final BBrush topicBg2 = BColor.make(227, 227, 193).toBrush();
  private final BBrush selectionFg = BColor.make(0xff0000).toBrush();
  private final BBrush selectionOut = BColor.make(0x000000).toBrush();
  private final BBrush linkFg1 = BColor.make(128, 128, 128).toBrush();
  private final BBrush linkFg2 = BColor.make(64, 64, 64).toBrush();
  private final BBrush cutComponentFg = BColor.make(110,110,110).toBrush();
  private final BBrush cutComponentBg = BColor.make(150,150,150,50).toBrush();
  private final BBrush thumbnailBg = BColor.make(230,230,230,210).toBrush();
  /**
   * Chosen once per theme instance from the runtime environment: micro edition gets a
   * three-component colour, other environments a four-component one.
   */
  private final BBrush thumbnailFg = UiEnv.get().isMicroEdition()
    ? BColor.make(0xd6bbe1).toBrush() : BColor.make(142, 6, 198, 50).toBrush();
  private final BBrush maxSizeFg = BColor.black.toBrush();

  private final BBrush linkOverTarget = BBrush.makeLinearGradient(
    new BBrush.Stop[] {
      BBrush.stop(0.0, BColor.make(255, 255, 255, 220)),
      BBrush.stop(70, BColor.make(255, 255, 255, 160)),
      BBrush.stop(100, BColor.make(255, 255, 255, 0))
    });

  /**
   * Uses the same stop colours as linkOverTarget in reverse order, with the middle stop at 30
   * instead of 70.
   */
  private final BBrush linkOverSource = BBrush.makeLinearGradient(
    new BBrush.Stop[] {
      BBrush.stop(0.0, BColor.make(255, 255, 255, 0)),
      BBrush.stop(30, BColor.make(255, 255, 255, 160)),
      BBrush.stop(100, BColor.make(255, 255, 255, 220))
    });

  private Canvas canvas =
    new Canvas()
    {
      public BBrush getBackground(IStylable stylable) { return canvasBg; }
      public BBrush getGridColor(IStylable stylable) { return gridFg; }
      // The canvas outline reuses maxSizeFg, so changing that field also changes this outline.
      public BBrush getOutline(IStylable stylable) { return maxSizeFg; }
    };

  private Thumbnail thumbnail =
    new Thumbnail()
    {
      public BBrush getBackground(IStylable stylable)
      {
        return thumbnailBg;
      }

      public BBrush getForeground(IStylable stylable)
      {
        return thumbnailFg;
      }

      public BBrush getOutline(IStylable stylable)
      {
        return componentFg;
      }
    };

  private Glyph glyph =
    new Glyph()
    {
      public BBrush getSelectionBackground(IStylable stylable) { return selectionOut; }
      public BBrush getSelectionForeground(IStylable stylable) { return selectionFg; }
      public BFont getTitleFont(IStylable stylable) { return boldFont; }
      public BFont getSubtitleFont(IStylable stylable) { return font; }
      public BFont getFont(IStylable stylable) { return font; }

      // The outline and getFontColor share a rule: cutComponentFg for glyphs with the "cut" style,
      // componentFg otherwise, so cut components have matching outline and text.
      public BBrush getOutline(IStylable stylable)
      {
        if(StyleUtils.hasStyle(stylable, "cut"))
          return cutComponentFg;
        else
          return componentFg;
      }

      // Cut components use cutComponentBg; all others share the single componentBg brush.
      public BBrush getBackground(IStylable stylable)
      {
        if(StyleUtils.hasStyle(stylable, "cut"))
          return cutComponentBg;
        else
          return componentBg;
      }

      public BBrush getFontColor(IStylable stylable)
      {
        if(StyleUtils.hasStyle(stylable, "cut"))
          return cutComponentFg;
        else
          return componentFg;
      }
    };

  @Override
  public WiresheetTheme.Canvas canvas() {
    return canvas;
  }

  @Override
  public WiresheetTheme.Thumbnail thumbnail() {
    return thumbnail;
  }

  @Override
  public WiresheetTheme.Glyph glyph() {
    return glyph;
  }
}
