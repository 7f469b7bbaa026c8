/*
 * Computes the extra offsets that surrounding panes add around a widget, by walking up its parent
 * chain. getOffsetParent decides where the walk stops: it returns null as soon as an ancestor
 * dictates its child's size, and otherwise the child of the first ancestor able to scale it.
 * getAccumulatedInsets walks up to that point, summing border pane borders, correcting for
 * responsive panes and, above a responsive pane, adding scrollbar space.
 * getAccumulatedBorderAndScrollSize and getParentScrollPane look only at the unbroken run of
 * border panes directly above a widget and the scroll pane that may enclose it.
 */
package com.tridium.ui.util;

import com.tridium.ui.ShellManager;

import javax.baja.gx.BInsets;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BResponsivePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.px.BPxInclude;

/**
 * LayoutUtil is a utility class that provides generic layout helper functions.
 *
 */
public final class LayoutUtil
{

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  private LayoutUtil()
  {
  }


//////////////////////////////////////////////////////////////////////////
// Layout Calculations
//////////////////////////////////////////////////////////////////////////

  /**
   * Walks back up the widget tree looking for BBorderPanes and
   * ordinates that make up an offset box. Accumulates them all up
   * and returns as a BInsets.
   * <p>
   * This method also includes the scrollbar sizes of scroll panes
   * found above a responsive pane.
   *
   * @param widget starting widget to measure and collect rects for
   * @return the computed offset
   */
  public static BInsets getAccumulatedInsets(BWidget widget)
  {
    double top = 0;
    double right = 0;
    double bottom = 0;
    double left = 0;

    BWidget parent = widget;
    // A null root means no limit, so the walk goes all the way to the top of the tree; if the root
    // is the widget itself, the loop never runs and all insets are zero.
    BWidget rootWidget = LayoutUtil.getOffsetParent(widget);
    boolean foundResponsivePane = false;

    while(parent != null && parent != rootWidget)
    {
      // The step up happens before the checks, so the root widget itself is still examined on the
      // last pass.
      parent = parent.getParentWidget();

      if(parent instanceof BBorderPane)
      {
        BInsets b = ((BBorderPane)parent).getAccumulatedBorder();
        top    += b.top;
        right  += b.right;
        bottom += b.bottom;
        left   += b.left;
      }
      else if(parent instanceof BResponsivePane)
      {
        // When a component is inside a responsive pane, the layout's ordinates are relative to itself
        // not the parent flow pane container, so make a correction.
        foundResponsivePane = true;
        BResponsivePane responsivePane = (BResponsivePane)parent;
        // The responsive pane's parent is cast to BFlowPane with no check, so it must be one. The
        // gap between the flow pane's width and the responsive pane's preferred width is added on
        // the left; for example 800 - 600 adds 200.
        BFlowPane rpParent = (BFlowPane)responsivePane.getParentWidget();
        double responsivePaneWidth = rpParent.getPreferredWidth(responsivePane);
        left += (rpParent.getWidth() - responsivePaneWidth);
      }
      // scroll pane insets are only added once a responsive pane has been found
      else if(parent instanceof BScrollPane && foundResponsivePane)
      {
        BInsets insets = getScrollPaneInsets((BScrollPane)parent);
        top    += insets.top;
        right  += insets.right;
        bottom += insets.bottom;
        left   += insets.left;
      }
    }

    return BInsets.make(top, right, bottom, left);
  }

  /**
   * Traverses up the parent hierarchy to find the parent that
   * the given widget should use for offset calculations.
   *
   * @param widget the starting widget to search for the parent
   * @return the parent widget to use for offset calculations, or
   * null if there's no appropriate parent or padding must be used.
   */
  public static BWidget getOffsetParent(BWidget widget)
  {
    // Example: for a widget inside a border pane inside a scroll pane inside a plain pane, neither
    // the border pane nor the scroll pane can scale its child, so the result is the scroll pane,
    // the child of the first ancestor that can.
    BWidget parent = widget.getParentWidget();
    while(parent != null)
    {
      // if the parent forces the child's size, no offset parent is used;
      // otherwise stop at the first parent that can scale its child
      if(childMustSizeSelf(parent, widget))
      {
        return null;
      }
      else if(canScaleChildToSelf(parent))
      {
        return widget;
      }
      widget = parent;
      parent = parent.getParentWidget();
    }

    // The loop exits only once parent is null, so reaching the top without a decision always
    // returns null.
    return parent == null ? null : widget;
  }

