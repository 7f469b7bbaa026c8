package javax.baja.neql;

/**
 * AstNode is a node of the abstract syntax tree a NEQL query parses
 * into.  Each kind of node has its own node type code, which the
 * evaluators switch on:
 * <pre>
 *   1 select            8 equal            15 not
 *   2 projection        9 not equal        16 traverse
 *   3 get tag          10 less             17 traverse in
 *   4 get relation     11 less or equal    18 traverse out
 *   5 literal          12 greater          19 eval on
 *   6 and              13 greater or equal 20 like
 *   7 or               14 context
 * </pre>
 */
public abstract class AstNode
{
  /**
   * Get the node type code of this node.
   */
  public abstract int getNodeType();
}
