package javax.baja.authn;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * AuthenticationUtil holds the log of authentication.
 */
public final class AuthenticationUtil
{
  private AuthenticationUtil()
  {
  }

  /**
   * Log message (and t, if not null) at level to the "authentication" log.
   */
  public static void debug(Level level, String message, Throwable t)
  {
    if (LOG.isLoggable(level)) LOG.log(level, message, t);
  }

  private static final Logger LOG = Logger.getLogger("authentication");
}
