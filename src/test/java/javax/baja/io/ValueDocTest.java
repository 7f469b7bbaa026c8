/*
 * Writes component trees with ValueDocEncoder and reads them back with ValueDocDecoder, checking
 * the XML and the copy. The copy must keep frozen and dynamic properties, flags, handles and
 * links. A zipped document must also read back, and a document naming an unknown type must fail
 * with the type and line in its message.
 */
package javax.baja.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.sys.TestHome;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Component trees written by ValueDocEncoder and read back by
 * ValueDocDecoder.
 */
public class ValueDocTest
{
  /** A component with frozen properties. */
  public static class BDocThing
    extends BComponent
  {
    /**
     * Frozen properties with defaults 5 and "none". The encoder is expected to write only those
     * that differ from their default.
     */
    public static final Property count = newProperty(0, 5, null);
    public static final Property label = newProperty(0, "none", null);

    public Type getType() { return TYPE; }
    /**
     * Registers the type so the decoder can build BDocThing again from its type name.
     */
    public static final Type TYPE = Sys.loadType(BDocThing.class);
  }

  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  /**
   * Encodes to bytes and reads them as UTF-8 text, so tests can search the XML directly.
   */
  private static String encode(BValue value) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ValueDocEncoder(out).encodeDocument(value);
    return out.toString(StandardCharsets.UTF_8);
  }

  private static BValue decode(String xml) throws Exception
  {
    return new ValueDocDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).decodeDocument();
  }

  @Test
  public void componentTreesRoundTrip() throws Exception
  {
    BComponent root = new BComponent();
    BDocThing thing = new BDocThing();
    // count changes to 7 while label stays at its default, so the XML is expected to contain count
    // but not label.
    thing.setInt(BDocThing.count, 7);
    root.add("thing", thing);
    // The value holds XML special characters and a newline, and the flags are set, to check
    // escaping and the flags attribute.
    root.add("note", BString.make("a <b> & \"c\"\nd"), Flags.READONLY | Flags.HIDDEN);
    thing.add("extra", BInteger.make(42));
    BComponent target = new BComponent();
    target.add("in", BInteger.make(0));
    root.add("target", target);
    // Mounting the tree in a space gives its components handles; the h: ord on the next line needs
    // thing's handle.
    new BComponentSpace("test", null, BOrd.NULL).setRootComponent(root);
    BOrd source = BOrd.make("h:" + thing.getHandle());
    target.add("link", new BLink(source, "count", "in", true));

    String xml = encode(root);
    // A changed frozen property is written with name and value only, while the dynamic "note" also
    // carries its type and flags.
    assertTrue(xml.contains("<p n=\"count\" v=\"7\"/>"), xml);
    assertFalse(xml.contains("n=\"label\""), xml);
    assertTrue(xml.contains("n=\"note\" t=\"baja:String\" f=\""), xml);
    assertTrue(xml.contains("h=\"" + thing.getHandle() + "\""), xml);

    BComponent copy = (BComponent)decode(xml);
    BDocThing thingCopy = (BDocThing)copy.get("thing");
    assertEquals(7, thingCopy.getInt(BDocThing.count));
    assertEquals("none", thingCopy.getString(BDocThing.label));
    assertEquals(BInteger.make(42), thingCopy.get("extra"));
    assertEquals(BString.make("a <b> & \"c\"\nd"), copy.get("note"));
    assertEquals(Flags.READONLY | Flags.HIDDEN, copy.getFlags(copy.getProperty("note")));
    BComponent targetCopy = (BComponent)copy.get("target");
    BLink link = (BLink)targetCopy.get("link");
    assertEquals("count", link.getSourceSlotName());
    assertEquals("in", link.getTargetSlotName());
    assertEquals(source, link.getSourceOrd());
    assertEquals(thing.getHandle(), thingCopy.getHandle());
    // The decoded link's source is expected to be the decoded thing itself, since the copy keeps
    // thing's handle.
    assertSame(thingCopy, link.getSourceComponent());
    assertTrue(root.equivalent(copy));
  }

  @Test
  public void zippedDocumentsRoundTrip() throws Exception
  {
    BComponent root = new BComponent();
    root.add("n", BInteger.make(3));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ValueDocEncoder enc = new ValueDocEncoder(out, null);
    // Only the encoder is told to zip; the decoder is built the same way as for plain XML and must
    // still read it.
    enc.setZipped(true);
    enc.encodeDocument(root);
    BComponent copy = (BComponent)new ValueDocDecoder(new ByteArrayInputStream(out.toByteArray())).decodeDocument();
    assertEquals(BInteger.make(3), copy.get("n"));
  }

  @Test
  public void unknownTypesFail() throws Exception
  {
    String xml = "<valueDoc version=\"1.0\">\n"
      + "<p t=\"baja:Component\">\n"
      + "  <p n=\"x\" t=\"nosuch:Thing\" v=\"1\"/>\n"
      + "</p>\n"
      + "</valueDoc>\n";
    BajaRuntimeException e = assertThrows(BajaRuntimeException.class, () -> decode(xml));
    assertTrue(e.getMessage().contains("nosuch:Thing") && e.getMessage().contains("[line 3]"), e.getMessage());
    // The message names the type and the line, and the cause is the original
    // TypeNotFoundException.
    assertInstanceOf(TypeNotFoundException.class, e.getCause());
  }
}
