package com.tridium.box.typenode;

import java.util.HashSet;
import java.util.Set;

import com.tridium.box.json.BoxWriter;

import javax.baja.box.BBoxClientEnv;
import javax.baja.sys.Context;

/**
 * RegistryEncoderVisitor writes the type nodes it visits as members
 * of the JSON object being written: the type spec as key, and an
 * object with "p", the super type's spec (left out for the root
 * type), "a" true for an abstract type, and "d" the display name if
 * asked for. Each type is written once.
 */
public class RegistryEncoderVisitor
{
  /**
   * @param out the writer, inside the object that gets the types.
   * @param cx the context of the display names.
   * @param known the specs of types the client already has, which are
   *   not written; null for none.
   * @param env the client the types are encoded for; the encoding is
   *   the same for every client.
   * @param displayNames true to write each type's display name.
   * @param superTypes true to write the super types of a node before
   *   the node, so that the client gets every type a node refers to.
   */
  public RegistryEncoderVisitor(BoxWriter out,
                                Context cx,
                                Set<String> known,
                                BBoxClientEnv env,
                                boolean displayNames,
                                boolean superTypes)
  {
    this.out = out;
    this.cx = cx;
    if (known != null) written.addAll(known);
    this.displayNames = displayNames;
    this.superTypes = superTypes;
  }

  /**
   * Write the node, after its super types if they are asked for.
   */
  public void visit(TypeNode node)
  {
    String spec = node.getType().getTypeSpec().toString();
    if (written.contains(spec)) return;
    TypeNode superNode = node.getSuperNode();
    if (superTypes && superNode != null) visit(superNode);
    written.add(spec);

    out.key(spec).object();
    if (superNode != null)
      out.key("p").value(superNode.getType().getTypeSpec().toString());
    if (node.getType().isAbstract())
      out.key("a").value(true);
    if (displayNames)
      out.key("d").value(node.getType().getDisplayName(cx));
    out.endObject();
  }

  private final BoxWriter out;
  private final Context cx;
  private final Set<String> written = new HashSet<>();
  private final boolean displayNames;
  private final boolean superTypes;
}
