package javax.baja.security;

import javax.baja.sys.LocalizableRuntimeException;

/**
 * Used to indicate that the system encoding key does not exist
 * in the key store. This is needed to encode and decode user passwords.
 * 
 */
public class MissingEncodingKeyException
  extends LocalizableRuntimeException
{
  public MissingEncodingKeyException()
  {
    super("baja", "missingEncodingKey");
  }
}
