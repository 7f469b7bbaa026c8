package javax.baja.security;

/**
 * Implemented by authentication exceptions whose cause may be reported to
 * the user who tried to log in.
 */
public interface ReportCauseAuthenticationException
{
  /**
   * The message to report.
   */
  String getCauseMessage();
}
