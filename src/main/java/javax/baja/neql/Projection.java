package javax.baja.neql;

/**
 * A class for representing neql projections.
 * 
 */
public class Projection
  extends AstNode
{
  private Expression[] elements;
  
  /**
   * Constructor
   * @param elements The expressions that make up the projection.
   */
  public Projection(Expression[] elements)
  {
    this.elements = elements;
  }
  
  @Override
  public int getNodeType()
  {
    return 2;
  }

  /**
   * @return The number of elements.
   */
  public int getElementCount()
  {
    return elements.length;
  }
  
  /**
   * Return the specified element.
   * @param index The index of the element to fetch.
   * @return The element.
   */
  public Expression getElement(int index)
  {
    return elements[index];
  }
}
