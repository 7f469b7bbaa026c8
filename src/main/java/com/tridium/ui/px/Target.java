/*
 * Immutable pairing of a PxProperty with the name of the component slot it drives; the constructor
 * is package-private, so instances come only from this package.
 */
package com.tridium.ui.px;

import javax.baja.ui.px.PxProperty;

public class Target
{    
  Target(PxProperty prop, String name)
  {
    this.prop = prop;
    this.name = name;
  }

  public PxProperty getPxProperty()
  {
    return prop;
  }
  public String getPropertyName()
  {
    return name;
  }
  
  public String toString()
  {
    return "{" + prop + "," + name + "}";
  }
  
  private final PxProperty prop;
  private final String name;

}
