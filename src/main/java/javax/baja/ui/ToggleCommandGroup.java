/*
 * Copyright 2000, Tridium, Inc. All Rights Reserved.
 */
package javax.baja.ui;

import java.util.ArrayList;

/**
 * ToggleCommandGroup makes its toggle commands exclusive: selecting
 * one deselects the others.
 */
public class ToggleCommandGroup
{
  public ToggleCommandGroup() {}

  public void add(ToggleCommand command)
  {
    command.group = this;
    commands.add(command);
  }

  /**
   * Deselect every command but the given one when it is selected.
   */
  public void checkExclusive(ToggleCommand command)
  {
    if (!command.isSelected()) return;
    for (int i=0; i<commands.size(); ++i)
    {
      ToggleCommand c = commands.get(i);
      if (c != command) c.setSelected(false);
    }
  }

  private ArrayList<ToggleCommand> commands = new ArrayList<>();
}
