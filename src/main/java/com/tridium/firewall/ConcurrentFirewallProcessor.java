package com.tridium.firewall;

import com.tridium.nre.firewall.FirewallProcessor;
import com.tridium.nre.firewall.FirewallRule;
import com.tridium.nre.firewall.NullFirewallProcessor;
import com.tridium.nre.firewall.pf.InvalidRuleException;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ConcurrentFirewallProcessor timers the processing of rules to allow for rapid
 * successive rules to be entered concurrently.
 */
public class ConcurrentFirewallProcessor
  extends FirewallProcessor
{
  /** Public constructor */
  public ConcurrentFirewallProcessor(FirewallProcessor fw)
  {
    this.fw = fw;
    if (!(fw instanceof NullFirewallProcessor))
      timer = new Timer("tFirewallProcessor", true);
  }
  
  /** Add a new firewall rule */
  @Override
  public FirewallRule addRule(FirewallRule rule)
    throws InvalidRuleException
  {
    rule = validateRule(rule);
    fw.addRule(rule);
    resetTimerTask();
    return rule;
  }
  
  /** Remove this firewall rule */
  @Override
  public void removeRule(FirewallRule rule)
  {
    fw.removeRule(rule);
    resetTimerTask();
  }
  
  /** Validate a firewall rule */
  @Override
  public FirewallRule validateRule(FirewallRule rule)
    throws InvalidRuleException
  {
    return fw.validateRule(rule);
  }
  
  /** Reset the firewall timer task */
  private synchronized void resetTimerTask()
  {
    if (!(fw instanceof NullFirewallProcessor))
    {
      logger.fine("resetting firewall timer task");
      activeTimerTask.cancel();
      activeTimerTask = new ProcessTimerTask();
      timer.schedule(activeTimerTask, 5000);
    }
  }
  
  /**
   * Get the current set of rules from the firewall.
   */
  @Override
  public FirewallRule[] getRulesList()
  {
    return fw.getRulesList();
  }
  
  /** Get the name of the firewall object. */
  @Override
  public String getFirewallName()
  {
    return fw.getFirewallName();
  }
  
  /** Get the description of the firewall. */
  @Override
  public String getDescription()
  {
    return fw.getDescription();
  }
  
  /** Defers processing by rescheduling the timer task. */
  @Override
  public void processRules()
  {
    resetTimerTask();
  }
  
  /**
   * ProcessTimerTask is used to asynchronously execute Firewall rule processing.
   */
  public class ProcessTimerTask
    extends TimerTask
  {
    /** Processes the rules of the wrapped firewall */
    @Override
    public void run()
    {
      ConcurrentFirewallProcessor.this.logger.fine("executing firewall timer task");
      fw.processRules();
    }
  }
  
  private ProcessTimerTask activeTimerTask = new ProcessTimerTask();
  private FirewallProcessor fw;
  private Timer timer;
}
