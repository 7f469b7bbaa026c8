package com.tridium.sys.transfer;

/**
 * DeployToComp holds the options of deploying values into a component.
 */
public class DeployToComp
{
  /** Deploy without opening the template config edit afterwards. */
  public static final int NoPostConfigEdit = 1;
}
