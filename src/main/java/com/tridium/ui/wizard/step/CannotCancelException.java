package com.tridium.ui.wizard.step;

import javax.baja.sys.BajaException;

/**
 * CannotCancelException is thrown if a cancel command fails.
 */
@SuppressWarnings( "serial" )
public final class CannotCancelException
  extends BajaException
{

  public CannotCancelException()
  {
  }

  /**
   * Constructor with message string and cause exception.
   */
  public CannotCancelException( String localizedMessage, Throwable cause )
  {
    super( localizedMessage, cause );
  }

  /**
   * Constructor with message string.
   */
  public CannotCancelException( String localizedMessage )
  {
    super( localizedMessage );
  }

  /**
   * Constructor with cause exception.
   */
  public CannotCancelException( Throwable cause )
  {
    super( cause );
  }

}
