/*
 * Accepts only authentication schemes as children and hands them out as a list.
 */
package com.tridium.authn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAuthenticationSchemeFolder holds the authentication schemes of the
 * authentication service.
 */
@NiagaraType
public final class BAuthenticationSchemeFolder
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthenticationSchemeFolder.class);

  /**
   * The schemes, in slot order.
   */
  public List<BAuthenticationScheme> getAuthenticationSchemes()
  {
    // The result is a new ArrayList, so callers may change it without touching the folder's
    // children.
    return new ArrayList<>(Arrays.asList(getChildren(BAuthenticationScheme.class)));
  }

  public boolean isChildLegal(BComponent kid)
  {
    // Any other kind of child is refused.
    return kid instanceof BAuthenticationScheme;
  }
}
