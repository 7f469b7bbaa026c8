package javax.baja.sys;

/**
 * BIMixIn is a component type that a component space mixes into the
 * components it is an agent on, as a child, while the type is
 * enabled in that space (BComponentSpace.enableMixIn).
 */
public interface BIMixIn
  extends BInterface
{
  Type TYPE = Sys.loadType(BIMixIn.class);
}
