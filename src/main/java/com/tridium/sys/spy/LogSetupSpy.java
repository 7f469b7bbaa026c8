package com.tridium.sys.spy;

import java.util.Collections;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * LogSetupSpy is the spy page of the loggers and their levels;
 * a logger without its own level shows the level it inherits.
 */
public class LogSetupSpy
  extends Spy
{
  public void write(SpyWriter out)
    throws Exception
  {
    LogManager lm = LogManager.getLogManager();
    out.startTable(true);
    out.trTitle("Loggers", 2);
    out.w("<tr>").th("Logger").th("Level").w("</tr>\n");
    for (String name : new TreeSet<>(Collections.list(lm.getLoggerNames())))
    {
      Logger log = lm.getLogger(name);
      if (log == null) continue;
      out.tr(SpyWriter.escape(name.isEmpty() ? "(root)" : name), levelOf(log));
    }
    out.endTable();
  }

  private static String levelOf(Logger log)
  {
    Level level = log.getLevel();
    if (level != null) return level.getName();
    for (Logger p = log.getParent(); p != null; p = p.getParent())
      if (p.getLevel() != null) return "(" + p.getLevel().getName() + ")";
    return "";
  }
}
