package javax.baja.security;

/**
 * AuditEvent describes one change or login made by a user:
 * the operation, its target and slot, the old and new values
 * and the user's name.
 */
public class AuditEvent
{
  public AuditEvent(String operation, String target, String slotName,
                    String oldValue, String value, String userName)
  {
    this.operation = operation;
    this.target = target;
    this.slotName = slotName;
    this.oldValue = oldValue;
    this.value = value;
    this.userName = userName;
  }

  public String toString()
  {
    return operation + " " + target + (slotName == null ? "" : "/" + slotName) +
      " [" + oldValue + " -> " + value + "] by " + userName;
  }

  private final String operation;
  private final String target;
  private final String slotName;
  private final String oldValue;
  private final String value;
  private final String userName;
}
