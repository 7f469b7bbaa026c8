/*
 * Checks frozen enum lookup by tag and by ordinal, the encoded form of an enum-to-simple map, and
 * text round trips for dynamic enums and facets.
 */
package javax.baja.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.baja.converters.BEnumToSimpleMap;
import javax.baja.ui.enums.BAlign;

import org.junit.jupiter.api.Test;

/**
 * The simple values and their types as the first commit's value classes use them.
 */
public class SimpleValueTest
{
  @Test
  public void frozenEnumRangeComesFromTheClassFields()
  {
    assertSame(BAlign.center, BAlign.make("center"));
    assertSame(BAlign.right, BAlign.make(BAlign.RIGHT));
    assertEquals("center", BAlign.center.getTag());
    // An unknown tag or an ordinal outside the range throws instead of returning a default.
    assertThrows(InvalidEnumException.class, () -> BAlign.make("middle"));
    assertThrows(InvalidEnumException.class, () -> BAlign.make(9));
    assertEquals("bajaui:Align", BAlign.TYPE.toString());
    assertEquals('e', BAlign.TYPE.getDataTypeSymbol());
  }

  @Test
  public void enumToSimpleMapDecodesItsEncoding() throws Exception
  {
    // Ordinals 1 and 2 share "a;b", where the doubled ';' stands for a literal semicolon. Ordinal
    // 3 maps to "c", and every other ordinal falls back to "d", so 7 gives "d".
    BEnumToSimpleMap map = BEnumToSimpleMap.make(BString.TYPE + " 1,2=a;;b;3=c;default=d;");
    assertEquals(BString.make("a;b"), map.get(2));
    assertEquals(BString.make("c"), map.get(3));
    assertEquals(BString.make("d"), map.get(7));
    assertEquals(map, BEnumToSimpleMap.make(map.encodeToString()));
  }

  @Test
  public void dynamicEnumAndFacetsRoundTrip() throws Exception
  {
    // The ordinals need not be contiguous: 0 and 5 carry the tags off and on.
    BEnumRange range = BEnumRange.make(new int[] { 0, 5 }, new String[] { "off", "on" });
    BDynamicEnum e = BDynamicEnum.make(5, range);
    assertEquals(e, BDynamicEnum.DEFAULT.decodeFromString(e.encodeToString()));
    assertEquals("on", e.getTag());
    assertEquals(5, range.tagToOrdinal("on"));

    // The label holds '|' and '=', so the round trip shows such characters survive encoding.
    BFacets f = BFacets.make(BFacets.make("min", BDouble.make(1.5)), "label", BString.make("a|b=c"));
    assertEquals(f, BFacets.NULL.decodeFromString(f.encodeToString()));
    // Making NaN returns the shared NaN constant.
    assertSame(BDouble.NaN, BDouble.make(Double.NaN));
  }
}
