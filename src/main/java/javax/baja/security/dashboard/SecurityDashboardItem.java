/*
 * Pairs a status with a summary and a description, each a LexiconFormatInfo. Every factory builds
 * the description from a key in the given type's module with no format arguments. The summary is
 * either passed in ready-made or, in one makeInfo overload, built from a key in the same way.
 */
package javax.baja.security.dashboard;

import javax.baja.sys.Type;

/**
 * SecurityDashboardItem is one line of the security dashboard:
 * a status with a summary and a description.
 */
public final class SecurityDashboardItem
{
  /** The kinds of item, from good to bad. */
  public enum Status { ok, info, alert }

  public static SecurityDashboardItem makeOk(Type type, LexiconFormatInfo summary, String descriptionKey)
  {
    return new SecurityDashboardItem(Status.ok, summary, LexiconFormatInfo.make(type, descriptionKey));
  }

  public static SecurityDashboardItem makeInfo(Type type, LexiconFormatInfo summary, String descriptionKey)
  {
    return new SecurityDashboardItem(Status.info, summary, LexiconFormatInfo.make(type, descriptionKey));
  }

  /**
   * Summary and description both come from the given type's module, and neither has format
   * arguments.
   */
  public static SecurityDashboardItem makeInfo(Type type, String summaryKey, String descriptionKey)
  {
    return makeInfo(type, LexiconFormatInfo.make(type, summaryKey), descriptionKey);
  }

  public static SecurityDashboardItem makeAlert(Type type, LexiconFormatInfo summary, String descriptionKey)
  {
    return new SecurityDashboardItem(Status.alert, summary, LexiconFormatInfo.make(type, descriptionKey));
  }

  /**
   * The constructor is private, so every item comes from a factory and its description never
   * carries format arguments.
   */
  private SecurityDashboardItem(Status status, LexiconFormatInfo summary, LexiconFormatInfo description)
  {
    this.status = status;
    this.summary = summary;
    this.description = description;
  }

  public Status getStatus() { return status; }

  public LexiconFormatInfo getSummary() { return summary; }

  public LexiconFormatInfo getDescription() { return description; }

  private final Status status;
  private final LexiconFormatInfo summary;
  private final LexiconFormatInfo description;
}
