package com.tridium.neql;

import java.io.IOException;
import java.util.Collection;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.neql.Expression;
import javax.baja.security.BIProtected;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BMarker;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;

public final class NeqlUtil
{
  private static final Logger LOGGER = Logger.getLogger("neql");

  private NeqlUtil()
  {
  }

  public static String getNamespaceFromContext(Context context)
  {
    BString namespace = null;
    if (context != null)
    {
      namespace = (BString) context.getFacet("namespace");
    }
    return namespace != null ? namespace.getString() : "";
  }

  public static boolean equals(BIDataValue left, BIDataValue right)
  {
    if (left == null && right == null)
    {
      return true;
    }
    if (left == null || right == null)
    {
      return false;
    }
    Type leftType = left.getType();
    Type rightType = right.getType();
    if (!areEqualsOnlyTypes(leftType, rightType))
    {
      Integer result = compareValues(left, leftType, right, rightType);
      return result != null ? result == 0 : false;
    }
    else if (leftType == rightType)
    {
      return left.equals(right);
    }
    else if (leftType == BString.TYPE)
    {
      try
      {
        return ((BString) left).getString().equals(right.encodeToString());
      }
      catch (IOException e)
      {
        LOGGER.log(Level.FINE, e,
                   () -> "Error while encoding values to Strings for equality check.");
        return false;
      }
    }
    else if (rightType == BString.TYPE)
    {
      try
      {
        return left.encodeToString().equals(((BString) right).getString());
      }
      catch (IOException e)
      {
        LOGGER.log(Level.FINE, e,
                   () -> "Error while encoding values to Strings for equality check.");
        return false;
      }
    }
    return false;
  }

  /**
   * Compares two values whose types can be compared with each other.
   *
   * @param left  The left-side object of a comparison.
   * @param right The right-side object of a comparison.
   * @return The result of the comparison, or null if either value is null or the values
   * cannot be compared.
   */
  public static Integer compareValues(BIDataValue left, BIDataValue right)
  {
    if (left == null || right == null)
    {
      return null;
    }
    Type leftType = left.getType();
    Type rightType = right.getType();
    if (areEqualsOnlyTypes(leftType, rightType))
    {
      return null;
    }

    return compareValues(left, leftType, right, rightType);
  }

  private static boolean areEqualsOnlyTypes(Type leftType, Type rightType)
  {
    return leftType == BMarker.TYPE
           || rightType == BMarker.TYPE
           || leftType == BUnit.TYPE
           || rightType == BUnit.TYPE
           || leftType == BEnumRange.TYPE
           || rightType == BEnumRange.TYPE
           || leftType == BTimeZone.TYPE
           || rightType == BTimeZone.TYPE;
  }

  private static Integer compareValues(BIDataValue left,
                                       Type leftType,
                                       BIDataValue right,
                                       Type rightType)
  {
    if (leftType.is(BNumber.TYPE))
    {
      return compareLeftNumber((BNumber) left, leftType, right, rightType);
    }
    if (leftType == BBoolean.TYPE)
    {
      return compareLeftBoolean((BBoolean) left, right, rightType);
    }
    if (leftType == BDynamicEnum.TYPE)
    {
      return compareLeftDynamicEnum((BDynamicEnum) left, right, rightType);
    }
    if (leftType == BAbsTime.TYPE)
    {
      return compareLeftAbsTime((BAbsTime) left, right, rightType);
    }
    if (leftType == BOrd.TYPE)
    {
      return compareLeftOrd((BOrd) left, right, rightType);
    }
    if (leftType == BRelTime.TYPE)
    {
      return compareLeftRelTime((BRelTime) left, right, rightType);
    }
    if (leftType == BString.TYPE)
    {
      return compareLeftString((BString) left, right, rightType);
    }
    return null;
  }

