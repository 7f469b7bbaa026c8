package javax.baja.sys;

/**
 * Cursor iterates a sequence of objects: next() moves to the
 * next one, get() returns the current one.
 */
public interface Cursor<E>
  extends AutoCloseable
{
  /**
   * Move to the next object; false at the end.
   */
  boolean next();

  /**
   * Get the current object.
   */
  E get();

  /**
   * Release what the cursor holds.
   */
  default void close() {}
}
