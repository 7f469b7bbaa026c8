package com.tridium.security;

import java.security.Provider;
import java.security.Security;

import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;

/**
 * SecuritySpyDir is the spy page "securityInfo": the installed
 * security providers, then the security pages added to it.
 */
public class SecuritySpyDir
  extends SpyDir
{
  public void write(SpyWriter out)
    throws Exception
  {
    out.startTable(true);
    out.trTitle("Security Providers", 2);
    for (Provider p : Security.getProviders())
      out.tr(SpyWriter.escape(p.getName()), SpyWriter.escape(p.getVersionStr()));
    out.endTable();
    out.w("<p/>");
    super.write(out);
  }
}
