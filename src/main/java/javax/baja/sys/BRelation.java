package javax.baja.sys;

import com.tridium.sys.engine.NRelationKnob;

import javax.baja.naming.BOrd;

/**
 * BRelation relates its parent component to an endpoint
 * component named by an ord; while active, a relation knob
 * on the endpoint points back to it.
 */
public class BRelation
  extends BStruct
{
  /** The ord of the endpoint component. */
  public static final Property endpointOrd = newProperty(0, BOrd.NULL, null);

  public BOrd getEndpointOrd() { return (BOrd)get(endpointOrd); }

  public void setEndpointOrd(BOrd v) { set(endpointOrd, v, null); }

  /** The id of the relation, e.g. a tag name. */
  public static final Property relationId = newProperty(0, "", null);

  public String getRelationId() { return getString(relationId); }

  public void setRelationId(String v) { setString(relationId, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelation.class);

  /**
   * A relation names its endpoint by an ord.
   */
  public boolean isIndirect() { return true; }

  /**
   * Get the endpoint component, or null if it cannot be found.
   */
  public BComponent getEndpointComponent()
  {
    BComplex p = getParent();
    return p instanceof BComponent ? BLink.resolve((BComponent)p, getEndpointOrd()) : null;
  }

  public RelationKnob getRelationKnob() { return knob; }

  /**
   * Set by the engine when it activates and deactivates the relation.
   */
  public void setRelationKnob(NRelationKnob knob) { this.knob = knob; }

  private NRelationKnob knob;
}
