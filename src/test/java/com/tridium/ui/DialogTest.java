/*
 * Checks the modal dialogs that BDialog opens. Each dialog call runs on a background thread,
 * because the call blocks until the dialog closes. The test thread meanwhile finds the open
 * BOptionDialog, clicks its buttons and reads the call's result from the future. Boot runs once
 * before all tests.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The option dialogs open modal, and the button pressed (or the text
 * typed) comes back as their result.
 */
class DialogTest
{
  @BeforeAll
  static void setUp() throws Exception
  {
    boot();
  }

  @Test
  void confirmReturnsThePressedButton() throws Exception
  {
    // Run off the test thread because confirm does not return until a button closes the dialog;
    // the future then carries its int result.
    CompletableFuture<Integer> yes = CompletableFuture.supplyAsync(() -> BDialog.confirm(null, "Confirm", "Proceed?"));
    BOptionDialog dlg = shell(BOptionDialog.class);
    screenshot(dlg, "confirm");
    assertFalse(dlg.getOkButton().isVisible());
    click(dlg.getYesButton());
    // The test expects 4 for Yes and, below, 8 for No; a wait longer than five seconds fails with
    // a timeout instead of hanging.
    assertEquals(4, yes.get(5, TimeUnit.SECONDS));

    CompletableFuture<Integer> no = CompletableFuture.supplyAsync(() -> BDialog.confirm(null, "Confirm", "Proceed?"));
    click(shell(BOptionDialog.class).getNoButton());
    assertEquals(8, no.get(5, TimeUnit.SECONDS));
  }

  @Test
  void promptReturnsTheTypedTextOrNullOnCancel() throws Exception
  {
    CompletableFuture<String> typed = CompletableFuture.supplyAsync(() -> BDialog.prompt(null, "Name", "", 20));
    BOptionDialog dlg = shell(BOptionDialog.class);
    // Clicking the text field first puts the typed keys into it, which the test expects to spell
    // lowercase ok.
    click(dlg.getContent());
    type(KeyEvent.VK_O, KeyEvent.VK_K);
    assertEquals("ok", ((BTextField)dlg.getContent()).getText());
    screenshot(dlg, "prompt");
    click(dlg.getOkButton());
    assertEquals("ok", typed.get(5, TimeUnit.SECONDS));

    CompletableFuture<String> cancelled = CompletableFuture.supplyAsync(() -> BDialog.prompt(null, "Name", "x", 20));
    click(shell(BOptionDialog.class).getCancelButton());
    // Cancel yields null even though this prompt started with the text x.
    assertNull(cancelled.get(5, TimeUnit.SECONDS));
  }

  @Test
  void errorShowsDetailsAndOptionDialogClosesWithItsFlag() throws Exception
  {
    CompletableFuture<Integer> err = CompletableFuture.supplyAsync(() -> BDialog.error(null, "Error", "It failed", new Exception("boom")));
    BOptionDialog dlg = shell(BOptionDialog.class);
    assertTrue(dlg.getDetailsButton().isVisible());
    click(dlg.getDetailsButton());
    screenshot(dlg, "error-details");
    click(dlg.getOkButton());
    assertEquals(1, err.get(5, TimeUnit.SECONDS));

    CompletableFuture<Integer> opt = CompletableFuture.supplyAsync(() ->
    {
      // Built and opened directly on the background thread; getResult is read after open returns,
      // and Cancel is expected to give 2.
      BOptionDialog d = new BOptionDialog(null, "Options", new BLabel("Keep?"), 1|2, BDialog.QUESTION_ICON, null);
      d.open();
      return d.getResult();
    });
    click(shell(BOptionDialog.class).getCancelButton());
    assertEquals(2, opt.get(5, TimeUnit.SECONDS));
  }
}
