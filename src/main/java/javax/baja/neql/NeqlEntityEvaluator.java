package javax.baja.neql;

import com.tridium.neql.ExprParser;
import com.tridium.neql.NeqlTokenizer;
import com.tridium.neql.NeqlUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIComparable;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Relation;

/**
 * NeqlEntityEvaluator is a class for evaluating NEQL Expressions.
 * ex:
 * Expression e = parser.parse(<neql string>);
 * Collection<?> result = new NeqlEntityEvaluator().evalAll(<Context>, <Entity>, <Expression>);   // Evaluate expression and get values
 * boolean result  = new NeqlEntityEvaluator().evalBoolean(<Expression>, <Entity>, <Context>);   // Evaluate as boolean
 *
 */
public class NeqlEntityEvaluator
{

  // Methods to convert a neql string into a Predicate<Entity>(from user code).
  public static Predicate<Entity> makePredicate(String expression)
  {
    return makePredicate(expression, null);
  }

  public static Predicate<Entity> makePredicate(String expression, Context cx)
  {
    ExprParser parser = new ExprParser();
    Expression expr = parser.parse(new NeqlTokenizer(expression));

    return new EntityNeqlPredicate(expr, cx);

  }

  private static final class EntityNeqlPredicate
    implements Predicate<Entity>
  {
    private final NeqlEntityEvaluator evaluator = new NeqlEntityEvaluator();

    private final Expression expression;

    private final Context context;

    private EntityNeqlPredicate(Expression expression, Context cx)
    {
      context = cx;
      this.expression = expression;
    }

    public boolean test(Entity entity)
    {
      return evaluator.evalBoolean(expression, entity, context);
    }

  }

