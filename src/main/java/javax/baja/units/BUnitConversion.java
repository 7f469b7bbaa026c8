package javax.baja.units;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUnitConversion says in which unit system values are shown:
 * as they are, metric or English.
 */
public final class BUnitConversion extends BFrozenEnum
{

  public static final int NONE = 0;
  public static final int METRIC = 1;
  public static final int ENGLISH = 2;

  public static final BUnitConversion none = new BUnitConversion(NONE);
  public static final BUnitConversion metric = new BUnitConversion(METRIC);
  public static final BUnitConversion english = new BUnitConversion(ENGLISH);

  public static BUnitConversion make(int ordinal)
  {
    return (BUnitConversion)BUnitConversion.none.getRange().get(ordinal, false);
  }

  public static BUnitConversion make(String tag)
  {
    return (BUnitConversion)BUnitConversion.none.getRange().get(tag);
  }

  private BUnitConversion(int ord)
  {
    super(ord);
  }

  public static final BUnitConversion DEFAULT = BUnitConversion.none;

  /**
   * The unit a value in the unit is shown in under this conversion:
   * the unit's counterpart in the other system, or the unit itself.
   */
  public BUnit getDesiredUnit(BUnit unit)
  {
    int ord = getOrdinal();
    for (int i=0; i<PAIRS.length; ++i)
    {
      if (ord == ENGLISH && PAIRS[i][0].equals(unit.getUnitName())) return BUnit.getUnit(PAIRS[i][1]);
      if (ord == METRIC && PAIRS[i][1].equals(unit.getUnitName())) return BUnit.getUnit(PAIRS[i][0]);
    }
    return unit;
  }

  /** Metric and English units of the unit database, in pairs. */
  private static final String[][] PAIRS =
  {
    { "celsius", "fahrenheit" },
    { "meter", "foot" },
    { "centimeter", "inch" },
  };

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BUnitConversion.class);

}
