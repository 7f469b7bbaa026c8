package javax.baja.driver.loadable;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

/**
 * LoadUtil uploads and downloads the loadable children of a
 * component, on the calling thread.
 */
public final class LoadUtil
{
  private LoadUtil() {}

  /**
   * Upload each child which is BILoadable.
   */
  public static void uploadChildren(BComponent parent, BUploadParameters params, Context cx)
    throws Exception
  {
    for (BComponent c : parent.getChildComponents())
      if (c instanceof BILoadable) ((BILoadable)c).doUpload(params, cx);
  }

  /**
   * Download each child which is BILoadable.
   */
  public static void downloadChildren(BComponent parent, BDownloadParameters params, Context cx)
    throws Exception
  {
    for (BComponent c : parent.getChildComponents())
      if (c instanceof BILoadable) ((BILoadable)c).doDownload(params, cx);
  }
}
