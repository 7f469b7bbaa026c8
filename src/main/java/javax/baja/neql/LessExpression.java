package javax.baja.neql;

import com.tridium.neql.NeqlUtil;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BBoolean;

/**
 * LessExpression is for use with the '<' comparator.
 *
 */
public class LessExpression
  extends ComparisonExpression
{

  /**
   * Constructor
   * @param left The left-hand side expression.
   * @param right The right hand side expression.
   */
  public LessExpression(Expression left, Expression right)
  {
    super(left, right);
  }

  @Override
  public int getNodeType()
  {
    return 10;
  }

  @Override
  public final String getSqlOperatorString()
  {
    return " < ";
  }

  @Override
  protected BBoolean getComparisonResult(Integer comparison)
  {
    return BBoolean.make(comparison < 0);
  }

  @Override
  protected boolean isComparisonValid(BIDataValue leftValue, BIDataValue rightValue)
  {
    Integer comparison = NeqlUtil.compareValues(leftValue, rightValue);
    return comparison != null && comparison < 0;
  }
}
