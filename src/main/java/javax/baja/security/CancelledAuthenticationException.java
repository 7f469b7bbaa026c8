package javax.baja.security;

/**
 * When the user cancels logging in.
 */
public class CancelledAuthenticationException extends AuthenticationException
{
}
