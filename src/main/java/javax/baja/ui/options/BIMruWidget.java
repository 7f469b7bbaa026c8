package javax.baja.ui.options;

import javax.baja.nre.util.IFilter;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIMruWidget indicates an interface to a widget with a MRU list.
 */
public interface BIMruWidget
  extends BInterface
{

  public String getMruOptionsName();

  public void setMruOptionsName(String name);

  public BMruOptions getMruOptions();

  public IFilter getFilter();

  public void setFilter(IFilter filter);

  /** TYPE is Sys.loadType(BIMruWidget.class). */
  public static final Type TYPE = Sys.loadType(BIMruWidget.class);

}
