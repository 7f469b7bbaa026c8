/*
 * Shows streamed progress text in a read-only editor and runs an optional WorkerRunnable on its
 * own thread to produce it. Starting the pane starts the worker; the worker's run() schedules the
 * scrollToBottom action once a second, clears the text and calls doRun(), whose add/clear calls
 * are queued onto the UI thread through BWidget.invokeLater. Stopping the pane interrupts the
 * worker and cancels the scroll schedule. The visible text is capped at maxSize by dropping whole
 * lines from the top whenever an add pushes it past the limit.
 */
package com.tridium.ui.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextModel;

/**
 * BProgressTextPane is a simple convenience for showing progress data in a
 * read-only text editor pane.
 *
 */
public final class BProgressTextPane
  extends BTextEditorPane
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "scrollToBottom"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>scrollToBottom</code> action.
   * @see #scrollToBottom()
   */
  public static final Action scrollToBottom = newAction(0, null);
  
  /**
   * Invoke the <code>scrollToBottom</code> action.
   * @see #scrollToBottom
   */
  public void scrollToBottom() { invoke(scrollToBottom, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgressTextPane.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BProgressTextPane() { this(null); }
  
  /**
   * A null runnable leaves workerRunnable unset, so a later startWorker() would start a thread
   * with no target unless setWorkerRunnable() is called first.
   */
  public BProgressTextPane(WorkerRunnable workerRunnable)
  {
    if (workerRunnable != null)
      setWorkerRunnable(workerRunnable);
    
    getEditor().setEditable(false);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  @SuppressWarnings("deprecation")
  public void add(String text)
  {
    // Every entry is appended at the end with its own trailing newline, so each add produces at
    // least one new line.
    TextModel model = getEditor().getModel();
    model.insert(model.getEndPosition(), text + "\n");
    long currentSize = model.getTextLength();
    
    if (currentSize > maxSize)
    {
      int linePos = 0;
      while (currentSize > maxSize * 0.95)
      {
        Line line = model.getLine(linePos);
        currentSize -= line.getColumnCount();
        linePos++;
      }
      model.remove(
        new Position(0, 0),
        new Position(linePos, 0));
    }
    
    repaint();
  }
  
  public void add(Throwable t)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The stack trace is rendered into an in-memory buffer so the whole trace goes in as one
    // entry.
    t.printStackTrace(new PrintStream(out));
    add(out.toString());
  }
  
  public void add(byte[] buf, int offset, int len)
  {
    // The bytes are decoded with the platform default charset.
    add(new String(buf, offset, len));
  }
  
  public void clear()
  {
    setText("");
    repaint();
  }
  
  public void setWorkerRunnable(WorkerRunnable workerRunnable)
  {
    // Links the runnable back to this pane; its add/clear helpers, getThread() and run() all go
    // through that reference, so it must be set before the worker runs.
    if (workerRunnable != null)
      workerRunnable.progressTextBox = this;
    
    this.workerRunnable = workerRunnable;
  }
  
  public void startWorker()
  {
    // Each call creates and starts a fresh thread and replaces the stored worker reference.
    worker = new Thread(workerRunnable, "ProgressTextBox.Worker");
    worker.start();
  }

  public void started() throws Exception
  {
    startWorker();
  }
  
  public void stopped() throws Exception
  {
    // worker is null until startWorker() has run, hence the check; cancelling the ticket stops the
    // periodic scrolling even if the worker ignores the interrupt.
    if (worker != null)
    {
      worker.interrupt();
    }
    scrollTicket.cancel();
  }
  
////////////////////////////////////////////////////////////////
// WorkerRunnable
////////////////////////////////////////////////////////////////
  
/**
 * WorkerRunnable is a base implementation of Runnable for use with BProgressTextPane,
 * which will call the abstract doRun() from inside a try/catch.
 *
 */
abstract public static class WorkerRunnable
  implements Runnable
{

  ////////////////////////////////////////////////////////////////
  // Runnable
  ////////////////////////////////////////////////////////////////

  /**
   * Runs the worker routine in a try/catch block which 
   * handles InterruptedException, Throwable.
   */
  public final void run()
  {
    try
    {
      // Any earlier schedule is cancelled before the new one is stored, so only one periodic
      // scroll runs per pane at a time.
      progressTextBox.scrollTicket.cancel();
      progressTextBox.scrollTicket = Clock.schedulePeriodically(
        progressTextBox,
        BRelTime.make(1000L),
        scrollToBottom,
        null);
      // Queued like every other helper call, so the clear reaches the UI thread before any text
      // doRun() adds afterwards.
      clear();
      doRun();
    }
    catch(InterruptedException e) {  }
    catch (Throwable e)
    {
      e.printStackTrace();
      BDialog.error(progressTextBox, "Progress Text Pane Worker Failed", e);
    }
    finally
    {
      progressTextBox.scrollTicket.cancel();
      // An interrupt during this pause is swallowed, so the final scroll to the bottom still
      // happens.
      try { Thread.sleep(500L); } catch (InterruptedException e) {  }
      progressTextBox.doScrollToBottom();
    }
  }
  
////////////////////////////////////////////////////////////////
// Overridables
////////////////////////////////////////////////////////////////
  
  /**
   * Do the worker action.
   */
  public abstract void doRun() throws Exception;
  
////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////
  
  /**
   * Convenience for ProgressTextBox.add, which executes the add
   * asynchronously.
   */
  protected final void add(final String text)
  {
    // Each helper hands the call to the UI thread, so the pane's text model is changed only from
    // there and never from the worker thread.
    BWidget.invokeLater(new Runnable() 
    {
      public void run() { progressTextBox.add(text); }
    });
  }
  
  protected final void add(final Throwable t)
  {
    BWidget.invokeLater(new Runnable() 
    {
      public void run() { progressTextBox.add(t); }
    });
  }
  
  protected final void add(final byte[] buf, final int offset, final int len)
  {
    BWidget.invokeLater(new Runnable() 
    {
      public void run() { progressTextBox.add(buf, offset, len); }
    });
  }
  
  /**
   * Convenience for ProgressTextBox.clear, which executes the clear
   * asynchronously.
   */
  protected final void clear()
  {
    BWidget.invokeLater(new Runnable() 
    {
      public void run() { progressTextBox.clear(); }
    });
  }
  
  /**
   * Returns null until the runnable has been passed to setWorkerRunnable().
   */
  protected BProgressTextPane getProgressTextBox() { return progressTextBox; }

  /**
   * @return true if the worker thread has been interrupted
   */
  protected boolean isInterrupted() { return getThread().isInterrupted(); }
  
  /**
   * @return the thread that is used to perform the work.
   */
  protected final Thread getThread() { return progressTextBox.worker; }

  private BProgressTextPane progressTextBox;
  
} // WorkerRunnable


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private WorkerRunnable workerRunnable;
  private Thread worker;
  
  /**
   * Queued on the UI thread; it puts the caret at the start of the last line (index line count
   * minus one) and relays out, which brings the end of the text into view.
   */
  public void doScrollToBottom()
  {
    BWidget.invokeLater(new Runnable()
    {
      public void run()
      {
        getEditor().moveCaretPosition(new Position(getEditor().getModel().getLineCount()-1,0));
        relayout();
      }
    });

  }
  
  /**
   * Volatile because the worker thread replaces it in run() while stopped() cancels it from the
   * pane's side; starting from expiredTicket lets both call cancel() without a null check.
   */
  private volatile Clock.Ticket scrollTicket = Clock.expiredTicket;
  
  /**
   * The maximum text length, 32 * 1024 = 32768 characters, that add() allows before trimming.
   */
  private static final long maxSize = 32 * 1024;
  
}
