package javax.baja.neql;

import com.tridium.neql.NeqlUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;

/**
 * Get the value of a tag: "ns:name", or "name" in the namespace
 * of the context.
 *
 */
public class GetTagExpression
  extends Expression
{
  /**
   * Constructor
   * @param namespace The namespace, or "" for the one of the context.
   * @param key The tag name.
   */
  public GetTagExpression(String namespace, String key)
  {
    this.namespace = namespace;
    this.key = key;
  }

  @Override
  public int getNodeType()
  {
    return 3;
  }

  public String getNamespace()
  {
    return namespace;
  }

  public String getKey()
  {
    return key;
  }

  /**
   * @return The id of the tag, in the namespace of the context if none is given.
   */
  public Id getId(Context context)
  {
    return NeqlUtil.getExpressionId(key, namespace, context);
  }

  /**
   * @return The value of the tag, or nothing if the entity has no such tag.
   */
  @Override
  public Collection<BIDataValue> evaluate(Entity entity, Context context)
  {
    Optional<BIDataValue> tag = entity.tags().get(getId(context));
    return tag.map(Collections::singletonList).orElse(Collections.emptyList());
  }

  /**
   * True if the entity has the tag, unless its value is false.
   */
  @Override
  protected boolean evalBoolean(Entity entity, Context context)
  {
    Optional<BIDataValue> tag = entity.tags().get(getId(context));
    return tag.isPresent() && !BBoolean.FALSE.equals(tag.get());
  }

  private final String namespace;
  private final String key;
}
