package com.tridium.sys.test;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.tridium.sys.Console;
import com.tridium.sys.Nre;
import com.tridium.sys.module.NModule;
import com.tridium.util.CommandLineArguments;

/**
 * TestWatcher runs a test class of the -watch mode: the first
 * parameter names the class ("module:class" or a class name), the
 * rest are passed to its main.  It runs once at start, then again
 * each time the console command "test" is given.
 */
public final class TestWatcher
{
  private TestWatcher() {}

  /**
   * The watcher of this VM.
   */
  public static TestWatcher getInstance()
  {
    return INSTANCE;
  }

  /**
   * Set the command line naming the test class and its arguments.
   */
  public synchronized void setTestArgs(CommandLineArguments args)
  {
    this.args = args;
  }

  /**
   * Add the console command "test" and run the test once.
   */
  public void start()
  {
    Console.addCommand("test", "run the watched test again", (a, out) -> runTest(out));
    runTest(new PrintWriter(System.out, true));
  }

  private synchronized void runTest(PrintWriter out)
  {
    if (args == null || args.parameters.length < 1)
    {
      out.println("No test class given: nre -watch [module:]<class> [args]");
      out.flush();
      return;
    }
    String className = args.parameters[0];
    String[] mainArgs = new String[args.parameters.length - 1];
    System.arraycopy(args.parameters, 1, mainArgs, 0, mainArgs.length);
    try
    {
      Method main = loadClass(className).getMethod("main", String[].class);
      long t0 = System.currentTimeMillis();
      main.invoke(null, (Object)mainArgs);
      out.println("Test " + className + " finished in " + (System.currentTimeMillis() - t0) + "ms");
    }
    catch (InvocationTargetException e)
    {
      out.println("Test " + className + " failed:");
      e.getTargetException().printStackTrace(out);
    }
    catch (Exception e)
    {
      out.println("Cannot run " + className + ": " + e);
    }
    out.flush();
  }

  private static Class<?> loadClass(String name)
    throws Exception
  {
    int colon = name.indexOf(':');
    if (colon <= 0) return Class.forName(name);
    String moduleName = name.substring(0, colon);
    String className = name.substring(colon + 1);
    for (NModule m : Nre.getModuleManager().loadModuleParts(moduleName))
    {
      try { return m.loadClass(className); }
      catch (ClassNotFoundException e) { }
    }
    throw new ClassNotFoundException(name);
  }

  private static final TestWatcher INSTANCE = new TestWatcher();

  private CommandLineArguments args;
}
