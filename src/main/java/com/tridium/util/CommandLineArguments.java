package com.tridium.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CommandLineArguments splits a command line into options and
 * parameters.  An argument that starts with '-' is an option:
 * "-name" has no value and "-name:value" has the value after the
 * first colon.  Every other argument is a parameter, in order.
 */
public class CommandLineArguments
{
  /**
   * Parse the arguments.
   */
  public CommandLineArguments(String[] args)
  {
    List<String> params = new ArrayList<>();
    for (String arg : args)
    {
      if (arg.length() > 1 && arg.charAt(0) == '-')
      {
        int colon = arg.indexOf(':');
        if (colon < 0) options.put(arg.substring(1), null);
        else options.put(arg.substring(1, colon), arg.substring(colon + 1));
      }
      else
      {
        params.add(arg);
      }
    }
    parameters = params.toArray(new String[0]);
  }

  /**
   * Return true if the option was given, with or without a value.
   */
  public boolean hasOption(String name)
  {
    return options.containsKey(name);
  }

  /**
   * Get the value of an option, or null if it was not given
   * or has no value.
   */
  public String getOption(String name)
  {
    return options.get(name);
  }

  /** The arguments that are not options, in order. */
  public String[] parameters;

  private final Map<String, String> options = new HashMap<>();
}
