package javax.baja.ui.px;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BValue;

/**
 * PxProperty is a named value of a px document which is pushed into
 * the slots it targets: each target is a slot path relative to the
 * document's root widget whose last name is the property set.
 */
public class PxProperty
{
  public PxProperty(String name, String typeSpec, BValue value, SlotPath[] targets)
  {
    this.name = name;
    this.typeSpec = typeSpec;
    this.value = value;
    this.targets = targets;
  }

  public String getName() { return name; }

  /**
   * The value's type as "module:Name".
   */
  public String getTypeSpec() { return typeSpec; }

  public BValue getValue() { return value; }

  public SlotPath[] getTargets() { return targets; }

  public void setTargets(SlotPath[] targets) { this.targets = targets; }

  public String toString() { return name + "=" + value; }

  private final String name;
  private final String typeSpec;
  private final BValue value;
  private SlotPath[] targets;
}
