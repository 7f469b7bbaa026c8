/*
 * Holds download options, adding nothing to the inherited recursive flag; loadable devices and
 * networks take it as their download action argument.
 */
package javax.baja.driver.loadable;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Download parameters.
 *
 */
public class BDownloadParameters
  extends BLoadableActionParameters
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDownloadParameters.class);

/**
   * No-arg constructor.
*/
  public BDownloadParameters()
  {
  }

  /**
   * Construct populated from {@link BLoadableActionParameters#recursive recursive}.
   */

  public BDownloadParameters(boolean recursive)
  {
    // False limits the download to this component, skipping its children.
    super(recursive);
  }

}
