/*
 * Stand-in for the certificate management's certificate codec
 * (com.tridium.crypto.*): X.509 certificates as base64 DER text,
 * through the JDK's CertificateFactory.
 */
package com.tridium.crypto.core.cert;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

public final class NX509Certificate
{
  private NX509Certificate() {}

  /**
   * The certificate of base64 DER text (PEM armour allowed).
   */
  public static X509Certificate decodeFromString(String s)
    throws CertificateException
  {
    String b64 = s.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
    byte[] der = Base64.getDecoder().decode(b64);
    return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
  }

  /**
   * The certificate as base64 DER text.
   */
  public static String encodeToString(X509Certificate cert)
    throws CertificateException
  {
    return Base64.getEncoder().encodeToString(cert.getEncoded());
  }

  /**
   * The CN of the name, or null if it has none.
   */
  public static String extractCommonName(X500Principal principal)
  {
    try
    {
      for (Rdn rdn : new LdapName(principal.getName()).getRdns())
        if (rdn.getType().equalsIgnoreCase("CN")) return String.valueOf(rdn.getValue());
    }
    catch (InvalidNameException e)
    {
      return null;
    }
    return null;
  }
}
