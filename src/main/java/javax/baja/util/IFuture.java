package javax.baja.util;

/**
 * IFuture stands for the result of work posted to run later, as
 * BComponent.post returns it; null where the poster gives none.
 */
public interface IFuture
{
}
