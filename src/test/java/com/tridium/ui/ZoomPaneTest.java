/*
 * Opens a frame with a BZoomPane that wraps a counting button, plus three buttons bound to the
 * pane's zoom in, zoom out and reset commands. The test clicks these with the robot, then checks
 * the zoom level and the content's laid-out width at that level. A click on the zoomed button
 * shows input still reaches scaled content. A second test calls zoomIn directly near the upper
 * limit to check clamping.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.ui.BButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

import org.junit.jupiter.api.Test;

/**
 * BZoomPane zooms its content in, out and back with its commands,
 * and clicks still reach the zoomed content.
 */
class ZoomPaneTest
{
  @Test
  void commandsZoomTheContentInOutAndBack() throws Exception
  {
    boot();
    AtomicInteger clicks = new AtomicInteger();
    BEdgePane pane = new BEdgePane();
    // The command counts its invocations, so the test can tell whether the click on the zoomed
    // content reached the button.
    BButton content = new BButton(new Command(pane, "Zoomed")
    {
      public CommandArtifact doInvoke() { clicks.incrementAndGet(); return null; }
    });
    BZoomPane zoom = new BZoomPane(content);
    BGridPane buttons = new BGridPane(3);
    BButton in = new BButton(new BZoomPane.ZoomInCommand(pane, zoom));
    BButton out = new BButton(new BZoomPane.ZoomOutCommand(pane, zoom));
    BButton reset = new BButton(new BZoomPane.ZoomResetCommand(pane, zoom));
    buttons.add("in", in);
    buttons.add("out", out);
    buttons.add("reset", reset);
    pane.setTop(buttons);
    pane.setCenter(zoom);
    BFrame frame = onEdt(() -> { BFrame f = new BFrame("Zoom", pane); f.setScreenBounds(50, 50, 400, 300); f.open(); return f; });
    try
    {
      shown(frame);
      click(in);
      click(in);
      // Two zoom-in clicks from 1.0 give 1.4, so each step is 0.2.
      assertEquals(1.4, zoom.getZoomLevel(), 1e-9);
      // At level 1.4 the content is laid out at the pane width divided by 1.4; a 400-wide pane
      // gives 285.7, which rounds to 286, and a difference of up to one pixel is allowed.
      waitFor("the content laid out at the zoom", () -> Math.abs(content.getWidth() - Math.round(zoom.getWidth() / 1.4)) <= 1);
      screenshot(frame, "zoom-in");
      // The click is aimed at the content's own centre, so it only counts if coordinates are
      // mapped through the zoom.
      click(content);
      assertEquals(1, clicks.get(), "a click on the zoomed content reaches it");

      click(out);
      // One zoom out from 1.4 steps back to 1.2.
      assertEquals(1.2, zoom.getZoomLevel(), 1e-9);
      click(reset);
      assertEquals(1.0, zoom.getZoomLevel(), 1e-9);
      waitFor("the content laid out at full size", () -> Math.abs(content.getWidth() - zoom.getWidth()) <= 1);
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  @Test
  void zoomingInNearTheLimitStopsAtTheLimit() throws Exception
  {
    boot();
    BZoomPane zoom = new BZoomPane(new BEdgePane());
    // One step from 9.9 would reach 10.1, which the assertion below expects to be clamped to 10.0.
    zoom.setZoomLevel(9.9);
    zoom.zoomIn();
    assertEquals(10.0, zoom.getZoomLevel(), 1e-9);
    zoom.zoomIn();
    assertEquals(10.0, zoom.getZoomLevel(), 1e-9, "zooming in at the limit keeps the limit");
  }
}
