package javax.baja.collection;

import javax.baja.sys.IterableCursor;

/**
 * AbstractCursor is the base of cursors that step with
 * advanceCursor() and read the current element with doGet().
 */
public abstract class AbstractCursor<E>
  implements IterableCursor<E>
{
  /**
   * Move to the next element; return false at the end.
   */
  protected abstract boolean advanceCursor();

  /**
   * The current element.
   */
  protected abstract E doGet();

  public final boolean next()
  {
    if (closed) return false;
    return on = advanceCursor();
  }

  public final E get()
  {
    if (!on) throw new IllegalStateException("Cursor is not on an element");
    return doGet();
  }

  public void close()
  {
    if (closed) return;
    closed = true;
    on = false;
    closeCursor();
  }

  /**
   * Release what the cursor holds; called once, by close().
   */
  protected void closeCursor()
  {
  }

  private boolean on;
  private boolean closed;
}
