package com.tridium.sys.schema;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * EnumType is the Type of a BFrozenEnum class.  Its range is
 * made on first use from the class's public static final
 * fields that hold an instance of the class: the field name
 * is the tag.
 */
public class EnumType
  extends Type
{
  public EnumType(Class<?> cls, String moduleName, String typeName)
  {
    super(cls, moduleName, typeName);
  }

  /**
   * Get the EnumType of a frozen enum class.
   */
  public static EnumType of(Class<?> cls)
  {
    return (EnumType)Sys.loadType(cls);
  }

  /**
   * Get the frozen range of the enum.
   */
  public synchronized BEnumRange getRange()
  {
    if (range == null)
    {
      List<BFrozenEnum> values = new ArrayList<>();
      List<String> tags = new ArrayList<>();
      for (Field f : getTypeClass().getDeclaredFields())
      {
        int m = f.getModifiers();
        if (!Modifier.isStatic(m) || !Modifier.isPublic(m) || f.getType() != getTypeClass()) continue;
        if (f.getName().equals("DEFAULT")) continue;
        try
        {
          BFrozenEnum value = (BFrozenEnum)f.get(null);
          if (value == null || values.contains(value)) continue;
          values.add(value);
          tags.add(f.getName());
        }
        catch (IllegalAccessException e)
        {
          throw new IllegalStateException(e);
        }
      }
      range = BEnumRange.makeFrozen(this, values.toArray(new BFrozenEnum[0]), tags.toArray(new String[0]));
    }
    return range;
  }

  private BEnumRange range;
}
