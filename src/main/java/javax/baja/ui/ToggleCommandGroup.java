package javax.baja.ui;

import java.util.ArrayList;

/**
 * ToggleCommandGroup makes its toggle commands exclusive: selecting
 * one deselects the others.
 */
public class ToggleCommandGroup<T extends ToggleCommand>
{
  public ToggleCommandGroup() {}

  public void add(T command)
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
      T c = commands.get(i);
      if (c != command) c.setSelected(false);
    }
  }

  private ArrayList<T> commands = new ArrayList<>();
}
