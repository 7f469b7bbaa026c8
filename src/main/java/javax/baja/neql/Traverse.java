package javax.baja.neql;

import javax.baja.tag.Id;

/**
 * A class for representing neql traverse queries: follow the
 * relations of an id out of (or into) the scope entity, optionally
 * keeping only the entities reached that meet a predicate.
 *
 */
public class Traverse
  extends AstNode
{
  /**
   * Constructor
   * @param relationId The id of the relations to follow.
   * @param outbound True to follow outbound relations, false for inbound ones.
   * @param predicate The optional WHERE predicate, or null.
   */
  public Traverse(Id relationId, boolean outbound, Expression predicate)
  {
    this.relationId = relationId;
    this.outbound = outbound;
    this.predicate = predicate;
  }

  @Override
  public int getNodeType()
  {
    return 16;
  }

  public Id getRelationId()
  {
    return relationId;
  }

  public boolean isOutbound()
  {
    return outbound;
  }

  /**
   * @return The {@link Expression}, or null if there is none.
   */
  public Expression getPredicate()
  {
    return predicate;
  }

  private final Id relationId;
  private final boolean outbound;
  private final Expression predicate;
}
