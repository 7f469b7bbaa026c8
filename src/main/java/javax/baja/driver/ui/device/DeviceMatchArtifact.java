/*
 * Matches newly deployed devices with their discovered objects on a background thread while a
 * modal wait dialog can show progress. redo creates a MatchStrategy and hands it to a Worker. The
 * Worker registers itself as the strategy's listener, starts its thread and waits up to one
 * second, opening the dialog only if matching has not finished. The thread walks the deployed and
 * discovered arrays pairwise, calling the controller's doMatch for each pair and enabling the
 * device. It then records done under a shared lock and closes the dialog. Any exception from
 * matching is rethrown on the calling thread.
 */
package javax.baja.driver.ui.device;

import com.tridium.sys.transfer.TransferListener;
import com.tridium.sys.transfer.TransferResult;

import javax.baja.driver.BDevice;
import javax.baja.gx.BImage;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrController;

public class DeviceMatchArtifact
  implements CommandArtifact
{
  /**
   * discovered and deployed are parallel by index, and discovered must be at least as long as
   * deployed.
   */
  public DeviceMatchArtifact(BDeviceManager manager,Object[] discovered,BDevice[] deployed,Context cx)
  {
    this.manager    = manager;
    this.discovered = discovered;
    this.deployed   = deployed;
    this.context    = cx;
  }
  
  public TransferResult getResult() { return result; }
  
  public String[] getInsertNames() { return getResult().getInsertNames(); }

  /**
   * Matching cannot be undone; this always throws.
   */
  public void undo() throws Exception { throw new UnsupportedOperationException(); }

  public void redo() throws Exception
  {
    MatchStrategy strategy = new MatchStrategy();
  
    if (strategy == null)
      throw new LocalizableException("bajaui", "transfer.noStrategy");

    // Blocks the caller until matching completes, either within the initial wait or through the
    // modal dialog.
    new Worker().match(strategy);
  }
  
  class Worker
    extends Thread
    implements TransferListener
  {
    public void match(MatchStrategy  strategy) throws Exception
    {
      this.strategy = strategy;
      // The worker becomes the listener, so status messages from the strategy land in the dialog's
      // label.
      strategy.setListener(this);
    
      status = new BLabel(clockIcon, lexPleaseWait);
      status.setHalign(BHalign.left);

      BConstrainedPane pane = new BConstrainedPane(status);
      pane.setMinHeight(20);
      pane.setMinWidth(450);
      dialog = new BDialog(manager, lexPleaseWait, true, new BBorderPane(pane))
      {
        public void windowOpened(BWindowEvent event)
        {
          // A match that ended between the wait and the open closed the dialog before it showed.
          synchronized (Worker.this.lock)
          {
            if (!Worker.this.done) return;
          }
          close();
        }
      };
  
      start();
  
      boolean openDialog;
      synchronized (lock)
      {
        // Waits at most 1000 ms. A match that finishes sooner sets done and notifies, so no dialog
        // is shown.
        lock.wait(1000);
        openDialog = !done;
        isDialogOpen = openDialog;
      }
      
      if (openDialog)
      {          
        dialog.setBoundsCenteredOnOwner();
        // The dialog is modal, so this returns only after run closes it.
        dialog.open();
      }

      // An exception captured on the worker thread is rethrown here, on the thread that called
      // redo.
      if (exception != null)
        throw exception;
    }
    
    public void updateStatus(String msg)
    {
      // Messages arriving before the label exists are dropped.
      if (status==null) return;
      
      status.setText(msg);
      status.relayout();
    }

    public void run()
    {
      try
      {
        result = strategy.match();
      }
      catch(Exception e)
      {
        exception = e;
      }
      
      boolean closeDialog;
      synchronized (lock)
      {
        // done is written inside the lock before notifyAll, so the waiting caller sees it when it
        // wakes.
        done = true;
        lock.notifyAll();
        closeDialog = isDialogOpen;
      }
      
      if (closeDialog)
        dialog.close();
    }
    
    MatchStrategy  strategy;
    Exception      exception;
    BDialog        dialog;
    BLabel         status;
    Object         lock = new Object();
    boolean        done;
    boolean        isDialogOpen = false;
  }
  
  class MatchStrategy
  {
    TransferResult match() throws Exception
    {   
      for (int i=0; i<deployed.length; i++)
      {
        // A pair with a null on either side is skipped. For example, with three devices and a null
        // discovery at index 1, only indexes 0 and 2 are matched.
        if (discovered[i] == null || deployed[i] == null) continue;
        updateStatus("Matching device: " + deployed[i].getName());
        
        try
        {
          // A failure for one device is swallowed and the loop moves on. setEnabled runs only
          // after doMatch succeeds, so a failed device keeps its previous enabled state.
          manager.getController().doMatch(discovered[i], deployed[i], MgrController.quickContext);
          deployed[i].setEnabled(true);
        } catch(Exception e) {}
      }

      return result;
    }
    
    public TransferListener getListener()
    {
      return listener;
    }
    
    public void setListener(TransferListener listener)
    {
      this.listener = listener;
    }
    
    public void updateStatus(String msg)
    {
      // A failing listener is only printed and never stops the matching loop.
      try {
        if (listener != null)
          listener.updateStatus(msg);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }      
    }
    
    TransferListener listener;
  }

          final UiLexicon      lex         = UiLexicon.bajaui();
          final String         lexPleaseWait = lex.getText("pleaseWait");
  
  static final BImage         clockIcon = BImage.make("module://icons/x32/clock.png");
           BDeviceManager     manager;
           Object[]           discovered;
           BDevice[]          deployed;
           Context            context;
           TransferResult     result;
}
