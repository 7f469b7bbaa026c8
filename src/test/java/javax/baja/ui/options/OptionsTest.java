/*
 * Boots a test user home, then checks that MRU options keep a bounded, de-duplicated
 * most-recent-first history, and that MRU and bookmark options saved in memory decode back from
 * their files under the home's options folder.
 */
package javax.baja.ui.options;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.baja.io.ValueDocDecoder;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkOptions;

import org.junit.jupiter.api.Test;

import com.tridium.sys.TestHome;

/**
 * MRU and bookmark options load, change and save back to their
 * files in the user home.
 */
class OptionsTest
{
  @Test
  void mruOptionsKeepTheLatestFifteenOnceEach() throws Exception
  {
    TestHome.boot();
    BMruOptions mru = BMruOptions.make("testDirs");
    assertSame(mru, BMruOptions.make("testDirs"), "one instance per name");
    mru.save("a");
    mru.save("b");
    // Saving "a" again moves it to the front rather than adding a second entry, so the history
    // reads a, b and not a, b, a.
    mru.save("a");
    assertArrayEquals(new String[] { "a", "b" }, mru.getHistory(), "most recent first, each value once");
    // Twenty more saves push out all but the newest fifteen: v19 down to v5 remain, while v0 to
    // v4, "b" and "a" drop off.
    for (int i=0; i<20; ++i) mru.save("v" + i);
    String[] history = mru.getHistory();
    assertEquals(15, history.length);
    assertEquals("v19", history[0]);
    assertEquals("v5", history[14]);

    File file = new File(Sys.getNiagaraUserHome(), "options/mru.options");
    assertTrue(file.exists(), "saved through the parent options");
    // Decoding the file apart from the live instance proves the history reached disk under the
    // name "testDirs".
    BOptions saved = (BOptions)new ValueDocDecoder(file).decodeDocument();
    assertArrayEquals(history, ((BMruOptions)saved.get("testDirs")).getHistory());
  }

  @Test
  void bookmarksSaveBack() throws Exception
  {
    TestHome.boot();
    BBookmarkOptions options = BBookmarkOptions.make();
    options.getRootFolder().add("home", new BBookmark("Home", BOrd.make("file:^"), null));
    options.save();
    File file = new File(Sys.getNiagaraUserHome(), "options/bajaui_BookmarkOptions.options");
    BBookmarkOptions saved = (BBookmarkOptions)new ValueDocDecoder(file).decodeDocument();
    // The bookmark is found again by the slot name it was added under, not by its display text.
    BBookmark bm = (BBookmark)saved.getRootFolder().get("home");
    assertEquals("Home", bm.getText());
    assertEquals("file:^", bm.getBookmarkOrd().toString());
  }
}
