package com.tridium.template;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTemplateConfig holds the properties of a deployed template which
 * are set when it is deployed; it is a child of the template's root.
 */
public class BTemplateConfig
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTemplateConfig.class);

  /**
   * The template config of a deployed template's root, or null.
   */
  public static BTemplateConfig getConfigForRoot(BComponent root)
  {
    BTemplateConfig[] c = root.getChildren(BTemplateConfig.class);
    return c.length == 0 ? null : c[0];
  }
}
