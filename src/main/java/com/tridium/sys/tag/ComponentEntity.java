package com.tridium.sys.tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import com.tridium.sys.schema.ComplexSlotMap;

import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelation;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.RelationKnob;
import javax.baja.tag.Id;
import javax.baja.tag.Relation;
import javax.baja.tag.Relations;

/**
 * ComponentEntity reads the tags and relations of a component.
 */
public final class ComponentEntity
{
  private ComponentEntity() {}

  /**
   * The value of the METADATA property named by the escaped id,
   * if it is a data value.
   */
  public static Optional<BIDataValue> getTag(BComponent component, Id id)
  {
    Property prop = component.getProperty(SlotPath.escape(id.getQName()));
    if (prop == null || (component.getFlags(prop) & Flags.METADATA) == 0) return Optional.empty();
    Object value = component.get(prop);
    return value instanceof BIDataValue ? Optional.of((BIDataValue)value) : Optional.empty();
  }

  /**
   * The relations of the id: outbound, the component's relation
   * properties whose endpoint resolves; inbound, the relation knobs
   * installed on it.
   */
  public static Collection<Relation> getRelations(BComponent component, Id id, int direction)
  {
    Collection<Relation> result = new ArrayList<>();
    if ((direction & Relations.OUTBOUND) != 0)
    {
      for (BRelation r : component.getChildren(BRelation.class))
      {
        BComponent endpoint = r.getEndpointComponent();
        if (endpoint != null && id.getQName().equals(r.getRelationId())) result.add(new Relation(id, endpoint, true));
      }
    }
    if ((direction & Relations.INBOUND) != 0)
    {
      for (RelationKnob knob : ComplexSlotMap.getComponentSlotMap(component).getRelationKnobs())
      {
        BComponent source = knob.getRelationComponent();
        if (source != null && id.getQName().equals(knob.getRelation().getRelationId())) result.add(new Relation(id, source, false));
      }
    }
    return result;
  }
}
