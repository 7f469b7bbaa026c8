package javax.baja.util;

import java.util.Iterator;

/**
 * CloseableIterator is an iterator that holds something to
 * release when the caller is done with it.
 */
public interface CloseableIterator<T>
  extends Iterator<T>, AutoCloseable
{
}