  //////////////////////////////////
  // Deprecated methods
  //////////////////////////////////
  
  
  /**
   * Use {@link Expression#evalBoolean(Entity, Context)} instead.
   * Wrapper around {@link #eval(Context, Entity, Entity, Expression)} which makes sure there's a non-null
   * return value.  Null and false values are defined to be false; any other value is true.
   * @param context The context.
   * @param contextEntity The context entity.
   * @param entity The entity.
   * @param booleanExpression The expression.
   * @return The result of the boolean eval.
   */
  @Deprecated
  public boolean booleanEval(Context context, Entity contextEntity, Entity entity, Expression booleanExpression)
  {
    Object result = eval(context, contextEntity, entity, booleanExpression);
    if (result == null)
    {
      return false;
    }
    else if (result instanceof BIBoolean)
    {
      return ((BIBoolean)result).getBoolean();
    }
    else if (result instanceof Boolean)
    {
      return (Boolean)result;
    }
    else // anything else is true
    {
      return true;
    }
  }

  
  /**
   * @deprecated Use {@link Expression#evaluate(Entity, Context)} instead.
   */
  @Deprecated
  public Collection<BBoolean> booleanEvalAll(Context context, Entity entity, Expression booleanExpression)
  {
    Iterator<?> booleanValues = (Iterator<?>)evalAll(context, entity, booleanExpression).iterator();
    Collection<BBoolean> booleanCollection = new LinkedList<BBoolean>();
    while(booleanValues.hasNext())
    {
      Object current = booleanValues.next();
      if(current instanceof BBoolean)
        booleanCollection.add((BBoolean)current);
      else if(current instanceof Boolean)
        booleanCollection.add(BBoolean.make((Boolean)current));
      else
        booleanCollection.add(BBoolean.TRUE);
    }
    
   return booleanCollection;
  }

  
  /**
   * @deprecated Use {@link Expression#evaluate(Entity, Context)}
   */
  @Deprecated
  public Object eval(Context context, Entity contextEntity, Entity entity, Expression expression)
  {
    if (entity == null)
    {
      return null;
    }

    int nodeType = expression.getNodeType();

    switch (nodeType)
    {
      case 5: // literal
      {
        return ((LiteralExpression)expression).getValue();
      }
      case 8: // equals
      case 9: // not equals
      {
        Expression left  = ((BinaryExpression)expression).getLeft();
        Expression right = ((BinaryExpression)expression).getRight();

        BIDataValue leftValue  = (BIDataValue)eval(context, contextEntity, entity, left);
        BIDataValue rightValue = (BIDataValue)eval(context, contextEntity, entity, right);

        if(leftValue == null || rightValue == null)
          return BBoolean.FALSE;
        else
          return nodeType == 8 ? BBoolean.make(equals(leftValue, rightValue)) : BBoolean.make(!equals(leftValue, rightValue));
      }
      case 10: // less
      case 11: // less or equal
      case 12: // greater
      case 13: // greater or equal
      {
        Expression left  = ((BinaryExpression)expression).getLeft();
        Expression right = ((BinaryExpression)expression).getRight();

        BIDataValue leftValue = (BIDataValue)eval(context, contextEntity, entity, left);
        BIDataValue rightValue = (BIDataValue)eval(context, contextEntity, entity, right);

        if (!(leftValue instanceof BIComparable) || !(rightValue instanceof BIComparable))
        {
          // oops, not comparable
          return BBoolean.FALSE;
        }

        int compVal = 0;
        // handle special case of Numbers of differing types
        if ((leftValue instanceof BNumber) && (rightValue instanceof BNumber))
        {
          compVal = compareNumbers((BNumber)leftValue, (BNumber)rightValue);
        }
        else
        {
          compVal = ((BIComparable)leftValue).compareTo(rightValue);
        }

        if (nodeType == 10)
        {
          return BBoolean.make(compVal < 0);
        }
        else if (nodeType == 11)
        {
          return BBoolean.make(compVal <= 0);
        }
        else if (nodeType == 12)
        {
          return BBoolean.make(compVal > 0);
        }
        else // greater or equal
        {
          return BBoolean.make(compVal >= 0);
        }
      }
      case 6: // and
      {
        Expression left = ((BinaryExpression)expression).getLeft();
        Expression right = ((BinaryExpression)expression).getRight();

        boolean leftBool = booleanEval(context, contextEntity, entity, left);

        return leftBool ? BBoolean.make(booleanEval(context, contextEntity, entity, right)) : BBoolean.FALSE;
      }
      case 7: // or
      {
        Expression left = ((BinaryExpression)expression).getLeft();
        Expression right = ((BinaryExpression)expression).getRight();

        boolean leftBool = booleanEval(context, contextEntity, entity, left);

        return leftBool ? BBoolean.TRUE : BBoolean.make(booleanEval(context, contextEntity, entity, right));
      }
      case 15: // not
      {
        Expression right = ((NotExpression)expression).getExpression();

        return booleanEval(context, contextEntity, entity, right) ?  BBoolean.FALSE : BBoolean.TRUE;
      }
      case 3: // get tag
      {
        String namespace = ((GetTagExpression)expression).getNamespace();

        if(namespace == null || namespace.isEmpty())
          namespace = NeqlUtil.getNamespaceFromContext(context);

        String key = ((GetTagExpression)expression).getKey();

        Optional<BIDataValue> tag = entity.tags().get(Id.newId(namespace, key));
        return (tag.isPresent()) ? tag.get() : null;
      }
      case 4: // get relation
      {
        String namespace = ((GetRelationExpression)expression).getNamespace();
        
        if(namespace == null || namespace.isEmpty())
          namespace = NeqlUtil.getNamespaceFromContext(context);

        String key = ((GetRelationExpression)expression).getKey();

        Optional<Relation> orelation = entity.relations().get(Id.newId(namespace, key));
        return (orelation.isPresent()) ? orelation.get() : null;        
      }
      case 14: // context
      {
        if (context == null)
        {
          return BBoolean.FALSE;
        }

        // in iterator context, the only expression allowed is "$<name>"
        GetTagExpression inner = (GetTagExpression)((ContextExpression)expression).getExpression();
        String key  = inner.getKey();

        // facet doesn't need to exist for iterator to use it--that code can decide how to handle non-existent facet
        return context.getFacets().getFacet(key);
      }
      case 17: // traverse in
      {
        Expression right = ((TraverseInExpression)expression).getExpression();
        Relation relation = (Relation)eval(context, contextEntity, entity, right);

        return (relation != null && relation.isInbound()) ? relation.getEndpoint() : null;
      }
      case 18: // traverse out
      {
        Expression right = ((TraverseOutExpression)expression).getExpression();
        Relation relation = (Relation)eval(context, contextEntity, entity, right);

        return (relation != null && relation.isOutbound()) ? relation.getEndpoint() : null;
      }
      case 19: // eval on
      {
        Expression left = ((EvalOnExpression)expression).getExpression();
        Expression right = ((EvalOnExpression)expression).getTarget();
        Entity target = (Entity)eval(context, contextEntity, entity, right);

        return eval(context, contextEntity, target, left);
      }
      case 20: // like
      {
        Expression left  = ((LikeExpression)expression).getLeft();
        Expression right = ((LikeExpression)expression).getRight();

        BIDataValue leftValue = (BIDataValue)eval(context, contextEntity, entity, left);
        BIDataValue rightValue = (BIDataValue)eval(context, contextEntity, entity, right);

        if(leftValue == null || rightValue == null || !(rightValue instanceof BString))
          return BBoolean.FALSE;
        else
        {
          try
          {
            if(likeEval(BString.make(leftValue.encodeToString()), rightValue))
              return BBoolean.TRUE;
          }
          catch(Exception e)
          { /* For all intents and purposes, return false as the like evaluated false */
          }
          return BBoolean.FALSE;
        }
      }
      default:
      {
        throw new UnsupportedOperationException("Unhandled expression type: " + nodeType);
      }
    }
  }

  
  public Collection<?> evalAll(Context context, Entity entity, Expression expression)
  {
    if (entity == null)
    {
      return Collections.emptyList();
    }
    
    return expression.evaluate(entity, context);
  }
  
  
  public boolean evalBoolean(Expression expression, Entity entity, Context context)
  {
    if (entity == null)
    {
      return false;
    }

    int nodeType = expression.getNodeType();
    switch(nodeType)
    {
      case 14: // context
      case 4:  // get relation
      case 3:  // get tag
      case 5:  // literal
      case 8:  // equals
      case 9:  // not equals
      case 10: // less
      case 11: // less or equal
      case 12: // greater
      case 13: // greater or equal
      case 6:  // and
      case 7:  // or
      case 15: // not
      case 17: // traverse in
      case 18: // traverse out
      case 19: // eval on
      case 20: // like
      {
        return expression.evalBoolean(entity, context);
      }
      default:
      {
        throw new LocalizableRuntimeException("neql", "neqlEntityEvaluator.evalBoolean.invalidExpression", new Object[] { expression.getClass().getSimpleName() });
      }
    }

  }
  
