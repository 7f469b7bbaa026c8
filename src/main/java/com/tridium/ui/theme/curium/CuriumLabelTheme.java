package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.LabelTheme;

import javax.baja.gx.BImage;
import javax.baja.ui.BLabel;

/**
 * Returns a label's icon straight from the label's own image, adding nothing theme-specific.
 */
public class CuriumLabelTheme
  extends CuriumWidgetTheme
  implements LabelTheme
{

  public BImage getIcon(BLabel label)
  {
    return label.getImage();
  }   

}
