package com.tridium.ui.fx;

import com.tridium.sys.Nre;
import com.tridium.ui.swing.BSwingWidget;
import com.tridium.ui.theme.Theme;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * BFxWidget is the base class for JavaFX widgets.
 * If you want to create a custom FX widget, then you should
 * extend from this class.
 */
public abstract class BFxWidget
  extends BSwingWidget
{

////////////////////////////////////////////////////////////////
// Declarations
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BFxWidget.class);

  @Override
  public Type getType()
  {
    return TYPE;
  }

////////////////////////////////////////////////////////////////
// fw
////////////////////////////////////////////////////////////////

  /**
   * Override fw to detect when the widget has stopped, so
   * that this widget's scene can be cleared.
   */
  @Override
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    // 12 signals that the widget has stopped
    if (x == 12)
      fwStopped();
    return super.fw(x, a, b, c, d);
  }

  /**
   * Clears the FX scene when the widget is stopped.
   */
  private void fwStopped()
  {
    if (jfxPanel != null)
     postfx(() -> {
        jfxPanel.setScene(null);
        borderPane.setCenter(null);
     });
  }

////////////////////////////////////////////////////////////////
// createContent
////////////////////////////////////////////////////////////////

  /**
   * Creates a JFXPanel for the swing component.
   */
  @Override
  public JComponent createContent()
  {
    jfxPanel = new JFXPanel()
    {
      @Override
      protected void processMouseEvent(MouseEvent mouseEvent)
      {
        // Remote rendering does not provide
        // hierarchy information, so we need to fake it in here
        if (Nre.bootEnv.isRemote())
        {
          HierarchyEvent he = new HierarchyEvent(jfxPanel, HierarchyEvent.ANCESTOR_MOVED, jfxPanel, jfxPanel.getParent());
          jfxPanel.dispatchEvent(he);
        }

        super.processMouseEvent(mouseEvent);
      }
    };
    jfxPanel.setLayout(new BorderLayout());
    return jfxPanel;
  }

////////////////////////////////////////////////////////////////
// init
////////////////////////////////////////////////////////////////

  @Override
  protected void doInitialize()
  {
    if (!canInitialize())
      return;

    // Only allow the JavaFX application thread to exit when all windows are closed.
    // This is a static call, and may apply to non-bajaui apps that are sharing the JVM.
    Platform.setImplicitExit(false);

    // Initialize the JavaFX instance on the JFX application thread.
    postfx(() -> {

      // Create the window associated with this scene.  We don't show the window
      // but we do need to parent the scene into a window.
      Stage stage = new Stage();
      stage.setResizable(false);

      // Use this borderPane as the root node for the scene.  At least 1x1, the scene takes
      // a size when it shows, which a snapshot keeps instead of resizing it to the root's.
      borderPane = new BorderPane();
      borderPane.setMinSize(1, 1);
      AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
        Scene scene = new Scene(borderPane);
        scene.getStylesheets().add(BAJAUI_CSS);
        String fxCss = Theme.getFxCss();
        if (fxCss != null)
          scene.getStylesheets().add(fxCss);
        stage.setScene(scene);
        if (node == null)
          node = createNode();
        borderPane.setCenter(node);
        borderPane.setStyle(String.format("-fx-font-size: %spx;", Theme.label().getTextFont().getSize()));

        // This sets the JavaFX scene to render inside this swing panel.
        jfxPanel.setScene(scene);
        // the embedded scene tells the panel its preferred size only when it first shows
        scene.addPostLayoutPulseListener(() -> preferredSizeChanged(scene.getRoot()));

        BWidget.invokeLater(() -> relayoutAll());

        return null;
      });

      // Call any hooks now that the FX scene has been successfully initialized.
      fxInitialized();

      relayout();
    });
  }

  /**
   * Give the panel the root's new preferred size and relayout.
   */
  private void preferredSizeChanged(Parent root)
  {
    Dimension size = new Dimension((int)Math.ceil(root.prefWidth(-1)), (int)Math.ceil(root.prefHeight(-1)));
    if (size.equals(fxPreferredSize)) return;
    fxPreferredSize = size;
    BWidget.invokeLater(() -> { jfxPanel.setPreferredSize(size); relayoutAll(); });
  }

  /**
   * Relayout this widget and each of its ancestors up to the
   * top level parent, skipping any that already need layout.
   */
  private void relayoutAll()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
    {
      if (!w.needsLayout())
        w.relayout();
    }
  }

////////////////////////////////////////////////////////////////
// Node/layout
////////////////////////////////////////////////////////////////

  /**
   * Create the JavaFX node used inside this widget.
   * This method is called on the JFX thread.
   */
  public abstract Node createNode();

  protected final Node getNode()
  {
    return node;
  }

  /**
   * Called after fully initialized the FX scene
   */
  protected void fxInitialized()
  {
  }

  protected final JFXPanel getJfxPanel()
  {
    return jfxPanel;
  }

////////////////////////////////////////////////////////////////
// postfx
////////////////////////////////////////////////////////////////

  public static void postfx(Runnable r)
  {
    Platform.runLater(r);
  }

////////////////////////////////////////////////////////////////
// fx thread
////////////////////////////////////////////////////////////////

  public static boolean isFxThread()
  {
    return Platform.isFxApplicationThread();
  }

////////////////////////////////////////////////////////////////
// Snapshot
////////////////////////////////////////////////////////////////

  public CompletableFuture<BImage> snapshot()
  {
    final CompletableFuture<BImage> future = new CompletableFuture<>();

    Runnable r = () -> {
      if (node == null || (int) getWidth() < 1 || (int) getHeight() < 1)
      {
        future.complete(BImage.DEFAULT);
      }
      else
      {
        final WritableImage wimg = new WritableImage((int) getWidth(), (int) getHeight());
        node.snapshot(result -> {
          BufferedImage bimg = SwingFXUtils.fromFXImage(wimg, null);
          final ByteArrayOutputStream out = new ByteArrayOutputStream();
          try
          {
            ImageIO.write(bimg, "png", out);
            future.complete(BImage.make(out.toByteArray()));
          }
          catch (IOException e)
          {
            future.completeExceptionally(e);
          }
          return null;
        }, new SnapshotParameters(), wimg);
      }
    };

    if (isFxThread())
      r.run();
    else
      postfx(r);

    return future;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private JFXPanel jfxPanel;
  private Node node;
  private BorderPane borderPane;
  private Dimension fxPreferredSize;

  static String BAJAUI_CSS;

  static{
    AccessController.doPrivileged((PrivilegedAction<JFXPanel>) JFXPanel::new);
    final String[] fontPaths = Theme.getFontPaths();
    if (fontPaths != null)
    {
      for (String path: fontPaths)
      {
        try
        {
          AccessController.doPrivileged((PrivilegedAction<Object>) () -> Font.loadFont(path, -1D));
        }
        catch (Throwable t)
        {
          continue;
        }
      }
    }
    BAJAUI_CSS = TYPE.getModule().getResource("rc/fx/theme.css").toString();
  }

}
