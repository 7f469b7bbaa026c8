/*
 * Exercises the converters between plain strings, status strings, single email addresses and
 * address lists. Each one is checked in both directions, through links between components and
 * through direct convert calls. The tests also cover what each converter does with null values and
 * text it cannot parse. ANN and BOB are shared by all the tests; BOB has an empty display name.
 */
package javax.baja.email.converters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tridium.sys.TestHome;

/**
 * The eight converters between strings, status strings, email
 * addresses and address lists.
 */
public class EmailAddressConverterTest
{
  private static final BEmailAddress ANN = BEmailAddress.make("ann@test.example", "Ann Lee");
  private static final BEmailAddress BOB = BEmailAddress.make("bob@test.example", "");

  /**
   * Builds a status string with ok status, so the status-string converters see a usable value
   * rather than a null one.
   */
  private static BStatusString status(String value)
  {
    BStatusString s = new BStatusString();
    s.setValue(value);
    s.setStatus(BStatus.ok);
    return s;
  }

  @BeforeAll
  public static void boot() throws Exception
  {
    // Boots the test runtime once before any test, so the email and status types are loaded before
    // the first make or convert call.
    TestHome.boot();
  }

  @Test
  public void linksBetweenTextAndAddressSlotsConvert()
  {
    BComponent root = new BComponent();
    BComponent a = new BComponent();
    BComponent b = new BComponent();
    BComponent c = new BComponent();
    root.add("a", a);
    root.add("b", b);
    root.add("c", c);
    a.add("text", BString.make("\"Ann Lee\" <ann@test.example>, bob@test.example"));
    b.add("to", BEmailAddressList.DEFAULT);
    c.add("text", BString.DEFAULT);
    // Links a's text slot to b's address-list slot and b's list to c's text slot, so one value
    // passes through both conversions in turn.
    b.add(null, new BLink(a, a.getSlot("text"), b.getSlot("to")));
    c.add(null, new BLink(b, b.getSlot("to"), c.getSlot("text")));
    // Values are expected in the target slots only after root.start(); both assertions run before
    // stop.
    root.start();
    assertEquals(BEmailAddressList.make(new BEmailAddress[] { ANN, BOB }), b.get("to"));
    // The expected text is the list re-encoded: entries are joined by a comma with no space, and
    // BOB gains an empty quoted name, so it differs from the text written at a.
    assertEquals(BString.make("\"Ann Lee\" <ann@test.example>,\"\" <bob@test.example>"), c.get("text"));
    root.stop();
  }

  @Test
  public void addressFormsConvertBothWays()
  {
    BEmailAddressList list = BEmailAddressList.make(new BEmailAddress[] { ANN, BOB });
    String text = "\"Ann Lee\" <ann@test.example>, bob@test.example";
    assertEquals(ANN, new BStringToEmailAddress().convert(BString.make("\"Ann Lee\" <ann@test.example>"), BEmailAddress.NULL, null));
    assertEquals(list, new BStringToEmailAddressList().convert(BString.make(text), BEmailAddressList.NULL, null));
    assertEquals(ANN, new BStatusStringToEmailAddress().convert(status("\"Ann Lee\" <ann@test.example>"), BEmailAddress.NULL, null));
    assertEquals(list, new BStatusStringToEmailAddressList().convert(status(text), BEmailAddressList.NULL, null));

    assertEquals(BString.make("\"Ann Lee\" <ann@test.example>"), new BEmailAddressToString().convert(ANN, BString.DEFAULT, null));
    assertEquals(BString.make("\"Ann Lee\" <ann@test.example>,\"\" <bob@test.example>"),
      new BEmailAddressListToString().convert(list, BString.DEFAULT, null));
    // A fresh BStatusString is passed as the default; the result is expected to carry the address
    // text with ok status.
    BStatusString s = (BStatusString)new BEmailAddressToStatusString().convert(ANN, new BStatusString(), null);
    assertEquals("\"Ann Lee\" <ann@test.example>", s.getValue());
    assertEquals(BStatus.ok, s.getStatus());
    s = (BStatusString)new BEmailAddressListToStatusString().convert(list, new BStatusString(), null);
    // Rather than comparing text, the status string's value is parsed back and must equal the
    // original list.
    assertEquals(list, new BStringToEmailAddressList().convert(BString.make(s.getValue()), BEmailAddressList.NULL, null));
  }

  @Test
  public void aNameWithoutAnAddressEncodesAsItself() throws Exception
  {
    assertEquals("|Bob", BEmailAddress.make(null, "Bob").encodeToString());
  }

  @Test
  public void nullsAndUnparsableTextKeepTheirForm()
  {
    // Empty text gives the NULL address, not the default passed in (ANN); assertSame checks the
    // exact NULL instance.
    assertSame(BEmailAddress.NULL, new BStringToEmailAddress().convert(BString.DEFAULT, ANN, null));
    assertSame(BEmailAddressList.NULL, new BStringToEmailAddressList().convert(BString.DEFAULT, BEmailAddressList.DEFAULT, null));
    // Text that cannot be parsed returns the default object itself, whether it is loose words or
    // contains a '|'.
    assertSame(ANN, new BStringToEmailAddress().convert(BString.make("three loose words"), ANN, null));
    assertSame(ANN, new BStringToEmailAddress().convert(BString.make("a|b@test.example"), ANN, null));
    // In a list, only the bad entry is dropped and the others are kept: "a|b@..." is skipped and
    // BOB remains.
    assertEquals(BEmailAddressList.make(new BEmailAddress[] { BOB }),
      new BStringToEmailAddressList().convert(BString.make("a|b@test.example, bob@test.example"), BEmailAddressList.NULL, null));

    BStatusString nul = new BStatusString();
    // A status string with null status stands for no value, so both converters below return NULL
    // rather than the default.
    nul.setStatus(BStatus.nullStatus);
    assertSame(BEmailAddress.NULL, new BStatusStringToEmailAddress().convert(nul, ANN, null));
    assertSame(BEmailAddressList.NULL, new BStatusStringToEmailAddressList().convert(nul, BEmailAddressList.DEFAULT, null));
    assertTrue(((BStatusString)new BEmailAddressToStatusString().convert(BEmailAddress.NULL, new BStatusString(), null)).getStatus().isNull());
    assertTrue(((BStatusString)new BEmailAddressListToStatusString().convert(BEmailAddressList.NULL, new BStatusString(), null)).getStatus().isNull());
    // A NULL address or list converts to BString.DEFAULT and ignores the "x" default.
    assertEquals(BString.DEFAULT, new BEmailAddressToString().convert(BEmailAddress.NULL, BString.make("x"), null));
    assertEquals(BString.DEFAULT, new BEmailAddressListToString().convert(BEmailAddressList.NULL, BString.make("x"), null));
  }
}
