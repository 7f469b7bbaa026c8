package javax.baja.security;

/**
 * An Auditor records the audit events of changes made by users.
 */
public interface Auditor
{
  /**
   * Record the given event.
   */
  void audit(AuditEvent event);
}
