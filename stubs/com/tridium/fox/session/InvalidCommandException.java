/*
 * Stand-in for the remote station protocol (fox): thrown for a command
 * a channel does not serve.
 */
package com.tridium.fox.session;

/**
 * InvalidCommandException names the command no handler serves.
 */
public class InvalidCommandException
  extends Exception
{
  public InvalidCommandException(String command)
  {
    super("Invalid command: " + command);
  }
}
