package com.tridium.nre.firewall.pf;

/**
 * InvalidRuleException is thrown for a firewall rule the firewall
 * cannot take.
 */
public class InvalidRuleException
  extends Exception
{
  public InvalidRuleException(String message)
  {
    super(message);
  }
}
