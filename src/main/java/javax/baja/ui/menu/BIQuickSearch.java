package javax.baja.ui.menu;

import javax.baja.agent.BIAgent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BIQuickSearch is an agent which provides quick search
 * support for a widget.
 */
public interface BIQuickSearch
  extends BIAgent
{

  /**
   * Return true if quick search is enabled for the given widget.
   */
  public boolean isQuickSearchEnabled(BWidget host);

  /**
   * Return the widget to use for the given host and path.
   */
  public BWidget asGlobalWidget(BWidget host, String path);

  /** TYPE is Sys.loadType(BIQuickSearch.class). */
  public static final Type TYPE = Sys.loadType(BIQuickSearch.class);

}
