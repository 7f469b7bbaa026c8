/*
 * Exercises the file and directory choosers end to end, driving their dialogs from the test thread
 * while a second thread waits in the call that shows them. The file chooser test runs main,
 * switches folder and filter, selects files and checks what main printed. The directory chooser
 * test checks the dialog, its tree and the folder returned. The save test shows one chooser twice,
 * first choosing a name and then closing. All three tests use one temporary folder built once in
 * setUp.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.file.BIFile;
import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.ui.BButton;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.tree.TreeNode;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tridium.ui.file.BNDirectoryChooser;
import com.tridium.ui.file.BNFileChooser;
import com.tridium.ui.file.BTreeView;
import com.tridium.ui.file.FileChooserModel;

/**
 * The file chooser's main opens the chooser; the files chosen in a
 * folder are printed as ords; the image filter shows only images;
 * the directory chooser returns the folder chosen.
 */
class FileChooserTest
{
  /**
   * Shared by all three tests and set once in setUp; it holds notes.txt, a.xml, b.bog, pic.png and
   * the folder sub.
   */
  static File dir;

  @BeforeAll
  static void setUp() throws Exception
  {
    boot();
    // createTempDirectory picks a fresh name on each run, so files from earlier runs never show in
    // the chooser's listings.
    dir = Files.createTempDirectory(new File("target").getAbsoluteFile().toPath(), "chooser").toFile();
    Files.writeString(new File(dir, "notes.txt").toPath(), "notes");
    Files.writeString(new File(dir, "a.xml").toPath(), "<a/>");
    Files.writeString(new File(dir, "b.bog").toPath(), "<b/>");
    // An 8 by 8 PNG written with ImageIO, so pic.png is a real image file for the images filter.
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "pic.png"));
    new File(dir, "sub").mkdir();
  }

  @Test
  void mainPrintsTheChosenFilesAndTheImageFilterShowsOnlyImages() throws Exception
  {
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream out = System.out;
    // Kept with System.out so that the finally block restores both, even when an assertion fails.
    SecurityManager sm = System.getSecurityManager();
    // main ends with System.exit: keep the test VM running
    System.setSecurityManager(new SecurityManager()
    {
      public void checkPermission(Permission p)
      {
        // Only exit checks throw; every other permission passes because super is not called.
        // Runtime.exit asks for a permission whose name is exitVM followed by the status.
        if (p.getName().startsWith("exitVM")) throw new SecurityException("exit");
      }
    });
    System.setOut(new PrintStream(printed, true));
    try
    {
      // main stays in its call until files are chosen and then exits, so it runs off the test
      // thread; the future completes once the SecurityException from that exit is caught.
      CompletableFuture<Void> main = CompletableFuture.runAsync(() ->
      {
        try { BNFileChooser.main(new String[0]); }
        catch (SecurityException e) { /* the exit at its end */ }
      });
      BNFileChooser chooser = shell(BNFileChooser.class);
      FileChooserModel model = chooser.getModel();
      onEdt(() -> { chooser.setCurrentDirectory(dir); return null; });
      settle();
      // main's filters: the last one added (XML) is current
      assertEquals(List.of("a.xml", "b.bog", "sub"), names(model.getChildren()));
      screenshot(chooser, "file-chooser");

      onEdt(() -> { chooser.setCurrentFilter(ExtFileFilter.images); return null; });
      // Folders pass either filter, which is why sub appears under both.
      assertEquals(List.of("pic.png", "sub"), names(model.getChildren()), "only images and folders");

      onEdt(() ->
      {
        // Under the images filter this selects only pic.png; chooseSelectedFiles then ends the
        // chooser, and main prints and exits.
        for (BINavNode n : model.getChildren())
          if (!n.getNavName().equals("sub")) model.select((BIFile)n);
        model.chooseSelectedFiles();
        return null;
      });
      // Waits at most 10 seconds, so a hang in main fails with a TimeoutException rather than
      // blocking the suite.
      main.get(10, TimeUnit.SECONDS);
    }
    finally
    {
      System.setOut(out);
      System.setSecurityManager(sm);
    }
    assertTrue(printed.toString().contains("pic.png"), printed.toString());
    assertFalse(printed.toString().contains("notes.txt"));
    assertTrue(printed.toString().trim().startsWith("file:"), "the chosen files print as ords: " + printed);
  }

  @Test
  void directoryChooserReturnsTheFolderChosen() throws Exception
  {
    // show waits for the choice, so it runs on another thread while the test drives the dialog.
    CompletableFuture<BOrd> chosen = CompletableFuture.supplyAsync(() ->
    {
      BDirectoryChooser dc = BDirectoryChooser.make(null);
      ((BNDirectoryChooser)dc).setCurrentDirectory(dir);
      return dc.show();
    });
    BNDirectoryChooser dc = shell(BNDirectoryChooser.class);
    FileChooserModel model = dc.getModel();
    screenshot(dc, "directory-chooser");
    assertEquals("Choose Folder", dc.getTitle());
    assertTrue(find(dc, BButton.class).stream().anyMatch(b -> b.getCommand().getLabel().equals("Choose")));
    // the tree shows the folder opened: its ancestors expanded, its row scrolled into the view
    BTreeView tree = find(dc, BTreeView.class).get(0);
    TreeNode node = tree.getSelection().getNode();
    assertEquals(dir.getName(), node.getText());
    assertTrue(onEdt(() -> Arrays.asList(tree.getVisibleNodes()).contains(node)));
    // top is the row's y inside the tree's parent: tree at 0, row at 40, row height 20, parent 300
    // tall gives 40 to 60, within 0 to 300, so it passes.
    double top = tree.getY() + node.getY();
    assertTrue(top >= 0 && top + tree.getRenderer().getHeight() <= tree.getParentWidget().getHeight(), "row at " + top);
    onEdt(() ->
    {
      // as the folder tree does when a folder is picked
      model.deselectAll();
      for (BINavNode n : model.getChildren())
        if (n.getNavName().equals("sub")) model.select((BIFile)n);
      model.chooseSelectedFiles();
      return null;
    });
    BOrd ord = chosen.get(10, TimeUnit.SECONDS);
    assertNotNull(ord);
    BIFile folder = (BIFile)ord.get();
    assertEquals("sub", folder.getNavName());
    assertTrue(folder.isDirectory());
  }

  @Test
  void saveChooserCancelledAfterASaveReturnsNoFile() throws Exception
  {
    // One chooser shown twice, to check that the cancelled second show does not hand back the
    // first show's file.
    BNFileChooser save = onEdt(() -> (BNFileChooser)BNFileChooser.makeSave(null));
    save.setCreateFileOnSave(false);
    save.setCurrentDirectory(dir);
    CompletableFuture<BOrd[]> first = CompletableFuture.supplyAsync(() -> save.show(false));
    shell(BNFileChooser.class);
    onEdt(() -> { save.setDefaultFileName("saved.txt"); save.getModel().chooseSelectedFiles(); return null; });
    BOrd[] saved = first.get(10, TimeUnit.SECONDS);
    assertEquals(1, saved.length);
    assertTrue(saved[0].toString().endsWith("saved.txt"), saved[0].toString());

    CompletableFuture<BOrd[]> second = CompletableFuture.supplyAsync(() -> save.show(false));
    shell(BNFileChooser.class);
    // Closing without choosing is the cancel: the result is an empty array, neither null nor the
    // earlier saved.txt.
    onEdt(() -> { save.close(); return null; });
    assertEquals(0, second.get(10, TimeUnit.SECONDS).length, "a cancelled save chooses nothing");
  }

  static List<String> names(BINavNode[] nodes)
  {
    List<String> names = new ArrayList<>();
    for (BINavNode n : nodes) names.add(n.getNavName());
    names.sort(null);
    return names;
  }
}
