/*
 * Stand-in for the remote station protocol (fox): a plain request to a
 * channel, named by its command.
 */
package com.tridium.fox.session;

/**
 * FoxRequest is a request sent to a channel outside a circuit.
 */
public class FoxRequest
{
  public FoxRequest(String command)
  {
    this.command = command;
  }

  public final String command;
}
