/*
 * Mutable width and height held in public fields; toString gives "width,height", for example
 * "3.0,4.5".
 */
package javax.baja.gx;

/**
 * Size is a mutable ISize.
 */
public class Size
  implements ISize
{
  public Size() {}

  public Size(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  public double width() { return width; }
  public double height() { return height; }

  public String toString() { return width + "," + height; }

  public double width;
  public double height;
}
