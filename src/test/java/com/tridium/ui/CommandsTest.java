package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.commands.CompoundCommand;
import javax.baja.ui.commands.HyperlinkCommand;
import javax.baja.ui.commands.InvokeActionCommand;
import javax.baja.ui.event.BMouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An action command confirms, asks for the argument and invokes; a
 * hyperlink command hyperlinks its shell; a compound command runs its
 * parts in order; an accelerator on Escape encodes.
 */
public class CommandsTest
{
  /** A component whose actions record the arguments they get. */
  public static class BGreeter
    extends BComponent
  {
    public static final Action greet = newAction(Flags.CONFIRM_REQUIRED, BString.make("hello"), null);
    public static final Action note = newAction(0, BString.make("-"), null);

    public void doGreet(BString name) { calls.add("greet " + name); }
    public void doNote(BString text) { calls.add("note " + text); }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BGreeter.class);

    final List<String> calls = new ArrayList<>();
  }

  /** A frame which records the hyperlinks it is asked to follow. */
  public static class BLinkFrame
    extends BFrame
    implements BIHyperlinkShell
  {
    public void hyperlink(BOrd ord) { hyperlink(new HyperlinkInfo(ord, null)); }
    public void hyperlink(HyperlinkInfo info) { links.add(info); }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLinkFrame.class);

    final List<HyperlinkInfo> links = new ArrayList<>();
  }

  @BeforeAll
  static void setUp() throws Exception
  {
    boot();
  }

  @Test
  void invokeActionConfirmsThenAsksForTheArgument() throws Exception
  {
    BGreeter g = new BGreeter();
    InvokeActionCommand cmd = new InvokeActionCommand(null, g, BGreeter.greet);

    // yes to the confirmation, then the default argument edited in the argument dialog
    CompletableFuture<Object> run = CompletableFuture.supplyAsync(cmd::invoke);
    BOptionDialog confirm = shell(BOptionDialog.class);
    assertTrue(confirm.getYesButton().isVisible());
    press(confirm, confirm.getYesButton());
    BOptionDialog arg = shell(BOptionDialog.class);
    BTextField field = (BTextField)arg.getContent();
    assertEquals("hello", field.getText(), "the dialog starts at the action's default");
    screenshot(arg, "invoke-action-argument");
    onEdt(() -> { field.setText("world"); return null; });
    press(arg, arg.getOkButton());
    run.get(5, TimeUnit.SECONDS);
    assertEquals(List.of("greet world"), g.calls);
    assertEquals(BString.make("hello"), BGreeter.greet.getParameterDefault(), "the action's default stays as it was");

    // no to the confirmation invokes nothing
    run = CompletableFuture.supplyAsync(cmd::invoke);
    confirm = shell(BOptionDialog.class);
    press(confirm, confirm.getNoButton());
    run.get(5, TimeUnit.SECONDS);

    // cancelling the argument dialog invokes nothing
    run = CompletableFuture.supplyAsync(cmd::invoke);
    confirm = shell(BOptionDialog.class);
    press(confirm, confirm.getYesButton());
    arg = shell(BOptionDialog.class);
    press(arg, arg.getCancelButton());
    run.get(5, TimeUnit.SECONDS);
    assertEquals(1, g.calls.size());

    // an argument given to the command is used as is, without a dialog
    new InvokeActionCommand(null, g, BGreeter.note, BString.make("given")).invoke();
    assertEquals("note given", g.calls.get(1));
  }

  @Test
  void hyperlinkCommandHyperlinksTheShell() throws Exception
  {
    BLabel owner = new BLabel("link");
    BLinkFrame frame = new BLinkFrame();
    frame.setContent(owner);
    BOrd ord = BOrd.make("file:^pages/home.px");

    HyperlinkCommand cmd = new HyperlinkCommand(owner, "Home", ord);
    BMouseEvent click = new BMouseEvent(BMouseEvent.MOUSE_RELEASED, owner, BMouseEvent.BUTTON1_MASK, 1, 1, 1, false);
    assertNull(cmd.invoke(new CommandEvent(click)));
    assertNull(cmd.invoke());
    assertEquals(2, frame.links.size());
    assertEquals(ord, frame.links.get(0).getOrd());
    assertSame(click, frame.links.get(0).getInputEvent());
    assertNull(frame.links.get(1).getInputEvent());

    // a shell which cannot hyperlink is left alone
    BFrame plain = new BFrame("plain", new BLabel("x"));
    new HyperlinkCommand(plain.getContent(), "Home", ord).invoke();
  }

  @Test
  void compoundCommandRunsItsPartsInOrder() throws Exception
  {
    BGreeter g = new BGreeter();
    Command[] parts =
    {
      new InvokeActionCommand(null, g, BGreeter.note, BString.make("one")),
      new InvokeActionCommand(null, g, BGreeter.note, BString.make("two")),
    };
    new CompoundCommand(null, "Both", parts).invoke();
    assertEquals(List.of("note one", "note two"), g.calls);
  }

  @Test
  void anEscapeAcceleratorEncodesAndDecodes() throws Exception
  {
    BAccelerator esc = BAccelerator.make(KeyEvent.VK_ESCAPE, KeyEvent.SHIFT_MASK);
    assertEquals(esc, esc.decodeFromString(esc.encodeToString()));
  }

  /** Press a dialog's button on the event thread and wait for the dialog to close. */
  static void press(BOptionDialog dlg, BButton b) throws Exception
  {
    onEdt(() -> { b.doClick(); return null; });
    waitFor("the dialog to close", () -> !dlg.isShowing());
    settle();
  }
}
