package javax.baja.ui;

import javax.baja.ui.event.BInputEvent;

/**
 * CommandEvent is the input event which triggered a command.
 */
public class CommandEvent
{
  public CommandEvent(BInputEvent inputEvent)
  {
    this.inputEvent = inputEvent;
  }

  public BInputEvent getInputEvent() { return inputEvent; }

  private BInputEvent inputEvent;
}
