package javax.baja.ui.transfer;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * DragRenderer is interface that provide the rendering details
 * such the current layout of a viewer to the drag framework.
 * The information is used to render the current selection as a 
 * drag and drop image.
 *
 */
public interface DragRenderer
{
  /**
   * Return a visible geometry representation of the drag effect.
   * This is often the bounds of the current selection.
   * 
   * Return null if there is no current selection or no active
   * interactivities.
   */
  public RectGeom getDragEffectRectGeom();
  
  /**
   * Paint the drag effect to that same graphic instance that
   * getDragEffectRectGeom() returned the geometry representation for.
   * 
   * This method provides a convenient way to manage painting of
   * some or all of the drag effect.  However, it is certainly up to
   * each implementation to decide how to paint the drag effect.
   * 
   */
  public void paintDragEffect(Graphics g);
}