  private static boolean equals(BIDataValue left, BIDataValue right)
  {
    if(left instanceof BNumber)
      return right instanceof BNumber && compareNumbers((BNumber)left, (BNumber)right) == 0;
    else if(left == null && right == null)
      return true;
    else if(left == null || right == null)
      return false;
    else if(left instanceof BBoolean && right instanceof BString)
    {
      // alright, someone is comparing "true" to the String "true" (or "false" to "false")
      // does this really mean that they want these to compare equally... this is where things
      // fall apart if facets are not strongly typed.
      BBoolean leftBool = (BBoolean)left;
      String leftStr = leftBool.getBoolean() ? "true" : "false";
      return leftStr.equals(right.toString());
    }
    else if(left.getType().is(right.getType()))
      return left.equals(right);
    else
    {
      try
      {
        return left.encodeToString().equals(right.encodeToString()); // Does this differentiate well between e.g. "true" and void?
      }
      catch(IOException e)
      {
        e.printStackTrace();
        return false;
      }
    }
  }

  private static int compareNumbers(BNumber left, BNumber right)
  {
    if( (left instanceof BDouble) || (right instanceof BDouble) )
    {
      return Double.compare(left.getDouble(), right.getDouble());
    }
    else if( (left instanceof BFloat) || (right instanceof BFloat) )
    {
      return Float.compare(left.getFloat(), right.getFloat());
    }
    else if( (left instanceof BLong) || (right instanceof BLong) )
    {
      return Long.compare(left.getLong(), right.getLong());
    }
    else // no longs, floats or doubles... use int
    {
      return Integer.compare(left.getInt(), right.getInt());
    }
  }
  
  
  /**
   * Function for matching a string against a pattern.
   * 
   * @param left The target string.
   * @param right The comparison string, interpreted as a regular expression.
   * @return True if the whole target string matches the right string's pattern.
   * 
   */
  public boolean likeEval(BIDataValue left, BIDataValue right)
  {
    if(left instanceof BString && right instanceof BString)
    {
      return Pattern.matches(((BString)right).getString(), ((BString)left).getString());
    }
    else
      return false;
  }

}
