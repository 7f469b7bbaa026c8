package javax.baja.neql;

/**
 * A class for representing neql queries.
 * 
 */
public class Select
  extends AstNode
{
  private Projection projection;
  private Expression predicate;
  
  /**
   * Constructor
   * @param projection The optional {@link Projection}
   * @param predicate The WHERE predicate implicitly represented as a tag expression.
   */
  public Select(Projection projection, Expression predicate)
  {
    this.projection = projection;
    this.predicate  = predicate;
  }
  
  @Override
  public int getNodeType()
  {
    return 1;
  }

  /**
   * @return True if the {@link Select} has a {@link Projection} specified.
   */
  public boolean hasProjection()
  {
    return projection != null;
  }
  
  /**
   * @return The {@link Projection}
   */
  public Projection getProjection()
  {
    return projection;
  }
  
  /**
   * @return True if the {@link Select} has a predicate specified.
   */
  public boolean hasPredicate()
  {
    return predicate != null;
  }
  
  /**
   * @return The {@link Expression}
   */
  public Expression getPredicate()
  {
    return predicate;
  }
}
