package javax.baja.sys;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * IterableCursor is a cursor that may also be walked, once, as an
 * Iterable.
 */
public interface IterableCursor<E>
  extends Cursor<E>, Iterable<E>
{
  default Iterator<E> iterator()
  {
    return new Iterator<E>()
    {
      public boolean hasNext()
      {
        if (!ready) { more = IterableCursor.this.next(); ready = true; }
        return more;
      }

      public E next()
      {
        if (!hasNext()) throw new NoSuchElementException();
        ready = false;
        return IterableCursor.this.get();
      }

      private boolean ready;
      private boolean more;
    };
  }
}
