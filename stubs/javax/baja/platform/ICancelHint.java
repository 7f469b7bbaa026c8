/*
 * Stand-in for the platform layer's cancel hint: an operation asks
 * the object it works for whether it has been canceled.
 */
package javax.baja.platform;

public interface ICancelHint
{
  boolean isCanceled();
}