  /**
   * Utility method which can compare BINumbers according to their type.
   *
   * @param left      The left side number.
   * @param leftType  The type of the left side.
   * @param right     The right side number.
   * @param rightType The type of the right side.
   * @return positive int (> 0) if left is larger than right; 0 iff both are equivalent; negative int
   * (< 0) if left is smaller than right.
   */
  public static int compareNumbers(BNumber left, Type leftType, BNumber right, Type rightType)
  {
    if (leftType == BDouble.TYPE || rightType == BDouble.TYPE)
    {
      return Double.compare(left.getDouble(), right.getDouble());
    }
    else if (leftType == BFloat.TYPE || rightType == BFloat.TYPE)
    {
      return Float.compare(left.getFloat(), right.getFloat());
    }
    else if (leftType == BLong.TYPE || rightType == BLong.TYPE)
    {
      return Long.compare(left.getLong(), right.getLong());
    }
    else
    {
      return Integer.compare(left.getInt(), right.getInt());
    }
  }

  private static Integer compareLeftNumber(BNumber left,
                                           Type leftType,
                                           BIDataValue right,
                                           Type rightType)
  {
    if (rightType.is(BNumber.TYPE))
    {
      return compareNumbers(left, leftType, (BNumber) right, rightType);
    }
    if (rightType == BDynamicEnum.TYPE && (leftType == BInteger.TYPE || leftType == BLong.TYPE))
    {
      return Integer.compare(left.getInt(), ((BEnum) right).getOrdinal());
    }
    if (rightType == BRelTime.TYPE)
    {
      return Long.compare(left.getLong(), ((BRelTime) right).getMillis());
    }

    return null;
  }

  private static Integer compareLeftBoolean(BBoolean left, BIDataValue right, Type rightType)
  {
    if (rightType == BBoolean.TYPE)
    {
      return left.compareTo(right);
    }
    else if (rightType == BString.TYPE)
    {
      switch (((BString) right).getString())
      {
        case "true":
          return left.compareTo(BBoolean.TRUE);
        case "false":
          return left.compareTo(BBoolean.FALSE);
      }
    }

    return null;
  }

  private static int getOrdinal(String tag, BEnumRange enumRange)
  {
    int ordinal;
    if (enumRange == BEnumRange.NULL)
    {
      // BEnumRange.NULL does not have any tags defined in it, so we will fall-back
      // on parsing the tag as the ordinal
      ordinal = Integer.parseInt(tag);
    }
    else
    {
      ordinal = enumRange.tagToOrdinal(tag);
    }

    return ordinal;
  }

  private static Integer compareLeftDynamicEnum(BDynamicEnum left,
                                                BIDataValue right,
                                                Type rightType)
  {
    if (rightType == BInteger.TYPE || rightType == BLong.TYPE)
    {
      return Integer.compare(left.getOrdinal(), ((BNumber) right).getInt());
    }
    else if (rightType == BDynamicEnum.TYPE)
    {
      BDynamicEnum rightEnum = (BDynamicEnum) right;

      if (left.getRange().equals(rightEnum.getRange()))
      {
        return left.compareTo(rightEnum);
      }
    }
    else if (rightType == BString.TYPE)
    {
      String rightTag = ((BString) right).getString();
      try
      {
        int rightOrdinal = getOrdinal(rightTag, left.getRange());
        return Integer.compare(left.getOrdinal(), rightOrdinal);
      }
      catch (Exception e)
      {
        LOGGER.log(Level.FINE, e,
                   () -> "Error converting right string " + rightTag
                         + " to ordinal to compare with left dynamic enum " + left);
      }
    }

    return null;
  }

  private static Integer compareLeftAbsTime(BAbsTime left, BIDataValue right, Type rightType)
  {

    if (rightType == BAbsTime.TYPE)
    {
      return left.compareTo(right);
    }
    else if (rightType == BString.TYPE)
    {
      String rightString = ((BString) right).getString();

      try
      {
        return left.compareTo(BAbsTime.make(rightString));
      }
      catch (Exception e)
      {
        LOGGER.log(Level.FINE, e,
                   () -> "Error converting right string " + rightString
                         + " to AbsTime to compare with left AbsTime");
      }
    }

    return null;
  }

  private static Integer compareLeftOrd(BOrd left, BIDataValue right, Type rightType)
  {
    if (rightType == BOrd.TYPE)
    {
      return left.compareTo(right);
    }
    if (rightType == BString.TYPE)
    {
      return left.compareTo(BOrd.make(((BString) right).getString()));
    }

    return null;
  }

