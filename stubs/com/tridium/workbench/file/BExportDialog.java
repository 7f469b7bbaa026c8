// Stand-in for the desktop shell's export dialog (com.tridium.workbench.file): asks for a file
// name, then writes a table there as comma separated text, or runs the active view's PDF exporter.
package com.tridium.workbench.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.baja.agent.AgentList;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.pdf.BPdfExporter;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BIWbViewExporter;
import javax.baja.workbench.view.BWbView;

/**
 * BExportDialog exports a table or a view to a file.
 */
public final class BExportDialog
{
  private BExportDialog() {}

  /**
   * Ask for a file and write the table's rows to it, one line a
   * row after a line of column names.
   */
  public static CommandArtifact invoke(BWidget owner, BITable<?> table, boolean modal)
    throws Exception
  {
    String path = BDialog.prompt(owner, "Export", new File(System.getProperty("user.home"), "export.csv").getPath(), 40);
    if (path == null) return null;
    ColumnList cols = table.getColumns();
    try (PrintWriter out = new PrintWriter(new File(path), StandardCharsets.UTF_8.name()))
    {
      int n = cols.size();
      StringBuilder s = new StringBuilder();
      for (int i=0; i<n; ++i) s.append(i == 0 ? "" : ",").append(csv(cols.get(i).getDisplayName(null)));
      out.println(s);
      try (TableCursor<?> c = table.cursor())
      {
        while (c.next())
        {
          s.setLength(0);
          for (int i=0; i<n; ++i)
          {
            BIObject v = c.cell(cols.get(i));
            s.append(i == 0 ? "" : ",").append(csv(v == null ? "" : v.toString()));
          }
          out.println(s);
        }
      }
    }
    return null;
  }

  /**
   * Does the shell's active view have an exporter.
   */
  public static boolean hasExporters(BWbShell shell, boolean modal)
  {
    return exporter(shell) != null;
  }

  /**
   * Ask for a file and write the active view there with its first
   * exporter.
   */
  public static CommandArtifact invoke(BWbShell shell, boolean modal)
    throws Exception
  {
    BPdfExporter exporter = exporter(shell);
    if (exporter == null) return null;
    BWbView view = view(shell);
    String path = BDialog.prompt(view, "Export", new File(System.getProperty("user.home"), "export.pdf").getPath(), 40);
    if (path == null) return null;
    try (OutputStream out = new FileOutputStream(path))
    {
      exporter.export(new PdfOp(view, out, 612, 792));
    }
    return null;
  }

  private static BPdfExporter exporter(BWbShell shell)
  {
    BWbView view = view(shell);
    if (view == null) return null;
    AgentList agents = Sys.getRegistry().getAgents(view.getType().getTypeInfo());
    for (int i=0; i<agents.size(); ++i)
    {
      if (agents.get(i).getAgentType().is(BIWbViewExporter.TYPE) && agents.get(i).getAgentType().is(BPdfExporter.TYPE))
        return (BPdfExporter)agents.get(i).getAgentType().getInstance();
    }
    return null;
  }

  /**
   * The view the shell shows: the first view among its widgets.
   */
  private static BWbView view(BWbShell shell)
  {
    return shell instanceof BWidget ? find((BWidget)shell) : null;
  }

  private static BWbView find(BWidget w)
  {
    if (w instanceof BWbView) return (BWbView)w;
    for (BWidget k : w.getChildWidgets())
    {
      BWbView v = find(k);
      if (v != null) return v;
    }
    return null;
  }

  private static String csv(String s)
  {
    if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0) return s;
    return "\"" + s.replace("\"", "\"\"") + "\"";
  }
}
