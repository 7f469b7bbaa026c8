package com.tridium.sys.stdout;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayDeque;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * StdoutManager keeps the last lines written to standard output
 * and standard error, which still reach the console, so that the
 * spy page "stdout" can show them.
 */
public class StdoutManager
{
  /**
   * Start capturing standard output and standard error.
   */
  public StdoutManager()
  {
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      System.setOut(new PrintStream(new Tee(System.out), true));
      System.setErr(new PrintStream(new Tee(System.err), true));
      return null;
    });
  }

  /**
   * Called once the system managers are made; the capture
   * is already running.
   */
  public void postInit()
  {
  }

  private synchronized void addLine(String line)
  {
    if (lines.size() >= MAX_LINES) lines.removeFirst();
    lines.addLast(line);
  }

  private synchronized String[] getLines()
  {
    return lines.toArray(new String[0]);
  }

  /**
   * Spy page of the captured lines.
   */
  public class SpyPage
    extends Spy
  {
    public void write(SpyWriter out)
      throws Exception
    {
      out.w("<pre>");
      for (String line : getLines()) out.w(SpyWriter.escape(line)).w("\n");
      out.w("</pre>");
    }
  }

  /**
   * Writes through to the original stream and splits the
   * bytes into captured lines.
   */
  private final class Tee
    extends OutputStream
  {
    Tee(OutputStream out)
    {
      this.out = out;
    }

    public synchronized void write(int b)
    {
      try { out.write(b); } catch (Exception e) { }
      if (b == '\n') flushLine();
      else buf.write(b);
    }

    public synchronized void write(byte[] b, int off, int len)
    {
      try { out.write(b, off, len); } catch (Exception e) { }
      for (int i = off; i < off + len; i++)
      {
        if (b[i] == '\n') flushLine();
        else buf.write(b[i]);
      }
    }

    public void flush()
    {
      try { out.flush(); } catch (Exception e) { }
    }

    private void flushLine()
    {
      String s = new String(buf.toByteArray(), Charset.defaultCharset());
      if (s.endsWith("\r")) s = s.substring(0, s.length() - 1);
      buf.reset();
      addLine(s);
    }

    private final OutputStream out;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
  }

  private static final int MAX_LINES = 1000;
  private final ArrayDeque<String> lines = new ArrayDeque<>();
}
