package com.tridium.nre.firewall;

import java.util.logging.Logger;

import com.tridium.nre.firewall.pf.InvalidRuleException;

/**
 * FirewallProcessor keeps the rules of a host firewall: rules are
 * added and removed, then processRules applies them to the firewall.
 */
public abstract class FirewallProcessor
{
  /**
   * Add a rule, returning the rule as validated.
   */
  public abstract FirewallRule addRule(FirewallRule rule)
    throws InvalidRuleException;

  public abstract void removeRule(FirewallRule rule);

  /**
   * Check a rule, returning it as the firewall will keep it.
   */
  public abstract FirewallRule validateRule(FirewallRule rule)
    throws InvalidRuleException;

  public abstract FirewallRule[] getRulesList();

  public abstract String getFirewallName();

  public abstract String getDescription();

  /**
   * Apply the current rules to the firewall.
   */
  public abstract void processRules();

  protected final Logger logger = Logger.getLogger("firewall");
}
