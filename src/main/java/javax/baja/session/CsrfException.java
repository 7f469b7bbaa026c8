package javax.baja.session;

/**
 * CsrfException is thrown if a request doesn't contain a
 * valid Csrf token (if it is not provided, or fails hash
 * validation when provided).
 *
 */
public class CsrfException
  extends SecurityException
{

  public CsrfException(String str)
  {
    super(str);
  }

}
