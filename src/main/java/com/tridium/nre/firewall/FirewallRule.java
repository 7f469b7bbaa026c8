package com.tridium.nre.firewall;

/**
 * FirewallRule is one rule a FirewallProcessor holds; what it says
 * (ports, protocol, hosts) is up to the processor's firewall.
 */
public class FirewallRule
{
}
