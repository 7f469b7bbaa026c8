package com.tridium.neql;

/**
 * NEQL Runtime compiler exception that defines error messages for exceptions that occur during
 * the parsing and preparing of queries. It provides information such as error message keys, key
 * arguments and the location in text where the exception occurred.
 */
public class RuntimeCompilerException extends RuntimeException
{
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public RuntimeCompilerException(int index, String key)
  {
    this(index, key, null);
    this.args = null;
  }

  public RuntimeCompilerException(int index, String key, String arg)
  {
    super(key);
    this.index = index;
    this.args = new String[]{arg};
  }

  public RuntimeCompilerException(int index, String key, String arg1, String arg2)
  {
    super(key);
    this.index = index;
    this.args = new String[]{arg1, arg2};
  }

  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////

  /**
   * Get the zero-based character index where the error occurred.
   */
  public int getIndex()
  {
    return index;
  }

  /**
   * Get the message key.
   */
  public String getKey()
  {
    return getMessage();
  }

  /**
   * Get the first argument which was substituted into the message key,
   * or null if there are no arguments.
   */
  public String getArg()
  {
    return args == null ? null : args[0];
  }

  /**
   * Get the arguments which were substituted into the message key.
   */
  public String[] getArgs()
  {
    return args;
  }

  /**
   * This method is used to display the exception to client ends
   */
  public String toDisplay()
  {
    StringBuffer err = new StringBuffer(64);

    err.append('(').append(index + 1).append("): ");
    err.append(getKey());
    if (args != null)
    {
      err.append(" {");
      for (int i = 0; i < args.length; ++i)
      {
        err.append(args[i]);
        if (i != args.length - 1)
        {
          err.append(',');
        }
      }
      err.append('}');
    }

    return err.toString();
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private int index;
  private String[] args;
}
