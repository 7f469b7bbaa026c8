package com.tridium.ui.fx;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferContext;
import javax.swing.SwingUtilities;

/**
 * A widget that places its content over a pair of styled JavaFX
 * panes. The content is laid out within the insets, corner radii
 * and shadow of the inner pane's styling.
 */
public class BFxContentPane
    extends BFxWidget
{

  ////////////////////////////////////////////////////////////////
  // Declarations
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BFxContentPane.class);

  @Override
  public Type getType()
  {
    return TYPE;
  }

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   * Constructor
   *
   * @param content Widget to display inside the pane
   */
  public BFxContentPane(BWidget content)
  {
    add("content", this.content = new BBorderPane(content, BBorder.none, BInsets.DEFAULT));
  }

  /**
   * Constructor with an id
   */
  public BFxContentPane(BWidget content, String id)
  {
    this(content);
    setId(id);
  }

  /**
   * Constructor with a specified padding
   */
  public BFxContentPane(BWidget content, BInsets padding, String id)
  {
    this(content, id);

    this.content.setPadding(padding);
  }

  /**
   * Set the padding on the content of this border
   */
  public void setPadding(BInsets padding)
  {
    this.content.setPadding(padding);
  }

  /**
   * Set the outer and inner panes' id
   */
  public void setId(String id)
  {
    this.innerPane.setId(id + "-foreground");
    this.outerPane.setId(id + "-background");
  }

  ////////////////////////////////////////////////////////////////
  // Node
  ////////////////////////////////////////////////////////////////

  /**
   * @see BFxWidget#createNode()
   */
  @Override
  public Node createNode()
  {
    // relayout the content whenever the inner pane's bounds or its place in the scene change
    innerPane.boundsInLocalProperty().addListener((observable, oldBounds, newBounds) ->
        SwingUtilities.invokeLater(() -> relayout()));
    innerPane.localToSceneTransformProperty().addListener((observable, oldTransform, newTransform) ->
        SwingUtilities.invokeLater(() -> relayout()));

    innerPane.setCenter(centre);

    outerPane.setCenter(innerPane);

    return outerPane;
  }

  /**
   * @see BFxWidget#fxInitialized()
   */
  @Override
  protected void fxInitialized()
  {
    super.fxInitialized();
    SwingUtilities.invokeLater(() -> relayout());
  }


  ////////////////////////////////////////////////////////////////
  // TransferWidget
  ////////////////////////////////////////////////////////////////

  /**
   * Forward the drag over to the first transfer widget in the content
   */
  @Override
  public int doDragOver(TransferContext cx)
  {
    BTransferWidget widget = getTransferWidget(content);
    return widget == null ? 0 : widget.dragOver(cx);
  }

  /**
   * Begin transfer of something over the content
   */
  @Override
  public void dragEnter(TransferContext cx)
  {
    BTransferWidget widget = getTransferWidget(content);
    if (widget != null) widget.dragEnter(cx);
  }

  /**
   * End transfer of something over the content
   */
  @Override
  public void dragExit(TransferContext cx)
  {
    BTransferWidget widget = getTransferWidget(content);
    if (widget != null) widget.dragExit(cx);
  }

  /**
   * Recursively look through the specified root widget
   * and return the first instance of a transfer widget
   */
  private BTransferWidget getTransferWidget(BWidget root)
  {
    if (root instanceof BTransferWidget)
      return (BTransferWidget) root;

    BWidget[] children = root.getChildWidgets();

    BWidget w = null;
    for (BWidget child : children) {
      w = getTransferWidget(child);
      if (w != null) break;
    }

    return (BTransferWidget) w;
  }

  ////////////////////////////////////////////////////////////////
  // Layout
  ////////////////////////////////////////////////////////////////

  /**
   * The empty centre of the inner pane takes the content's preferred
   * size, so the panes' preferred size is the content's with the styling.
   */
  @Override
  public void computePreferredSize()
  {
    content.computePreferredSize();
    double w = content.getPreferredWidth();
    double h = content.getPreferredHeight();
    postfx(() ->
    {
      Insets insets = insets();
      centre.setWidth(w + insets.getLeft() + insets.getRight());
      centre.setHeight(h + insets.getTop() + insets.getBottom());
    });
    super.computePreferredSize();
  }

  @Override
  public void doLayout(BWidget[] children)
  {
    super.doLayout(children);

    if (content == null) return;

    Bounds bounds = innerPane.localToScene(innerPane.getBoundsInLocal());
    Insets insets = insets();
    CornerRadii radii = radii();

    // handle any shadow effect
    DropShadow shadow = innerPane.getEffect() != null && innerPane.getEffect() instanceof DropShadow ?
        (DropShadow) innerPane.getEffect() : null;
    double shadowRadius = shadow != null ? shadow.getRadius() : 0;
    double shadowWidth = shadow != null ? shadow.getWidth() : 0;
    double shadowHeight = shadow != null ? shadow.getHeight() : 0;

    // find the width and height of the bounds that can be used just for content
    double adjustedBoundsWidth = bounds.getWidth() - insets.getLeft() - insets.getRight() - shadowWidth;
    double adjustedBoundsHeight = bounds.getHeight() - insets.getTop() - insets.getBottom() - shadowHeight;

    // find the center coordinate of where the corner radius lines
    // would join the outer centerpoint of where the center arc
    // starts and ends for each corner

    // top-left corner
    double tlr = radii.getTopLeftHorizontalRadius();
    double tlmpx = midx(tlr);
    double tlmpy = midy(tlr);

    // top-right corner
    double trr = radii.getTopRightHorizontalRadius();
    double trmpx = midx(trr);
    double trmpy = midy(trr);

    // bottom-left corner
    double blr = radii.getBottomLeftHorizontalRadius();
    double blmpx = midx(blr);
    double blmpy = midy(blr);

    // bottom-right corner
    double brr = radii.getBottomRightHorizontalRadius();
    double brmpx = midx(brr);
    double brmpy = midy(brr);

    // establish starting coordinates for positioning
    double originX = bounds.getMinX() + insets.getLeft() + shadowRadius;
    double originY = bounds.getMinY() + insets.getTop() + shadowRadius;

    // coordinates with corner radius taken into account
    double tlx = originX + tlr - tlmpx;
    double tly = originY + tlr - tlmpy;
    double trx = originX + adjustedBoundsWidth - trr + trmpx; // add the adjusted max width
    double trY = originY + trr - trmpy;
    double blx = originX + blr - blmpx;
    double bly = originY + adjustedBoundsHeight - blr + blmpy; // add the adjusted max height
    double brx = originX + adjustedBoundsWidth - brr + brmpx;
    double bry = originY + adjustedBoundsHeight - brr + brmpy;

    double width = Math.min(trx, brx) - Math.max(tlx, blx);
    double height = Math.min(bly, bry) - Math.max(tly, trY);

    content.setBounds(Math.max(tlx, blx), Math.max(tly, trY), width, height);
  }

  /**
   * Get the insets of the inner pane's first background fill
   */
  private Insets insets()
  {
    Background bg = innerPane.getBackground();
    return bg != null ?
        bg.getFills().get(0).getInsets() :
        new Insets(0, 0, 0, 0);
  }

  /**
   * Get the corner radii of the inner pane's first background fill
   */
  private CornerRadii radii()
  {
    Background bg = innerPane.getBackground();

    return bg != null ?
        bg.getFills().get(0).getRadii() :
        new CornerRadii(0);
  }

  /**
   * Midpoint of a corner with the given radius, horizontal offset
   */
  private double midx(double r)
  {
    return midpoint(r, 0, r);
  }

  /**
   * Midpoint of a corner with the given radius, vertical offset
   */
  private double midy(double r)
  {
    return midpoint(r, r, 0);
  }

  /**
   * Average of sqrt((r + a)(r + b)) and sqrt((r - a)(r - b))
   */
  private double midpoint(double r, double a, double b)
  {
    double val1 = Math.sqrt((r + a) * (r + b));
    double val2 = Math.sqrt((r - a) * (r - b));
    return (val1 + val2) / 2;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private BorderPane innerPane = new BorderPane(); // foreground, bounds the content
  private BorderPane outerPane = new BorderPane(); // background
  private Rectangle centre = new Rectangle(0, 0, Color.TRANSPARENT); // as large as the content
  private BBorderPane content;

}
