/*
 * Lays out and paints a pair of up/down buttons and turns their mouse activity into increment and
 * decrement topic events. Each child button's mouseEvent topic is linked to one of this widget's
 * actions, so every mouse event reaches a handler that records per-button inside/pressed state.
 * Repeated pulse events fire increment or decrement at most once per MIN_PULSE_ELAPSED ticks while
 * the pointer stays inside. The shared state flags are read back in paint to choose pressed arrow
 * styling. The theme decides whether the buttons are stacked vertically or placed side by side.
 */
package javax.baja.ui;

import com.tridium.ui.theme.SpinnerButtonTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.sys.Action;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

/**
 * The <code>BSpinnerButton</code> class provides up/down buttons.
 *
 */
public class BSpinnerButton
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>handleUpMouseEvent</code> action.
   * Handle up button mouse events.
   */
  public static final Action handleUpMouseEvent = newAction(0, new BMouseEvent(), null);

  /**
   * Invoke the <code>handleUpMouseEvent</code> action.
   * Handle up button mouse events.
   */
  public void handleUpMouseEvent(BMouseEvent arg) { invoke(handleUpMouseEvent, arg, null); }

  /**
   * Slot for the <code>handleDownMouseEvent</code> action.
   * Handle down button mouse events.
   */
  public static final Action handleDownMouseEvent = newAction(0, new BMouseEvent(), null);

  /**
   * Invoke the <code>handleDownMouseEvent</code> action.
   * Handle down button mouse events.
   */
  public void handleDownMouseEvent(BMouseEvent arg) { invoke(handleDownMouseEvent, arg, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>increment</code> topic.
   */
  public static final Topic increment = newTopic(0, null);

  /**
   * Fire the <code>increment</code> topic.
   */
  public void fireIncrement(BWidgetEvent event) { fire(increment, event, null); }

  /**
   * Slot for the <code>decrement</code> topic.
   */
  public static final Topic decrement = newTopic(0, null);

  /**
   * Fire the <code>decrement</code> topic.
   */
  public void fireDecrement(BWidgetEvent event) { fire(decrement, event, null); }

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpinnerButton.class);
  
  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  BButton up;
  BButton down;

////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

  public BSpinnerButton()
  {
    // Both buttons are kept out of focus traversal, so keyboard focus skips the spinner's buttons.
    up = new BButton();
    up.setFocusTraversable(false);
    add("up", up);
    down = new BButton();
    down.setFocusTraversable(false);
    add("down", down);

    // Routing through actions means mouse events reach doHandleUpMouseEvent/doHandleDownMouseEvent
    // via invoke rather than a direct call.
    linkTo(up, BButton.mouseEvent, handleUpMouseEvent);
    linkTo(down, BButton.mouseEvent, handleDownMouseEvent);
  }
  
////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////

  public void doHandleUpMouseEvent(BMouseEvent event)
  {
    // Pressed/inside flags feed the arrow painting, and resetting lastUpPulse to 0 on release or
    // exit lets the next pulse fire at once.
    switch(event.getId())
    {
      case 501 : // pressed
        mUpPressed = true;
        break;
      case 502 : // released
        mUpPressed = false;
        lastUpPulse = 0;
        break;
      case 504 : // entered
        mUpInside = true;
        break;
      case 505 : // exited
        mUpInside = false;
        lastUpPulse = 0;
        break;
      case 510 : // pulsed
        // Pulses are ignored while the pointer is outside, even if the button is still held down.
        if (mUpInside)
        {
          long now = Clock.ticks();
          // Throttle with a strict comparison: after firing at tick 1000, a pulse at 1200 (diff
          // 200) is dropped, one at 1250 (diff 250) is also dropped, and one at 1251 fires.
          if (now - lastUpPulse > MIN_PULSE_ELAPSED)
          {
            fireIncrement(event);
            lastUpPulse = now;
          }
        }
    }
  }

  /**
   * Mirrors the up handler using the down-button fields and fires decrement instead of increment.
   */
  public void doHandleDownMouseEvent(BMouseEvent event)
  {
    switch(event.getId())
    {
      case 501 : // pressed
        mDownPressed = true;
        break;
      case 502 : // released
        mDownPressed = false;
        lastDownPulse = 0;
        break;
      case 504 : // entered
        mDownInside = true;
        break;
      case 505 : // exited
        mDownInside = false;
        lastDownPulse = 0;
        break;
      case 510 : // pulsed
        if (mDownInside)
        {
          long now = Clock.ticks();
          if (now - lastDownPulse > MIN_PULSE_ELAPSED)
          {
            fireDecrement(event);
            lastDownPulse = now;
          }
        }
    }
  }
  
////////////////////////////////////////////////////////////////
// Rendering
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    SpinnerButtonTheme theme = Theme.spinner();
    double w = getWidth();
    double h = getHeight();

    // Shadow on the top and left edges and highlight on the right and bottom give the border a
    // sunken look.
    g.setBrush(theme.getControlShadow(this));
    g.strokeLine(0, 0, w-1, 0);
    g.strokeLine(0, 0, 0, h-1);
    
    g.setBrush(theme.getControlHighlight(this));
    g.strokeLine(w-1, 1,   w-1, h-1);
    g.strokeLine(1,   h-1, w-1, h-1);
    
    // Children are painted before the arrows so the arrows are drawn on top of the button faces.
    paintChild(g, up);
    paintChild(g, down);
    
    BBrush fg = theme.getControlForeground(this);
    g.setBrush(fg);
    // An arrow is styled as pressed only while its button is both held and under the pointer, so
    // dragging out of a held button restores the normal look.
    theme.paintArrows(g, up, down, mUpInside && mUpPressed, mDownInside && mDownPressed);
  }

  public String getStyleSelector() { return "button spinner"; }    
  
////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////
  
  public void computePreferredSize()
  {
    // The preferred size is just the current size, so the parent or caller must give this widget
    // its real dimensions.
    setPreferredSize(getWidth(), getHeight());
  }
   
  public void doLayout(BWidget[] children)
  {
    double width = this.getWidth();
    double height = this.getHeight();
    
    // Example with width 20 and height 30: stacked gives up at (1,1,18,15) and down at
    // (1,15,18,15); side by side gives up at (1,1,10,28) and down at (10,1,10,28).
    if (Theme.spinner().isStacked())
    {
      double buttonHeight = height / 2;
      double buttonWidth = width - 2;
      
      up.setBounds(  1, 1, buttonWidth, buttonHeight);
      down.setBounds(1, buttonHeight, buttonWidth, buttonHeight);
    }
    else
    {
      double buttonHeight = height - 2;
      double buttonWidth = width / 2;

      up.setBounds(1, 1, buttonWidth, buttonHeight);
      down.setBounds(buttonWidth, 1, buttonWidth, buttonHeight);
    }
    
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  boolean mUpInside = false;
  boolean mUpPressed = false;
  boolean mDownInside = false;
  boolean mDownPressed = false;
  
  long lastDownPulse = 0;
  long lastUpPulse = 0;
  
  /**
   * Minimum tick gap between two fired pulses from the same button; the existing note treats it as
   * four per second.
   */
  static final long MIN_PULSE_ELAPSED = 250; // 4 in a second
  
}
