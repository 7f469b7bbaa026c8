package javax.baja.io;

import java.io.IOException;

/**
 * BajaIOException is an IOException which includes a cause.
 *
 */
public class BajaIOException
        extends IOException
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Constructor obtaining the exception message string and a cause for the
   * exception.
   *
   * @param message String message.
   */
  public BajaIOException(String message, Throwable t)
  {
    super(message);
    this.cause = t;
  }

  /**
   * Constructor obtaining a cause for the exception.
   *
   * @param error Throwable cause.
   */
  public BajaIOException(Throwable error)
  {
    super();
    this.cause = error;
  }

  /**
   * Constructor obtaining the exception message string.
   *
   * @param message String message.
   */
  public BajaIOException(String message)
  {
    super(message);
  }

  /**
   * Default constructor.
   */
  public BajaIOException() { }

  public Throwable getCause() { return cause; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Throwable cause;
}
