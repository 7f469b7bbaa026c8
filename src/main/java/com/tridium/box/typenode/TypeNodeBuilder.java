package com.tridium.box.typenode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * TypeNodeBuilder makes the type nodes of types named by their type
 * specs; the nodes of a builder share the nodes of their super types.
 */
public final class TypeNodeBuilder
{
  private TypeNodeBuilder() {}

  public static TypeNodeBuilder make()
  {
    return new TypeNodeBuilder();
  }

  /**
   * Get the nodes of the types, in the order given.
   */
  public List<TypeNode> get(String[] typeSpecs)
  {
    List<TypeNode> list = new ArrayList<>(typeSpecs.length);
    for (String spec : typeSpecs)
      list.add(node(Sys.getType(spec)));
    return list;
  }

  private TypeNode node(Type type)
  {
    TypeNode node = nodes.get(type);
    if (node == null)
    {
      Type superType = type.getSuperType();
      node = new TypeNode(type, superType == null ? null : node(superType));
      nodes.put(type, node);
    }
    return node;
  }

  private final Map<Type, TypeNode> nodes = new HashMap<>();
}
