package javax.baja.security.dashboard;

import java.util.List;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

/**
 * BISecurityDashboardProviderAgent is an agent which gives the
 * security dashboard one section of items about the object it
 * is an agent on.
 */
public interface BISecurityDashboardProviderAgent
  extends BIAgent
{
  /**
   * Give the agent the object its items are about; called first.
   */
  void setSecurityDashboardItemsSource(BIObject source);

  LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx);

  BOrd getSecurityDashboardSectionHyperlinkOrd();

  /**
   * Raised when the number or kinds of the items change.
   */
  int getSecurityDashboardItemsVersion();

  List<SecurityDashboardItem> getSecurityDashboardItems(Context cx);
}
