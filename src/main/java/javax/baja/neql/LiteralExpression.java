package javax.baja.neql;

import java.util.Collection;
import java.util.Collections;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;

/**
 * A literal value: a string, number or boolean.
 *
 */
public class LiteralExpression
  extends Expression
{
  /**
   * Constructor
   * @param value The value.
   */
  public LiteralExpression(BIDataValue value)
  {
    this.value = value;
  }

  @Override
  public int getNodeType()
  {
    return 5;
  }

  public BIDataValue getValue()
  {
    return value;
  }

  @Override
  public Collection<BIDataValue> evaluate(Entity entity, Context context)
  {
    return Collections.singletonList(value);
  }

  /**
   * A boolean literal is its value; any other literal is true.
   */
  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    return !BBoolean.FALSE.equals(value);
  }

  private final BIDataValue value;
}