  /**
   * Returns true if the parent determines the child's size: any child of
   * a BEdgePane other than its center, and any child of a BConstrainedPane,
   * BGridPane or one of the mobile basic and grid panes.
   */
  private static boolean childMustSizeSelf(BWidget parent, BWidget child)
  {
    if(parent instanceof BEdgePane)
    {
      BEdgePane edge = (BEdgePane)parent;
      return child != edge.getCenter();
    }

    // This is the parent's own type string, so subclasses of the two mobile types named here do
    // not match.
    String superType = parent.getType().toString();

    return
      parent instanceof BConstrainedPane ||
      parent instanceof BGridPane        ||
      "mobile:BasicMobilePane".equals(superType) ||
      "mobile:MobileGridPane".equals(superType);
  }

  /**
   * Returns false for the panes that cannot scale their child to
   * their own size: border, scroll, flow and responsive panes and
   * px includes.
   */
  private static boolean canScaleChildToSelf(BWidget parent)
  {
    return !(parent instanceof BBorderPane ||
            parent instanceof BScrollPane ||
            parent instanceof BFlowPane ||
            parent instanceof BResponsivePane ||
            parent instanceof BPxInclude);
  }

  /**
   * Checks whether the widget's shell manager allows scaling transforms.
   *
   * @param widget the current widget being used for a layout calculation
   * @return true if the widget has no shell manager or its shell manager
   * allows scaling transforms, otherwise false.
   */
  public static boolean isSelfScalingEnabled(BWidget widget)
  {
    ShellManager shellManager = widget.getShellManager();
    // A widget without a shell manager counts as allowing scaling.
    return shellManager == null || shellManager.allowScalingTransforms();
  }

  /**
   * Finds the scroll pane that directly encloses the widget, skipping
   * any border panes in between.
   *
   * @param widget the current widget being used for a layout calculation
   * @return the nearest parent scroll pane if one exists, otherwise
   * null.
   */
  public static BScrollPane getParentScrollPane(BWidget widget)
  {
    if (widget == null)
      return null;

    BWidget parent = widget.getParentWidget();

    // Only an unbroken run of border panes is skipped; any other ancestor ends the search.
    while (parent instanceof BBorderPane)
      parent = parent.getParentWidget();

    return (parent instanceof BScrollPane) ? (BScrollPane) parent : null;
  }

  /**
   * Similar to {@link #getAccumulatedInsets(BWidget)}, however this only
   * accumulates the borders of the directly enclosing border panes and the
   * scrollbar sizes of a scroll pane enclosing them. No correction is made
   * for responsive panes.
   *
   * @param widget the widget to accumulate the border insets from
   * @return the accumulated border and scroll sizes
   */
  public static BInsets getAccumulatedBorderAndScrollSize(BWidget widget)
  {
    double top    = 0;
    double right  = 0;
    double bottom = 0;
    double left   = 0;

    BWidget parent = widget;
    // Collects the borders of consecutive border panes directly above the widget and stops at the
    // first ancestor that is not one; the widget must not be null.
    do
    {
      parent = parent.getParentWidget();

      if (parent instanceof BBorderPane)
      {
        BInsets insets = ((BBorderPane)parent).getAccumulatedBorder();
        top    += insets.top;
        right  += insets.right;
        bottom += insets.bottom;
        left   += insets.left;
      }
    }
    while (parent instanceof BBorderPane);

    // Scrollbar space is added only when the first non-border ancestor is a scroll pane.
    if (parent instanceof BScrollPane)
    {
      BInsets insets = getScrollPaneInsets((BScrollPane)parent);
      top    += insets.top;
      right  += insets.right;
      bottom += insets.bottom;
      left   += insets.left;
    }

    return BInsets.make(top, right, bottom, left);
  }

  /**
   * This will return {@link BInsets} that appropriately reflect
   * the extra size reserved by the scrollbars for the given
   * {@link BScrollPane}.
   *
   * @param scrollPane the scroll pane to obtain the scrollbar
   * sizes from
   * @return the {@link BInsets} corresponding to the scrollbars.
   */
  public static BInsets getScrollPaneInsets(BScrollPane scrollPane)
  {
    BScrollBar hsb = scrollPane.getHscrollBar();
    BScrollBar vsb = scrollPane.getVscrollBar();

    // The right inset is always the vertical bar's preferred width; the bottom inset is the
    // horizontal bar's preferred height unless that bar's current width is 0, so a vertical bar
    // preferring 15 with a zero-width horizontal bar gives insets of 0, 15, 0, 0. Top and left are
    // always 0.
    double scrollW = vsb.getPreferredWidth();
    double scrollH = hsb.getPreferredHeight();

    if (hsb.getWidth() == 0)
    {
      scrollH = 0;
    }

    return BInsets.make(0, scrollW, scrollH, 0);
  }
}
