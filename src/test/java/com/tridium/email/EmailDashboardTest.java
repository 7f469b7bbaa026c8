/*
 * Finds the security dashboard agent registered for the email service type, points it at a
 * service, and flattens its items into "status key args" lines for comparison. An empty service
 * gives a single info item. Three accounts are then added: a is outgoing with debug on, b is
 * incoming, disabled and uses SSL, and c is outgoing with StartTLS. Their items must come back as
 * a debug group followed by a TLS group, each in the order b, a, c. The section header's module is
 * checked last.
 */
package com.tridium.email;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import javax.baja.agent.AgentList;
import javax.baja.email.BEmailService;
import javax.baja.email.BIncomingAccount;
import javax.baja.email.BOutgoingAccount;
import javax.baja.registry.TypeInfo;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tridium.sys.TestHome;

/**
 * The email service's security dashboard agent, found through the
 * registry, reports debug and TLS items for its accounts.
 */
public class EmailDashboardTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    // The registry lookups in agentFor need the booted home.
    TestHome.boot();
  }

  private static BISecurityDashboardProviderAgent agentFor(BEmailService service)
  {
    TypeInfo info = Sys.getRegistry().getType("email:EmailService");
    AgentList agents = Sys.getRegistry().getAgents(info);
    for (int i = 0; i < agents.size(); ++i)
    {
      // Each agent type is instantiated in registry order, and the first instance that implements
      // the provider interface is used.
      Object agent = agents.get(i).getAgentType().getInstance();
      if (agent instanceof BISecurityDashboardProviderAgent)
      {
        BISecurityDashboardProviderAgent a = (BISecurityDashboardProviderAgent)agent;
        // The service is set as the item source before the agent is asked for items.
        a.setSecurityDashboardItemsSource(service);
        return a;
      }
    }
    throw new AssertionError("no dashboard agent on " + info);
  }

  private static String items(BEmailService service)
  {
    List<SecurityDashboardItem> items = agentFor(service).getSecurityDashboardItems(null);
    return items.stream()
      .map(i -> i.getStatus() + " " + i.getSummary().getKey().replace("securityDashboard.emailService.", "")
        + " " + String.join(",", i.getSummary().getArgs()))
      .collect(Collectors.joining("\n"));
  }

  @Test
  public void itemsTellDebugAndTlsPerAccountGroup()
  {
    BEmailService service = new BEmailService();
    assertEquals("info noEmailAccounts.summary ", items(service));

    BOutgoingAccount a = new BOutgoingAccount();
    a.setDebug(true);
    BIncomingAccount b = new BIncomingAccount();
    b.setEnabled(false);
    b.setUseSsl(true);
    BOutgoingAccount c = new BOutgoingAccount();
    c.setUseStartTls(true);
    service.add("a", a);
    service.add("b", b);
    service.add("c", c);
    // Worked trace: a is enabled with debug on and no TLS, so both of its items are alerts. c is
    // enabled, with debug off and StartTLS set, so both are ok. b is disabled, so both of its
    // items are info, whatever its settings.
    assertEquals(String.join("\n",
      "info debugDisabledForDisabledAccount.summary B",
      "alert debugEnabledForEnabledAccount.summary A",
      "ok debugDisabledForEnabledAccount.summary C",
      "info specifiedTLSForDisabledAccount.summary B",
      "alert noTLSForEnabledAccount.summary A",
      "ok specifiedTLSForEnabledAccount.summary C"), items(service));
    // The section header must name the "email" module.
    assertEquals("email", agentFor(service).getSecurityDashboardSectionHeader(null).getModule());
  }
}
