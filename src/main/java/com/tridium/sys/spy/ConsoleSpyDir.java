package com.tridium.sys.spy;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.tridium.sys.Console;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;

/**
 * ConsoleSpyDir shows the output of the console commands that
 * only read: help, threads and mem, one page each.
 */
public class ConsoleSpyDir
  extends SpyDir
{
  public ConsoleSpyDir()
  {
    for (String cmd : COMMANDS) add(cmd, new CommandPage(cmd));
  }

  /**
   * A page running one console command.
   */
  static class CommandPage
    extends Spy
  {
    CommandPage(String cmd)
    {
      this.cmd = cmd;
    }

    public void write(SpyWriter out)
      throws Exception
    {
      StringWriter s = new StringWriter();
      Console.execute(cmd, new PrintWriter(s));
      out.w("<pre>").w(SpyWriter.escape(s)).w("</pre>");
    }

    private final String cmd;
  }

  private static final String[] COMMANDS = { "help", "threads", "mem" };
}
