package javax.baja.util;

import java.util.Iterator;

/**
 * CloseableIteratorWrapper makes a CloseableIterator of an iterator;
 * closing it closes the iterator if that can be closed.
 */
public class CloseableIteratorWrapper<T>
  implements CloseableIterator<T>
{
  public CloseableIteratorWrapper(Iterator<T> inner)
  {
    this.inner = inner;
  }

  public boolean hasNext() { return inner.hasNext(); }

  public T next() { return inner.next(); }

  public void close() throws Exception
  {
    if (inner instanceof AutoCloseable) ((AutoCloseable)inner).close();
  }

  private final Iterator<T> inner;
}
