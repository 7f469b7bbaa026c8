/*
 * Each test builds a converter directly and calls convert with a source value, a target value and
 * a null context. The target's type picks the kind of result, and in the failing cases shown the
 * same target instance comes back. Formats, maps and values set on a converter before the call
 * shape its output.
 */
package javax.baja.converters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.ui.enums.BAlign;

import org.junit.jupiter.api.Test;

/**
 * Direct conversions through each converter family, and the
 * path each takes on bad input.
 */
public class ConverterTest
{
  @Test
  public void numberToStringUsesTheFormatAndReturnsToOnABadOne()
  {
    BNumberToString c = new BNumberToString();
    c.setFormat("0.00");
    // With format 0.00, 3.14159 is rounded to two places, giving 3.14.
    assertEquals(BString.make("3.14"), c.convert(BDouble.make(3.14159), BString.DEFAULT, null));
    assertEquals(BString.make("NaN"), c.convert(BDouble.NaN, BString.DEFAULT, null));
    c.setFormat("0.0.0");
    BString to = BString.make("old");
    // The format 0.0.0 cannot be used, so the converter returns the very target instance passed
    // in.
    assertSame(to, c.convert(BDouble.make(1), to, null));
  }

  @Test
  public void stringToNumberFollowsTheTargetKind()
  {
    BStringToNumber c = new BStringToNumber();
    // The target is an integer, so the string 42 becomes an integer rather than a double.
    assertEquals(BInteger.make(42), c.convert(BString.make("42"), BInteger.DEFAULT, null));
    // An unparsable string gives NaN for a double target. For an integer target, which has no NaN,
    // the next case gets the target itself back.
    assertSame(BDouble.NaN, c.convert(BString.make("x"), BDouble.DEFAULT, null));
    BInteger to = BInteger.make(7);
    assertSame(to, c.convert(BString.make("x"), to, null));
  }

  @Test
  public void stringToFrozenEnumByTag()
  {
    BStringToFrozenEnum c = new BStringToFrozenEnum();
    assertSame(BAlign.center, c.convert(BString.make("center"), BAlign.top, null));
    // middle is not a tag of the enum, so the target, top, comes back.
    assertSame(BAlign.top, c.convert(BString.make("middle"), BAlign.top, null));
  }

  @Test
  public void statusValuesCarryNullAsNaN()
  {
    BStatusNumeric sn = (BStatusNumeric)new BNumberToStatusNumeric().convert(BDouble.NaN, new BStatusNumeric(), null);
    // NaN turns into a status numeric with the null status, and converting that back yields NaN
    // again.
    assertTrue(sn.getStatus().isNull());
    assertSame(BDouble.NaN, new BStatusNumericToNumber().convert(sn, BDouble.DEFAULT, null));
    sn.setValue(2.5);
    sn.setStatus(BStatus.ok);
    assertEquals(BDouble.make(2.5), new BStatusNumericToNumber().convert(sn, BDouble.DEFAULT, null));
  }

  @Test
  public void timeAndOrdConversions() throws Exception
  {
    BAbsTime t = (BAbsTime)BAbsTime.DEFAULT.decodeFromString("2026-01-02T03:04:05.006Z");
    String s = new BAbsTimeToString().convert(t, BString.DEFAULT, null).toString();
    // Only the date, the minutes and the seconds are checked; the hour is left out of the check.
    assertTrue(s.startsWith("2026-01-02T") && s.contains(":04:05"), s);
    assertEquals(BString.make("null"), new BAbsTimeToString().convert(BAbsTime.NULL, BString.DEFAULT, null));
    assertSame(BOrd.NULL, new BStringToOrd().convert(BString.make(""), BOrd.NULL, null));
    assertEquals(BOrd.make("slot:/a/b"), new BStringToOrd().convert(BString.make("slot:/a/b"), BOrd.NULL, null));
  }

  @Test
  public void numericMapPicksTheRangeOrTheDefault()
  {
    BINumericToSimple c = new BINumericToSimple();
    c.setMap(BNumericToSimpleMap.make(new double[] { 0 }, new double[] { 10 },
      new BString[] { BString.make("low") }, BString.make("high")));
    // 5 lies in the range 0 to 10 and maps to low. 50 is outside every range, so the default high
    // is used, here from an integer input.
    assertEquals(BString.make("low"), c.convert(BDouble.make(5), BString.DEFAULT, null));
    assertEquals(BString.make("high"), c.convert(BInteger.make(50), BString.DEFAULT, null));
  }

  @Test
  public void numbersKeepTheirValueOnEveryTarget()
  {
    BBooleanToNumber b = new BBooleanToNumber();
    // 16777217 is 2^24 + 1, the first integer a float cannot hold exactly; the double result keeps
    // it exact.
    b.setTrueValue(16777217);
    assertEquals(BDouble.make(16777217), b.convert(BBoolean.TRUE, BDouble.DEFAULT, null));
    // -3000000000 ms is below Integer.MIN_VALUE, -2147483648, so an integer target receives the
    // minimum rather than a wrapped value. The same holds for a relative and an absolute time.
    assertEquals(BInteger.make(Integer.MIN_VALUE), new BRelTimeToNumber().convert(BRelTime.make(-3000000000L), BInteger.DEFAULT, null));
    assertEquals(BInteger.make(Integer.MIN_VALUE), new BAbsTimeToNumber().convert(BAbsTime.make(-3000000000L), BInteger.DEFAULT, null));
    // A map with no ranges and only a default still counts as not null.
    assertTrue(!BNumericToSimpleMap.make(new double[0], new double[0], new BString[0], BString.make("all")).isNull());
  }
}
