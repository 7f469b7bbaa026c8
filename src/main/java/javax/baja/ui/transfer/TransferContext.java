/*
 * Holds the state of one copy or move: the action and envelope given at construction, plus pointer
 * coordinates and a pulse flag that callers set later. It extends BasicContext with the parent
 * passed to the constructor.
 */
package javax.baja.ui.transfer;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

/**
 * TransferContext carries the action, envelope and pointer
 * position of a clipboard or drag/drop operation.
 *
 */
public class TransferContext
  extends BasicContext
  implements TransferConst
{

  /**
   * Constructor.
   */
  public TransferContext(Context parent, int action, TransferEnvelope envelope)
  {
    super(parent);
    // The action is stored unchecked; a value other than ACTION_COPY or ACTION_MOVE makes both
    // isCopy and isMove return false, and setAction can change it later.
    this.action = action;
    this.envelope = envelope;
  }

  /**
   * Get the action ACTION_COPY or ACTION_MOVE.
   */
  public int getAction() { return action; }

  /**
   * Return if action is ACTION_COPY.
   */
  public boolean isCopy() { return action == ACTION_COPY; }

  /**
   * Return if action is ACTION_MOVE.
   */
  public boolean isMove() { return action == ACTION_MOVE; }

  /**
   * Get the TransferEnvelope being transfered.
   */
  public TransferEnvelope getEnvelope() { return envelope; }

  /**
   * Get pointer X coordinate or 0 if not a pointer operation.
   */
  public double getX() { return x; }

  /**
   * Get pointer Y coordinate or 0 if not a pointer operation.
   */
  public double getY() { return y; }

  /**
   * Set the action ACTION_COPY or ACTION_MOVE.
   */
  public void setAction(int action) { this.action = action; }

  /**
   * Set the pointer coordinates.
   */
  public void setPosition(double x, double y) { this.x = x; this.y = y; }

  /**
   * Return if this context is in pulse mode.
   */
  public boolean isPulse() { return pulse; }

  /**
   * Set whether this context is in pulse mode.
   */
  public void setPulse(boolean pulse) { this.pulse = pulse; }

  int action;
  TransferEnvelope envelope;
  /**
   * x and y stay 0 until setPosition is called, and pulse stays false until setPulse; these fields
   * are package-private, so classes in this package can write them directly.
   */
  double x;
  double y;
  boolean pulse;

}
