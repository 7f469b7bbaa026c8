package javax.baja.security;

/**
 * The Security Auditor interface defines the interface called
 * when a new security event occurs.
 *
 * @see SecurityAuditEvent
 */
public interface SecurityAuditor
{
  /**
   * Notify the security auditor of a new {@link SecurityAuditEvent}.
   *
   * @param event the {@link SecurityAuditEvent} describing the new event to audit
   */
  void audit(SecurityAuditEvent event);
}
