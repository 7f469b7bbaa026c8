package javax.baja.nre.platform;

/**
 * RuntimeProfile names the part of a module a runtime loads: rt (runtime),
 * ux (user interface served to browsers), wb (workbench), se (standard
 * edition Java) and doc (documentation). Profiles order as declared.
 */
public enum RuntimeProfile
{
  rt,
  ux,
  wb,
  se,
  doc;

  /**
   * Get the profile with the given name, or def if there is none.
   */
  public static RuntimeProfile valueOf(String name, RuntimeProfile def)
  {
    if (name == null) return def;
    for (RuntimeProfile p : values())
      if (p.name().equals(name.trim())) return p;
    return def;
  }
}
