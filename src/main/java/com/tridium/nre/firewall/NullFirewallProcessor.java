package com.tridium.nre.firewall;

import java.util.ArrayList;
import java.util.List;

/**
 * NullFirewallProcessor stands for a host without a firewall to
 * manage: it keeps the rules and applies them nowhere.
 */
public class NullFirewallProcessor
  extends FirewallProcessor
{
  public synchronized FirewallRule addRule(FirewallRule rule)
  {
    rules.add(rule);
    return rule;
  }

  public synchronized void removeRule(FirewallRule rule)
  {
    rules.remove(rule);
  }

  public FirewallRule validateRule(FirewallRule rule)
  {
    return rule;
  }

  public synchronized FirewallRule[] getRulesList()
  {
    return rules.toArray(new FirewallRule[0]);
  }

  public String getFirewallName()
  {
    return "none";
  }

  public String getDescription()
  {
    return "No firewall";
  }

  public void processRules()
  {
  }

  private final List<FirewallRule> rules = new ArrayList<>();
}
