// Stand-in for the desktop shell's view exporters (javax.baja.workbench.view): an agent on a view
// type that writes the view's value out.
package javax.baja.workbench.view;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIWbViewExporter marks an exporter of a view.
 */
public interface BIWbViewExporter
  extends BInterface
{
  Type TYPE = Sys.loadType(BIWbViewExporter.class);
}