  private static Integer compareLeftRelTime(BRelTime left, BIDataValue right, Type rightType)
  {

    if (rightType == BRelTime.TYPE)
    {
      return left.compareTo(right);
    }
    else if (rightType.is(BNumber.TYPE))
    {
      return Long.compare(left.getMillis(), ((BNumber) right).getLong());
    }
    else if (rightType == BString.TYPE)
    {
      String rightString = ((BString) right).getString();

      try
      {
        return left.compareTo(BRelTime.make(rightString));
      }
      catch (Exception e)
      {
        LOGGER.log(Level.FINE, e,
                   () -> "Error converting right string " + rightString
                         + " to RelTime to compare with left RelTime");
      }
    }

    return null;
  }

  private static Integer compareLeftString(BString left, BIDataValue right, Type rightType)
  {
    if (rightType == BString.TYPE)
    {
      return left.compareTo(right);
    }

    final String leftString = left.getString();

    if (rightType == BBoolean.TYPE)
    {
      switch (leftString)
      {
        case "true":
          return BBoolean.TRUE.compareTo(right);
        case "false":
          return BBoolean.FALSE.compareTo(right);
      }
    }
    else if (rightType == BOrd.TYPE)
    {
      return BOrd.make(leftString).compareTo(right);
    }
    else if (rightType == BDynamicEnum.TYPE)
    {
      try
      {
        BDynamicEnum rightEnum = (BDynamicEnum) right;
        int leftOrdinal = getOrdinal(leftString, rightEnum.getRange());
        return Integer.compare(leftOrdinal, rightEnum.getOrdinal());
      }
      catch (Exception e)
      {
        LOGGER.log(Level.FINE, e,
                   () -> "Error converting left string " + leftString
                         + " to ordinal to compare with right dynamic enum " + right);
      }
    }

    else if (rightType == BAbsTime.TYPE)
    {
      try
      {
        return BAbsTime.make(leftString).compareTo(right);
      }
      catch (Exception e)
      {
        LOGGER.log(Level.FINE, e,
                   () -> "Error converting left string " + leftString
                         + " to AbsTime to compare with right AbsTime");
      }
    }
    else if (rightType == BRelTime.TYPE)
    {
      try
      {
        return BRelTime.make(leftString).compareTo(right);
      }
      catch (Exception e)
      {
        LOGGER.log(Level.FINE, e,
                   () -> "Error converting left string " + leftString
                         + " to RelTime to compare with right RelTime");
      }
    }

    return null;
  }

  public static Collection<BBoolean> searchForSingleLogicalBoolean(Collection<BObject> evaluations)
  {
    // true as soon as any evaluation is true or not a boolean at all
    for (BObject val : evaluations)
    {
      if (val instanceof BBoolean)
      {
        BBoolean boolVal = (BBoolean) val;
        if (boolVal.getBoolean())
        {
          return Expression.SINGLE_TRUE;
        }
      }
      else
      {
        // a non-boolean evaluation counts as true
        return Expression.SINGLE_TRUE;
      }
    }
    return Expression.SINGLE_FALSE;
  }

  /**
   * Gets ID for an expression using the provided namespace, or falling back on the namespace
   * found in the provided context, or "" as a last resort, if namespace is not provided and no
   * context is provided.
   *
   * @param key       the key to be used to make an Id
   * @param namespace the namespace to be used to make the Id
   * @param context   the Context from which the Id will be used
   * @return an ID
   */
  public static Id getExpressionId(String key, String namespace, Context context)
  {
    Objects.requireNonNull(key);
    if (namespace == null || namespace.isEmpty())
    {
      namespace = context != null ? getNamespaceFromContext(context) : "";
    }

    return Id.newId(namespace, key);
  }

  /**
   * Checks if the given entity should be included into query results.
   *
   * @param entity  the given entity
   * @param context the provided context
   * @return true if the entity is not protected or operator read permission has been found
   */
  public static boolean hasPermission(Entity entity, Context context)
  {
    return (!(entity instanceof BIProtected) ||
            ((BIProtected) entity).getPermissions(context).hasOperatorRead());
  }
}
