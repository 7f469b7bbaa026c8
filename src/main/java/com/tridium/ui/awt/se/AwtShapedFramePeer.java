/*
 * AwtFramePeer with window decorations turned off, so the frame shows no title bar or border.
 */
package com.tridium.ui.awt.se;

import com.tridium.ui.awt.AwtFramePeer;

/**
 * AwtShapedFramePeer provides a native peer implementation
 * which displays an undecorated AWT Frame.
 */
public class AwtShapedFramePeer
    extends AwtFramePeer
{

  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public AwtShapedFramePeer(String title)
  {
    super(title);
    // AWT only allows setUndecorated before the frame becomes displayable, which is why it is
    // called in the constructor.
    setUndecorated(true);
  }

}
