package javax.baja.search;

import java.util.stream.Stream;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;

/**
 * The BISearchProvider interface should be implemented by an agent on either a component or a service
 * to provide a search result stream.
 */

@NiagaraType
public interface BISearchProvider
  extends BIAgent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $javax.baja.search.BISearchProvider(2373789244)1.0$ @*/

  //region Type

  public static final Type TYPE = Sys.loadType(BISearchProvider.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Stream<Entity> search(BOrd relativeOrd, BIObject object, Context cx);
}
