package com.tridium.driver.file.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRecordTypeEnum defines the numeric type to be associated with
 * incoming data. While the database may support a more robust data type
 * and convert automatically, BRecordTypeEnum may be useful to force
 * a type.
 */
public final class BRecordTypeEnum
  extends BFrozenEnum
{

  /**
   * Integer enum constant for Numeric Type
   */
  public static final int NUMERIC_TYPE = 0;

  /**
   * Integer enum constant for String Type
   */
  public static final int STRING_TYPE  = 1;

  /**
   * Integer enum constant for Boolean Type
   */
  public static final int BOOLEAN_TYPE = 2;


  /**
   * Enum constant for Numeric Type
   */
  public static final BRecordTypeEnum numericType = new BRecordTypeEnum(NUMERIC_TYPE);

  /**
   * Enum constant for String Type
   */
  public static final BRecordTypeEnum stringType  = new BRecordTypeEnum(STRING_TYPE);

  /**
   * Enum constant for Boolean Type
   */
  public static final BRecordTypeEnum booleanType = new BRecordTypeEnum(BOOLEAN_TYPE);



  public Type getType() { return TYPE; }

  /**
   * The type identifier.
   */
  public static final Type TYPE = Sys.loadType(BRecordTypeEnum.class);

  /**
   * Factory method with an int parameter
   */
  public static BRecordTypeEnum make(int ordinal)
  {
    return (BRecordTypeEnum)numericType.getRange().get(ordinal, false);
  }

  /**
   * Factory method with a String parameter
   */
  public static BRecordTypeEnum make(String tag)
  {
    return (BRecordTypeEnum)numericType.getRange().get(tag);
  }

  private BRecordTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  /**
   * Default to Numeric Type for History
   */
  public static final BRecordTypeEnum DEFAULT = numericType;
}
