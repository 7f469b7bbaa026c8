/*
 * An unchecked error type with the three usual constructor forms, each passing its arguments
 * straight to BajaRuntimeException, for GUI calls made on a widget that is not bound.
 */
package javax.baja.ui;

import javax.baja.sys.BajaRuntimeException;

/**
 * Exception class thrown when invoking a GUI operation on an
 * unbound BWidget.
 *
 */
public class UnboundException
    extends BajaRuntimeException
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public UnboundException()
  {
    super();
  }


  public UnboundException(String msg)
  {
    super(msg);
  }


  public UnboundException(String msg, Throwable nested)
  {
    super(msg, nested);
  }

}
