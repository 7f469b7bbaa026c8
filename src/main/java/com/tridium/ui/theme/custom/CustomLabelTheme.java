/*
 * Picks the icon for a label: a style-sheet background-image under "label" takes priority over the
 * label's own image.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.LabelTheme;

import javax.baja.gx.BImage;
import javax.baja.ui.BLabel;

/**
 * CustomLabelTheme
 */
public class CustomLabelTheme
    extends CustomWidgetTheme
    implements LabelTheme
{
  @Override
  String getNSSSelector()
  {
    return "label";
  }
 
  @Override
  public BImage getIcon(BLabel l)
  {
    // Only a real, non-null-valued BImage from the style overrides the label. Anything else falls
    // through to the label's own image.
    Object o = select(l, "background-image");
    if (o instanceof BImage)
    {
      BImage i = (BImage)o;
      if (!i.isNull())
        return i;
    }
    return l.getImage();
  }
  
}
