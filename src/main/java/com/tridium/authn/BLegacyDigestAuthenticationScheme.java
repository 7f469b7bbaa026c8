/*
 * Names the "LegacyDigest" scheme and reuses the login configuration of
 * BDigestAuthenticationScheme, so both schemes run the same password login module; a new
 * BPasswordAuthenticator is the default authenticator.
 */
package com.tridium.authn;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.login.Configuration;

/**
 * BLegacyDigestAuthenticationScheme serves clients of the legacy protocol;
 * the login checks the user's password as BDigestAuthenticationScheme does.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:AuthenticationScheme")
)
public final class BLegacyDigestAuthenticationScheme
  extends BAuthenticationScheme
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLegacyDigestAuthenticationScheme.class);

  public String getSchemeName()
  {
    return "LegacyDigest";
  }

  public Configuration getLoginConfiguration()
  {
    // Because this configuration is shared, a change to the digest login module also changes how
    // legacy clients log in.
    return BDigestAuthenticationScheme.LOGIN_CONFIGURATION;
  }

  public BAbstractAuthenticator getDefaultAuthenticator()
  {
    return new BPasswordAuthenticator();
  }
}
