/*
 * Mutable holder for four edge distances, each kept in a public field that callers may write
 * directly and that the matching accessor reads back unchanged.
 */
package javax.baja.gx;

/**
 * Insets is a mutable IInsets.
 */
public class Insets
  implements IInsets
{
  public Insets() {}

  public Insets(double top, double right, double bottom, double left)
  {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }

  public double top() { return top; }
  public double right() { return right; }
  public double bottom() { return bottom; }
  public double left() { return left; }

  /**
   * A new Insets made with the no-argument constructor starts with all four edges at zero.
   */
  public double top;
  public double right;
  public double bottom;
  public double left;
}
