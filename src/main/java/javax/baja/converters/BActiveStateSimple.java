/*
 * Chooses one of two configured simple values from a boolean active facet in the context; the
 * source value is never read. init seeds both choices from the target value, so until either
 * property is changed every conversion returns that same value.
 */
package javax.baja.converters;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BActiveStateSimple
 */
public final class BActiveStateSimple
  extends BConverter
{

  // Properties and getters/setters

  public static final Property activeState = newProperty(0, BString.DEFAULT, null);
  public BSimple getActiveState() { return (BSimple) get(activeState); }
  public void setActiveState( BSimple v ) { set(activeState, v, null); }
  
  
  public static final Property inactiveState = newProperty(0, BString.DEFAULT, null);
  public BSimple getInactiveState() { return (BSimple) get(inactiveState); }
  public void setInactiveState( BSimple v ) { set(inactiveState, v, null); }
  
  // Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BActiveStateSimple.class );
  
  // Api
  
  @Override
  public void init( BObject from, BObject to )
  {
    // Both properties receive the same target value, so activeState and inactiveState start out
    // equal.
    BSimple s = (BSimple) to;
    setActiveState( s );
    setInactiveState( s );
  }

  @Override
  public BObject convert(BObject from, BObject to, Context cx) 
  {
    // The facet is cast to BBoolean. A missing facet selects inactiveState: active=true gives
    // activeState, while active=false or no facet gives inactiveState.
    BBoolean active =(BBoolean) cx.getFacet("active");
    return active != null && active.getBoolean() ? getActiveState() : getInactiveState();
  }

}
