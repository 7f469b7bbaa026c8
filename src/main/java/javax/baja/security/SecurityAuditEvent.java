package javax.baja.security;

/**
 * SecurityAuditEvent describes a security-relevant event, such as a login
 * or a change of rights: what happened, to what, and by which user.
 */
public class SecurityAuditEvent
{
  public SecurityAuditEvent(String operation, String target, String userName)
  {
    this.operation = operation;
    this.target = target;
    this.userName = userName;
  }

  public String toString()
  {
    return operation + " " + target + " by " + userName;
  }

  private final String operation;
  private final String target;
  private final String userName;
}
