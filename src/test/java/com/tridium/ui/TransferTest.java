/*
 * Drags a string with the AWT robot from one transfer widget to another in an open frame, then
 * checks a clipboard round trip with no window. BSource supplies the envelope when a drag starts
 * from it. BTarget offers a copy only for string envelopes and records the entry and the dropped
 * text in volatile fields, because the drop runs on the event thread while the test thread polls
 * them with waitFor.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferConst;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;

import org.junit.jupiter.api.Test;

/**
 * A string moves through a TransferEnvelope by drag and drop between
 * widgets and through the clipboard.
 */
class TransferTest
{
  @Test
  void dragAndDropAndClipboardMoveAString() throws Exception
  {
    boot();
    BSource source = new BSource();
    BTarget target = new BTarget();
    BGridPane pane = new BGridPane(2);
    pane.add("source", source);
    pane.add("target", target);
    BFrame frame = onEdt(() -> { BFrame f = new BFrame("Transfer", pane); f.setScreenBounds(60, 60, 400, 200); f.open(); return f; });
    try
    {
      shown(frame);
      // A point 20 by 10 inside each widget is translated to screen coordinates on the event
      // thread.
      Point from = onEdt(() -> source.translateToScreen(new Point(20, 10)));
      Point to = onEdt(() -> target.translateToScreen(new Point(20, 10)));
      robot.mouseMove((int)from.x, (int)from.y);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      // Moves in ten equal steps so the drag is seen moving over the target; with from.x 80 and
      // to.x 230 the first step lands at 95 and the tenth at 230.
      for (int i=1; i<=10; ++i)
        robot.mouseMove((int)(from.x + (to.x-from.x)*i/10), (int)(from.y + (to.y-from.y)*i/10));
      // Waits for the last move to be handled before releasing, so the release happens over the
      // target.
      settle();
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      // The drop arrives asynchronously, so the test polls for it instead of asserting at once.
      waitFor("the drop", () -> target.dropped != null);
      assertEquals("dragged text", target.dropped);
      assertTrue(target.entered, "the target saw the drag enter");
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }

    // The clipboard part runs after the frame is closed and does not use the widgets.
    UiEnv.ClipboardManager clipboard = UiEnv.get().makeDefaultClipboardManager();
    clipboard.setContents(TransferEnvelope.make("copied text"));
    TransferEnvelope env = clipboard.getContents();
    assertTrue(env.supports(TransferFormat.string));
    assertEquals("copied text", env.getData(TransferFormat.string));
  }

  public static class BSource extends BTransferWidget
  {
    public Type getType() { return TYPE; }
    /**
     * getType returns this TYPE, which is loaded from the class.
     */
    public static final Type TYPE = Sys.loadType(BSource.class);

    public TransferEnvelope getTransferData() { return TransferEnvelope.make("dragged text"); }

    /**
     * A fixed 150 by 100 lets both widgets fit side by side in the 400-wide frame.
     */
    public void computePreferredSize() { setPreferredSize(150, 100); }

    /**
     * The outline is inset by one pixel so its right and bottom edges fall inside the widget.
     */
    public void paint(Graphics g) { g.setBrush(BColor.gray); g.strokeRect(0, 0, getWidth()-1, getHeight()-1); }
  }

  public static class BTarget extends BTransferWidget
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTarget.class);

    public void computePreferredSize() { setPreferredSize(150, 100); }

    public void paint(Graphics g) { g.setBrush(BColor.gray); g.strokeRect(0, 0, getWidth()-1, getHeight()-1); }

    public void dragEnter(TransferContext cx) { entered = true; }

    public int dragOver(TransferContext cx)
    {
      // Returning 0 offers no action, so only envelopes that support strings can be dropped here.
      return cx.getEnvelope().supports(TransferFormat.string) ? TransferConst.ACTION_COPY : 0;
    }

    public CommandArtifact drop(TransferContext cx)
    {
      dropped = (String)cx.getEnvelope().getData(TransferFormat.string);
      return null;
    }

    /**
     * Both fields are volatile because the event thread writes them and the test thread reads
     * them.
     */
    volatile boolean entered;
    volatile String dropped;
  }
}
