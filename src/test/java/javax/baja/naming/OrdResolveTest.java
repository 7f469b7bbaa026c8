/*
 * Resolves ords of each scheme (slot paths, handles, files, bog files, single, http and spy pages)
 * against component trees mounted in a component space. Each "|" in an ord starts a new query that
 * resolves from the previous result, so chained ords walk from one object to the next. The tests
 * also check parsing, unknown schemes and the exceptions for ords that cannot resolve.
 */
package javax.baja.naming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.file.types.bog.BBogSpace;
import com.tridium.net.BHttpObject;
import com.tridium.sys.Nre;
import com.tridium.sys.TestHome;

import javax.baja.file.BDataFile;
import javax.baja.file.FilePath;
import javax.baja.io.ValueDocEncoder;
import javax.baja.spy.BSpyPage;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Ords resolved by their schemes in a mounted component tree.
 */
public class OrdResolveTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  /**
   * Mounting the root in a space is what lets absolute slot paths and handles resolve.
   */
  private static BComponentSpace makeSpace(BComponent root)
  {
    BComponentSpace space = new BComponentSpace("test", null, BOrd.NULL);
    space.setRootComponent(root);
    return space;
  }

  @Test
  public void slotPathsResolveFromTheRootOrTheBase()
  {
    BComponent root = new BComponent();
    BComponent a = new BComponent();
    BComponent b = new BComponent();
    root.add("a", a);
    a.add("b", b);
    b.add("note", BString.make("hi"));
    BComponentSpace space = makeSpace(root);

    OrdTarget target = BOrd.make("slot:/a/b").resolve(space);
    assertSame(b, target.get());
    assertSame(b, target.getComponent());
    assertSame(space, target.getSpace());
    assertEquals(BOrd.make("slot:/a/b"), target.getOrd());

    // A path without a leading "/" starts from the base, so "slot:b" from a finds b.
    assertSame(b, BOrd.make("slot:b").get(a));
    // After "|" the next query starts from the previous result: "/a/b" reaches b, then ".." goes
    // up to a.
    assertSame(a, BOrd.make("slot:/a/b|slot:..").get(a));
    assertEquals(BString.make("hi"), BOrd.make("slot:/a/b/note").get(b));
    // A path ending at a property gives that value from get, but its target's component is the one
    // owning the property.
    assertSame(b, BOrd.make("slot:/a/b/note").resolve(b).getComponent());
    assertThrows(UnresolvedException.class, () -> BOrd.make("slot:/a/x").resolve(root));
  }

  @Test
  public void handlesResolveInTheSpaceOfTheBase()
  {
    BComponent root = new BComponent();
    BComponent a = new BComponent();
    root.add("a", a);
    // The space is not kept; mounting alone gives root and a handles, which resolve in the base's
    // space.
    makeSpace(root);

    assertSame(a, BOrd.make("h:" + a.getHandle()).get(root));
    assertSame(a, BOrd.make("h:" + root.getHandle() + "|slot:a").get(root));
    assertThrows(UnresolvedException.class, () -> BOrd.make("h:nothing").get(root));
  }

  @Test
  public void schemesParseTheirQueriesAndUnknownSchemesFail()
  {
    // Each "|" segment is parsed by its scheme's query type; the unknown "other" still parses as a
    // BasicQuery but fails when resolved.
    OrdQuery[] q = BOrd.make("local:|file:^a/b|slot:/x|other:y").parse();
    assertTrue(q[0].isHost());
    assertTrue(q[1] instanceof FilePath);
    assertTrue(q[2] instanceof SlotPath);
    assertTrue(q[3] instanceof BasicQuery);

    assertSame(BLocalHost.INSTANCE, BOrd.make("local:").get());
    assertThrows(UnknownSchemeException.class, () -> BOrd.make("other:y").resolve(new BComponent()));
    assertThrows(UnknownSchemeException.class, () -> BOrdScheme.lookup("other"));
    assertThrows(NullOrdException.class, () -> BOrd.NULL.resolve());
  }

  @Test
  public void filesBogsSingleAndHttpResolve() throws Exception
  {
    File dir = new File(Nre.niagaraUserHome, "ords");
    dir.mkdirs();
    BComponent root = new BComponent();
    BComponent a = new BComponent();
    root.add("a", a);
    a.add("target", BOrd.make("slot:/a"));
    // Writes a small tree as a .bog file, so the bog: scheme has a real document to open.
    new ValueDocEncoder(new File(dir, "tree.bog")).encodeDocument(root);
    new File(dir, "plain.dat").createNewFile();

    assertTrue(BOrd.make("file:~ords/tree.bog").get() instanceof BBogFile);
    assertEquals(BDataFile.class, BOrd.make("file:~ords/plain.dat").get().getClass());
    // "bog:" opens the file as a component space, and a following slot path reaches into it.
    OrdTarget bog = BOrd.make("file:~ords/tree.bog|bog:").resolve();
    assertTrue(bog.get() instanceof BBogSpace);
    BComponent a2 = (BComponent)BOrd.make("file:~ords/tree.bog|bog:|slot:/a").get();
    assertEquals(BOrd.make("slot:/a"), a2.get("target"));
    // With "single:" after a path to the ord-valued "target" property, the result is expected to
    // be a2 itself.
    assertSame(a2, BOrd.make("slot:/a/target|single:").get(a2));
    // bog: after a plain data file gives InvalidOrdBaseException, while a missing file gives
    // UnresolvedException.
    assertThrows(InvalidOrdBaseException.class, () -> BOrd.make("file:~ords/plain.dat|bog:").get());
    assertThrows(UnresolvedException.class, () -> BOrd.make("file:~ords/none.bog").get());

    // The http ord keeps its full text, query included, as the object's uri; an https ord resolves
    // without a "local:" prefix.
    BHttpObject http = (BHttpObject)BOrd.make("local:|http://localhost:8080/x?y=1").get();
    assertEquals("http://localhost:8080/x?y=1", http.getUri());
    assertEquals("https://localhost/", ((BHttpObject)BOrd.make("https://localhost/").get()).getUri());
  }

  @Test
  public void spyPagesWriteTheirHtml() throws Exception
  {
    // The spy root page must link to its child pages, and each page must write its own HTML.
    String root = html("spy:/");
    assertTrue(root.contains("href='spy:/sysInfo'"), root);
    assertTrue(root.contains("href='spy:/sysManagers'"), root);
    assertTrue(html("spy:/sysInfo").contains("<table"));
    String managers = html("spy:/sysManagers");
    assertTrue(managers.contains("href='spy:/sysManagers/licenseManager'"), managers);
    assertTrue(html("spy:/sysManagers/licenseManager").startsWith("<html>"));
    assertTrue(html("spy:/sysManagers/engineManager").contains("</table>"));
    assertTrue(html("spy:/nav").contains("NavRoot"));
    assertThrows(UnresolvedException.class, () -> BOrd.make("spy:/sysInfo/nothing").get());
  }

  /**
   * Resolves a spy ord and writes its page into a string.
   */
  private static String html(String ord) throws Exception
  {
    StringWriter out = new StringWriter();
    ((BSpyPage)BOrd.make(ord).get()).write(out);
    return out.toString();
  }
}
