package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.event.BInputEvent;

/**
 * HyperlinkInfo is what a shell is asked to follow: the ord and the
 * input event (or null) which triggered the hyperlink.
 */
public class HyperlinkInfo
{
  public HyperlinkInfo(BOrd ord, BInputEvent event)
  {
    this.ord = ord;
    this.event = event;
  }

  public BOrd getOrd() { return ord; }

  public BInputEvent getInputEvent() { return event; }

  private BOrd ord;
  private BInputEvent event;
}
