/*
 * Raised by TransferEnvelope.getData, with the requested format's text as its message, when the
 * envelope holds no data in that format; the constructors pass message and cause to
 * BajaRuntimeException.
 */
package javax.baja.ui.transfer;

import javax.baja.sys.BajaRuntimeException;

/**
 * UnsupportedFormatException is thrown by TransferEnvelope
 * when a clipboard or drag/drop operation is attempted using a format
 * which is not supported.
 *
 */
public class UnsupportedFormatException extends BajaRuntimeException
{

  public UnsupportedFormatException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public UnsupportedFormatException(String msg)
  {
    super(msg);
  }

  public UnsupportedFormatException(Throwable cause)
  {
    super(cause);
  }

}
