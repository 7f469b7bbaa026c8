/*
 * Runs a line-based command shell on standard input, with one static, insertion-ordered table of
 * named commands shared by every Console thread and by direct callers of execute. run reads lines
 * until end of input and passes each one to execute. execute splits the line into a name and
 * arguments, looks the name up under the table's lock, and calls the command outside that lock.
 * The static block fills in the built-in commands when the class loads, so they exist before any
 * thread starts.
 */
package com.tridium.sys;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Console reads commands from standard input on its own thread
 * and runs them: help, threads, mem, gc, exit, and any command
 * added with addCommand.
 */
public class Console
  extends Thread
{
  public Console()
  {
    super("Nre:Console");
  }

  /**
   * Add a command; it is given its arguments and the output.
   */
  public static void addCommand(String name, String help, BiConsumer<String[], PrintWriter> cmd)
  {
    // Locks the table because the console thread and other threads may add or look up commands at
    // the same time; a repeated name replaces the old command but keeps its place in help's
    // listing.
    synchronized (commands)
    {
      commands.put(name, new Command(help, cmd));
    }
  }

  /**
   * Run one command line, writing to out; false if the command is unknown.
   */
  public static boolean execute(String line, PrintWriter out)
  {
    String[] words = line.trim().split("\\s+");
    // A blank line trims to "", which splits to one empty word; it is treated as handled, not as
    // unknown.
    if (words.length == 0 || words[0].isEmpty()) return true;
    String[] args = new String[words.length - 1];
    System.arraycopy(words, 1, args, 0, args.length);
    Command c;
    synchronized (commands)
    {
      c = commands.get(words[0]);
    }
    if (c == null)
    {
      out.println("Unknown command: " + words[0] + " (try help)");
      out.flush();
      return false;
    }
    // The command runs after the lock is released, so a slow command does not block addCommand or
    // other lookups.
    c.cmd.accept(args, out);
    out.flush();
    return true;
  }

  public void run()
  {
    PrintWriter out = new PrintWriter(System.out, true);
    try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in)))
    {
      // Autoflush only flushes on println, so each prompt is flushed by hand.
      out.print("> ");
      out.flush();
      String line;
      while ((line = in.readLine()) != null)
      {
        execute(line, out);
        out.print("> ");
        out.flush();
      }
    }
    catch (Exception e)
    {
      out.println("Console stopped: " + e);
    }
  }

  private static void help(String[] args, PrintWriter out)
  {
    synchronized (commands)
    {
      for (Map.Entry<String, Command> e : commands.entrySet())
        out.println("  " + e.getKey() + "  " + e.getValue().help);
    }
  }

  private static void threads(String[] args, PrintWriter out)
  {
    for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
    {
      Thread t = e.getKey();
      out.println("\"" + t.getName() + "\" state=" + t.getState());
      for (StackTraceElement frame : e.getValue()) out.println("    at " + frame);
    }
  }

  private static void mem(String[] args, PrintWriter out)
  {
    Runtime rt = Runtime.getRuntime();
    out.println("total=" + rt.totalMemory() / 1024 + "KB free=" + rt.freeMemory() / 1024 +
      "KB max=" + rt.maxMemory() / 1024 + "KB");
  }

  private static final class Command
  {
    Command(String help, BiConsumer<String[], PrintWriter> cmd)
    {
      this.help = help;
      this.cmd = cmd;
    }

    final String help;
    final BiConsumer<String[], PrintWriter> cmd;
  }

  /**
   * Declared before the static block because static initializers run in text order; otherwise
   * addCommand would find the map null.
   */
  private static final Map<String, Command> commands = new LinkedHashMap<>();
  static
  {
    addCommand("help", "list the commands", Console::help);
    addCommand("threads", "print the stack of every thread", Console::threads);
    addCommand("mem", "print the heap", Console::mem);
    addCommand("gc", "collect garbage, then print the heap", (a, o) -> { System.gc(); mem(a, o); });
    addCommand("exit", "end the VM", (a, o) -> System.exit(0));
  }
}
