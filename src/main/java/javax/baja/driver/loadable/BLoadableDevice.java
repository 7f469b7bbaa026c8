package javax.baja.driver.loadable;

import javax.baja.driver.BDevice;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * This abstract class provides base functionality for implementing
 * device components that can upload or download their configuration.
 * It's the counterpart to BLoadableNetwork.
 *
 */
public abstract class BLoadableDevice
  extends BDevice
  implements BILoadable
{

/**
   * Slot for the <code>upload</code> action.
   * Perform an 'upload' (pull in configuration data from drivers).
   */
  public static final Action upload = newAction(Flags.ASYNC, new BUploadParameters(), null);
  
  public void upload(BUploadParameters parameters) { invoke(upload, parameters, null); }
  
/**
   * Slot for the <code>download</code> action.
   * Perform a 'download' (push out configuration data to drivers).
   */
  public static final Action download = newAction(Flags.ASYNC, new BDownloadParameters(), null);
  
  public void download(BDownloadParameters parameters) { invoke(download, parameters, null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLoadableDevice.class);
  
  public IFuture postAsync(Runnable r)
  {
    return ((BLoadableNetwork)getNetwork()).postAsync(r);
  }
  
  public IFuture post(Action action, BValue arg, Context cx)
  {
    if (action.equals(upload)) 
      return postUpload((BUploadParameters)arg, cx);
    if (action.equals(download)) 
      return postDownload((BDownloadParameters)arg, cx);
    return super.post(action, arg, cx);
  }

  protected IFuture postPing()
  {
    return postAsync(new Invocation(this, ping, null, null));
  }

  protected IFuture postUpload(BUploadParameters params, Context cx)
  {
    return postAsync(new Invocation(this, upload, params, cx));
  }

  protected IFuture postDownload(BDownloadParameters params, Context cx)
  {
    return postAsync(new Invocation(this, download, params, cx));
  }

  /**
   * upload will call this method, which will by default upload children.
   * Subclasses override this method to further configure from remote device.
   */
  public void doUpload(BUploadParameters params, Context cx)
    throws Exception
  {
    if (params.getRecursive()) LoadUtil.uploadChildren(this, params, cx);
  }

  /**
   * download will call this method, which will by default download children.
   * Subclasses override this method to push configuration to the remote device.
   */
  public void doDownload(BDownloadParameters params, Context cx)
    throws Exception
  {
    if (params.getRecursive()) LoadUtil.downloadChildren(this, params, cx);
  }

}
