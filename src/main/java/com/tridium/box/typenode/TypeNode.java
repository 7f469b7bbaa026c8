package com.tridium.box.typenode;

import javax.baja.sys.Type;

/**
 * TypeNode is a type in the tree of types that is sent to a client:
 * it knows the node of its super type.
 */
public final class TypeNode
{
  TypeNode(Type type, TypeNode superNode)
  {
    this.type = type;
    this.superNode = superNode;
  }

  public Type getType()
  {
    return type;
  }

  /**
   * Get the node of the super type, or null for the root type.
   */
  public TypeNode getSuperNode()
  {
    return superNode;
  }

  /**
   * Let the visitor encode this node.
   */
  public void visit(RegistryEncoderVisitor visitor)
  {
    visitor.visit(this);
  }

  private final Type type;
  private final TypeNode superNode;
}
