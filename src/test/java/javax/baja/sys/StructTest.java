/*
 * Checks frozen slots on struct types. The text part's properties come out in a fixed order with
 * their facets and defaults, and an unknown name gives null. Copies are checked for independence
 * and equivalence, a null value and a slot from another type are refused, and a status numeric's
 * copy keeps both its value and its status.
 */
package javax.baja.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.email.BEmailHeader;
import javax.baja.email.BTextPart;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;

import org.junit.jupiter.api.Test;

/**
 * Frozen slots and values of structs.
 */
public class StructTest
{
  @Test
  public void frozenSlotsComeFromTheClassAndItsSuperClasses()
  {
    BTextPart part = new BTextPart();
    Property[] props = part.getPropertiesArray();
    // The array order is fileName, mimeType, text.
    assertEquals("fileName", props[0].getName());
    assertEquals("mimeType", props[1].getName());
    assertEquals("text", props[2].getName());
    assertSame(BTextPart.text, part.getSlot("text"));
    assertTrue(part.getFacets(BTextPart.text).getb("multiLine", false));
    assertEquals("text/plain", part.getString(BTextPart.mimeType));
    assertNull(part.getSlot("nothing"));
  }

  @Test
  public void setGetCopyAndEquivalence()
  {
    BEmailHeader h = BEmailHeader.make("X-Id", "7");
    assertEquals("X-Id", h.getHeaderName());
    BEmailHeader copy = (BEmailHeader)h.newCopy();
    assertNotSame(h, copy);
    assertTrue(h.equivalent(copy));
    // Changing the copy leaves the original unchanged and ends their equivalence.
    copy.setValue("8");
    assertEquals("7", h.getValue());
    assertFalse(h.equivalent(copy));
    // A property cannot be set to null.
    assertThrows(NullPointerException.class, () -> h.set(BEmailHeader.value, null));
    assertThrows(NoSuchSlotException.class, () -> h.get(BTextPart.text));
  }

  @Test
  public void statusValueKeepsStatusAndValue()
  {
    BStatusNumeric n = new BStatusNumeric();
    n.setValue(4.5);
    // The test expects these status bits to read as null, and the copy keeps them.
    n.setStatus(64);
    assertTrue(n.getStatus().isNull());
    BStatusNumeric copy = (BStatusNumeric)n.newCopy();
    assertEquals(4.5, copy.getValue());
    assertEquals(BStatus.nullStatus, copy.getStatus());
  }
}
