/*
 * Prints the tree by depth-first recursion: the public write starts at depth zero, and each child
 * is written at its parent's depth plus one, with two spaces of indent per level. Every node goes
 * through the same PrintWriter, and nothing reaches the writer's target until flush is called or
 * the writer flushes on its own.
 */
package com.tridium.neql;

import java.io.PrintWriter;

import javax.baja.neql.AstNode;
import javax.baja.neql.BinaryExpression;
import javax.baja.neql.ContextExpression;
import javax.baja.neql.EvalOnExpression;
import javax.baja.neql.GetRelationExpression;
import javax.baja.neql.GetTagExpression;
import javax.baja.neql.LiteralExpression;
import javax.baja.neql.NotExpression;
import javax.baja.neql.Projection;
import javax.baja.neql.Select;
import javax.baja.neql.Traverse;
import javax.baja.neql.TraverseInExpression;
import javax.baja.neql.TraverseOutExpression;

/**
 * AstOut writes an abstract syntax tree as indented text, one node
 * a line: the node's class, its names or value, then its children.
 */
public class AstOut
{
  public AstOut(PrintWriter out)
  {
    this.out = out;
  }

  public void write(AstNode node)
  {
    write(node, 0);
  }

  public void flush()
  {
    out.flush();
  }

  private void write(AstNode node, int indent)
  {
    // Indent comes before the null check, so a null child prints "null" at its own depth.
    for (int i = 0; i < indent; ++i) out.print("  ");
    if (node == null)
    {
      out.println("null");
      return;
    }
    out.print(node.getClass().getSimpleName());
    // Only tag, relation, literal and traverse nodes get text after the class name; other nodes
    // print the name alone.
    if (node instanceof GetTagExpression)
      out.print(" " + name(((GetTagExpression)node).getNamespace(), ((GetTagExpression)node).getKey()));
    else if (node instanceof GetRelationExpression)
      out.print(" " + name(((GetRelationExpression)node).getNamespace(), ((GetRelationExpression)node).getKey()));
    else if (node instanceof LiteralExpression)
      out.print(" " + ((LiteralExpression)node).getValue());
    else if (node instanceof Traverse)
      out.print(" " + ((Traverse)node).getRelationId() + (((Traverse)node).isOutbound() ? " out" : " in"));
    out.println();

    if (node instanceof Select)
    {
      // A Select prints its projection before its predicate and skips whichever is absent.
      if (((Select)node).hasProjection()) write(((Select)node).getProjection(), indent + 1);
      if (((Select)node).hasPredicate()) write(((Select)node).getPredicate(), indent + 1);
    }
    else if (node instanceof Projection)
    {
      for (int i = 0; i < ((Projection)node).getElementCount(); ++i)
        write(((Projection)node).getElement(i), indent + 1);
    }
    else if (node instanceof Traverse)
    {
      // A Traverse with no predicate prints no child line, whereas a null side of a
      // BinaryExpression below prints "null".
      if (((Traverse)node).getPredicate() != null) write(((Traverse)node).getPredicate(), indent + 1);
    }
    else if (node instanceof BinaryExpression)
    {
      // The left operand always prints before the right, so the tree keeps source order.
      write(((BinaryExpression)node).getLeft(), indent + 1);
      write(((BinaryExpression)node).getRight(), indent + 1);
    }
    else if (node instanceof EvalOnExpression)
    {
      // The expression prints above its target.
      write(((EvalOnExpression)node).getExpression(), indent + 1);
      write(((EvalOnExpression)node).getTarget(), indent + 1);
    }
    else if (node instanceof NotExpression)
      write(((NotExpression)node).getExpression(), indent + 1);
    else if (node instanceof ContextExpression)
      write(((ContextExpression)node).getExpression(), indent + 1);
    else if (node instanceof TraverseInExpression)
      write(((TraverseInExpression)node).getExpression(), indent + 1);
    else if (node instanceof TraverseOutExpression)
      write(((TraverseOutExpression)node).getExpression(), indent + 1);
  }

  private static String name(String namespace, String key)
  {
    // Namespace "n" with key "k" gives "n:k"; a null or empty namespace gives just "k".
    return namespace == null || namespace.isEmpty() ? key : namespace + ":" + key;
  }

  private final PrintWriter out;
}
