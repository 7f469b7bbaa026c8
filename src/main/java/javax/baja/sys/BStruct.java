package javax.baja.sys;

/**
 * BStruct is a complex with frozen properties only.
 */
public abstract class BStruct
  extends BComplex
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStruct.class);
}
