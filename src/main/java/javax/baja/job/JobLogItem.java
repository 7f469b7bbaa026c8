package javax.baja.job;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.util.Lexicon;

/**
 * JobLogItem is one entry of a job's log: an id (MESSAGE, START,
 * CANCELED, SUCCESS or FAILED), a time, a message given as text or
 * as a lexicon module, key and arguments, and an optional cause.
 */
public class JobLogItem
{
  public static final int MESSAGE = 0;
  public static final int START = 1;
  public static final int CANCELED = 2;
  public static final int SUCCESS = 3;
  public static final int FAILED = 4;

  public JobLogItem(int id, String message)
  {
    this(id, message, (Throwable)null);
  }

  public JobLogItem(int id, String message, Throwable cause)
  {
    this(id, null, message, null, cause);
  }

  public JobLogItem(int id, String lexModule, String lexKey, String[] lexArgs)
  {
    this(id, lexModule, lexKey, lexArgs, null);
  }

  public JobLogItem(int id, String lexModule, String lexKey, String[] lexArgs, Throwable cause)
  {
    this.id = id;
    this.timestamp = BAbsTime.now();
    this.lexModule = lexModule;
    this.text = lexKey;
    this.lexArgs = lexArgs == null ? new String[0] : lexArgs;
    this.cause = cause;
  }

  public int getId() { return id; }

  /**
   * The message, looked up in the lexicon when the item was made
   * from a module and key; the key itself where the lexicon has none.
   */
  public String toString(Context cx)
  {
    if (lexModule == null) return text;
    return Lexicon.make(lexModule, cx).getText(text, (Object[])lexArgs);
  }

  public String toString() { return toString(null); }

  /**
   * One line "id|time|message", then the cause's stack trace, if any.
   */
  String encode()
  {
    StringBuilder s = new StringBuilder();
    s.append(id).append('|').append(timestamp.encodeToString()).append('|').append(toString(null));
    if (cause != null)
    {
      StringWriter w = new StringWriter();
      cause.printStackTrace(new PrintWriter(w));
      s.append('\n').append(w.toString().trim());
    }
    return s.toString();
  }

  private final int id;
  private final BAbsTime timestamp;
  private final String lexModule;
  private final String text;
  private final String[] lexArgs;
  private final Throwable cause;
}
