package javax.baja.sys;

/**
 * ExpiredTicketException is thrown when a ticket which was successfully parsed is rejected 
 * because it has expired. This situation is caused most commonly when a session sits idle 
 * long enough for its short lived security tokens to expire. Certain types of invalid tokens 
 * or tickets may either use this exception to signal an error or may simply produce a NoSuchUserException.
 *
 */
public class ExpiredTicketException
  extends BajaRuntimeException
{

  public ExpiredTicketException(String str)
  {
    super(str);
  }

  public ExpiredTicketException() {}

}
