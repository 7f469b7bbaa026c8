/*
 * Keeps a job's log items in one list that only grows, guarded by this object's monitor. Every
 * recording method builds a JobLogItem and passes it to add, so all writers share that one lock
 * with size, getItem and encode. Items keep the order they were added in, and encode turns them
 * into text in that order.
 */
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

/**
 * JobLog is the list of items a job writes while it runs.  The
 * start and end calls mark an operation within the job, the message,
 * success and failed calls record one line each.
 */
public class JobLog
{
  /**
   * The lock lets one thread append while another reads the log.
   */
  public synchronized void add(JobLogItem item)
  {
    items.add(item);
  }

  public synchronized int size()
  {
    return items.size();
  }

  /**
   * The index must lie in 0 to size()-1, or the list throws IndexOutOfBoundsException; because
   * items are never removed, an index below an earlier size stays valid.
   */
  public synchronized JobLogItem getItem(int index)
  {
    return items.get(index);
  }

  /**
   * The items as text, one entry a line (see JobLogItem).
   */
  public synchronized String encode()
  {
    // An empty log gives ""; two items A and B give "A\nB\n", and an item with a cause spans
    // several lines before its newline.
    StringBuilder s = new StringBuilder();
    for (JobLogItem item : items)
      s.append(item.encode()).append('\n');
    return s.toString();
  }

  /**
   * A plain message is stored as text with no lexicon module, so it is shown as given.
   */
  public void start(String msg) { add(new JobLogItem(JobLogItem.START, msg)); }
  public void start(String lexModule, String lexKey, String[] lexArgs) { add(new JobLogItem(JobLogItem.START, lexModule, lexKey, lexArgs)); }

  public void endSuccess(String lexModule, String lexKey, String[] lexArgs) { end(JobLogItem.SUCCESS, lexModule, lexKey, lexArgs, null); }
  /**
   * Uses module "baja" and key "success" with no arguments.
   */
  public void endSuccess() { endSuccess("baja", "success", null); }

  public void endFailed(String lexModule, String lexKey, String[] lexArgs, Throwable cause) { end(JobLogItem.FAILED, lexModule, lexKey, lexArgs, cause); }
  public void endFailed(String lexModule, String lexKey, String[] lexArgs) { endFailed(lexModule, lexKey, lexArgs, null); }
  public void endFailed(Throwable cause) { endFailed("baja", "failed", null, cause); }

  /**
   * Records a single item with the given id; nothing here checks that a matching start came before
   * it.
   */
  public void end(int id, String lexModule, String lexKey, String[] lexArgs, Throwable cause)
  {
    add(new JobLogItem(id, lexModule, lexKey, lexArgs, cause));
  }

  public void message(String msg) { add(new JobLogItem(JobLogItem.MESSAGE, msg)); }
  public void message(String lexModule, String lexKey, String[] lexArgs) { add(new JobLogItem(JobLogItem.MESSAGE, lexModule, lexKey, lexArgs)); }
  /**
   * A single argument is wrapped in a one-element array for the array overload.
   */
  public void message(String lexModule, String lexKey, String lexArg) { message(lexModule, lexKey, new String[] { lexArg }); }
  /**
   * The cast selects the array overload; a null argument array becomes an empty one inside
   * JobLogItem.
   */
  public void message(String lexModule, String lexKey) { message(lexModule, lexKey, (String[])null); }

  public void success(String msg) { add(new JobLogItem(JobLogItem.SUCCESS, msg)); }
  public void success(String lexModule, String lexKey, String[] lexArgs) { add(new JobLogItem(JobLogItem.SUCCESS, lexModule, lexKey, lexArgs)); }
  public void success(String lexModule, String lexKey, String lexArg) { success(lexModule, lexKey, new String[] { lexArg }); }
  public void success(String lexModule, String lexKey) { success(lexModule, lexKey, (String[])null); }

  /**
   * The message is taken as literal text, not a lexicon key.
   */
  public void failed(String msg, Throwable cause) { add(new JobLogItem(JobLogItem.FAILED, msg, cause)); }
  public void failed(String lexModule, String lexKey, String[] lexArgs, Throwable cause) { add(new JobLogItem(JobLogItem.FAILED, lexModule, lexKey, lexArgs, cause)); }
  public void failed(String lexModule, String lexKey, String lexArg, Throwable cause) { failed(lexModule, lexKey, new String[] { lexArg }, cause); }
  public void failed(String lexModule, String lexKey, Throwable cause) { failed(lexModule, lexKey, (String[])null, cause); }
  public void failed(String lexModule, String lexKey, String[] lexArgs) { failed(lexModule, lexKey, lexArgs, null); }
  public void failed(String lexModule, String lexKey, String lexArg) { failed(lexModule, lexKey, new String[] { lexArg }, null); }
  public void failed(String lexModule, String lexKey) { failed(lexModule, lexKey, (String[])null, null); }

  /**
   * Read or changed only inside synchronized methods.
   */
  private final List<JobLogItem> items = new ArrayList<>();
}
