package javax.baja.ui.style;

/**
 * A component should implement this interface if it wants to be styled using
 * CSS style.
 */
public interface IStylable
{

  /**
   * Get the id of this component.
   * CSS Example: #myElement
   */
  public String getStyleId();

  /**
   * Set the id of this component.
   * @see #getStyleId
   */
  public void setStyleId(String styleId);

  /**
   * Get the String containing space-separated css classes of this component.
   * CSS Example: .element .pane1
   */
  public String getStyleClasses();

  /**
   * Set the String containing space-separated css classes of this component.
   * @see #getStyleClasses
   */
  public void setStyleClasses(String styleClasses);

  /**
   * Get the selector used to match this component in a style sheet.
   */
  public String getStyleSelector();

}
