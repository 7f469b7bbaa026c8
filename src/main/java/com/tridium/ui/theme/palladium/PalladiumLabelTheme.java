package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.LabelTheme;

import javax.baja.gx.BImage;
import javax.baja.ui.BLabel;

/**
 * PalladiumLabelTheme is responsible for drawing a Label.
 */
public class PalladiumLabelTheme extends PalladiumWidgetTheme implements LabelTheme
{

  /**
   * Returns the icon for the label, or null if one is not needed.
   */
  public BImage getIcon(BLabel label)
  {
    return label.getImage();
  }

}
