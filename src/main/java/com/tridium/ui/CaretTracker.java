package com.tridium.ui;

import javax.baja.ui.text.Position;

public interface CaretTracker
{
  
  /**
   * Called whenever the caret has moved.
   */
  public void caretMoved(Position pos);

}
