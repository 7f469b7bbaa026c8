package javax.baja.sys;

/**
 * Slot is a named member of a BComplex: a Property, an
 * Action or a Topic.  Frozen slots are declared by the
 * class, dynamic slots are added to a component instance.
 */
public interface Slot
{
  String getName();

  String getDisplayName(Context cx);

  /**
   * Get the display name the slot's declaration gives it.
   */
  default String getDefaultDisplayName(Context cx) { return getDisplayName(cx); }

  /**
   * Get the type that declares the slot.
   */
  Type getDeclaringType();

  /**
   * Get the flags the slot was declared with.
   */
  int getDefaultFlags();

  BFacets getFacets();

  boolean isFrozen();

  boolean isDynamic();

  boolean isProperty();

  boolean isAction();

  boolean isTopic();

  Property asProperty();

  Action asAction();

  Topic asTopic();
}
