package com.tridium.ui.wizard.step;

import javax.baja.sys.BajaException;

/**
 * CannotCommitException is a BajaException that indicates a wizard step whose
 * commit call has failed.
 */
@SuppressWarnings( "serial" )
public final class CannotCommitException
  extends BajaException
{

  public CannotCommitException()
  {
  }

  /**
   * Constructor with message string and cause exception.
   */
  public CannotCommitException( String localizedMessage, Throwable cause )
  {
    super( localizedMessage, cause );
  }

  /**
   * Constructor with message string.
   */
  public CannotCommitException( String localizedMessage )
  {
    super( localizedMessage );
  }

  /**
   * Constructor with cause exception.
   */
  public CannotCommitException( Throwable cause )
  {
    super( cause );
  }

}
