package javax.baja.agent;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDynamicPxView is a px view which generates its px document for the
 * target it is shown on.
 */
public abstract class BDynamicPxView
  extends BAbstractPxView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicPxView.class);

  /**
   * An id which is the same for every target that gets the same
   * document, so the decoded document can be cached under it.
   */
  public abstract String getUniqueId(OrdTarget target);

  /**
   * The px document for the target.
   */
  public abstract String generateXml(BObject target, OrdTarget op)
    throws Exception;
}
