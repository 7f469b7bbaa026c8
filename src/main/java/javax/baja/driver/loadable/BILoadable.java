package javax.baja.driver.loadable;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An BILoadable is an entity that can be updated
 * with the latest data (Upload) or  can apply new data to
 * itself (Download).
 */
public interface BILoadable
  extends BInterface
{

/**
   * Upload the specified dataset.
   */
  public void upload(BUploadParameters dataset);
  public void doUpload(BUploadParameters dataset, Context cx)
    throws Exception;

/**
   * Download the specified dataset.
   */
  public void download(BDownloadParameters dataset);
  public void doDownload(BDownloadParameters dataset, Context cx)
    throws Exception;

/**
   * Type is BILoadable.
*/
  Type TYPE = Sys.loadType(BILoadable.class);

}
