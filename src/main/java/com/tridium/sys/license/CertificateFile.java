package com.tridium.sys.license;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * CertificateFile is a vendor's licence-signing key, itself signed
 * by a trusted root key.  The file reads:
 * <pre>
 *   &lt;certificate vendor="..." generated="yyyy-MM-dd" expiration="yyyy-MM-dd|never"&gt;
 *     &lt;publicKey algorithm="RSA|EC|DSA"&gt;Base64 X.509 key&lt;/publicKey&gt;
 *     &lt;signature&gt;Base64 signature&lt;/signature&gt;
 *   &lt;/certificate&gt;
 * </pre>
 * The signature covers LicenseUtil.encode of the root without its
 * signature element.  A certificate is valid only if that signature
 * verifies with one of the trusted root keys built into this class;
 * none is shipped, so no certificate is valid.
 */
public class CertificateFile
{
  public CertificateFile(File file)
  {
    this.file = file;
  }

  /**
   * Read and verify the file; any failure is kept as the error.
   */
  public void load(NLicenseManager licMan)
  {
    try
    {
      XElem root;
      try (InputStream in = new BufferedInputStream(new FileInputStream(file)))
      {
        root = XParser.make(in).parse();
      }
      if (!root.qname().equals("certificate"))
        throw new IllegalArgumentException("Missing <certificate> element");

      vendor = root.get("vendor");
      expiration = LicenseUtil.parseDate(root.get("expiration", "never"));

      XElem keyElem = root.elem("publicKey");
      if (keyElem == null) throw new IllegalArgumentException("Missing publicKey element");
      PublicKey key = decodeKey(keyElem.get("algorithm", "RSA"), keyElem.string());

      XElem sigElem = root.elem("signature");
      if (sigElem == null) throw new IllegalArgumentException("Missing signature element");
      byte[] sig = Base64.getMimeDecoder().decode(sigElem.string().trim());
      root.removeContent(sigElem);

      if (System.currentTimeMillis() > expiration)
      {
        error = "Certificate is expired";
        return;
      }
      if (!verifiedByTrustedRoot(LicenseUtil.encode(root), sig))
      {
        error = TRUSTED_ROOT_KEYS.length == 0 ? "No trusted root key" : "Invalid signature";
        return;
      }
      publicKey = key;
    }
    catch (Exception e)
    {
      error = e.toString();
    }
    finally
    {
      if (!isValid())
        Logger.getLogger("sys.license").log(Level.WARNING, "Certificate not loaded - " + this);
    }
  }

  private static boolean verifiedByTrustedRoot(byte[] data, byte[] sig)
  {
    for (String[] root : TRUSTED_ROOT_KEYS)
    {
      try
      {
        if (LicenseUtil.verify(data, sig, decodeKey(root[0], root[1]))) return true;
      }
      catch (Exception e)
      {
        // an unreadable root key verifies nothing
      }
    }
    return false;
  }

  private static PublicKey decodeKey(String algorithm, String base64)
    throws Exception
  {
    byte[] encoded = Base64.getMimeDecoder().decode(base64.trim());
    return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
  }

  public boolean isValid()
  {
    return error == null && publicKey != null;
  }

  public String toString()
  {
    if (isValid())
      return file.getName() + " <" + vendor + "> [expires: " + LicenseUtil.formatDate(expiration) + "] {valid}";
    return file.getName() + " {invalid: " + error + "}";
  }

  /**
   * The trusted root keys as { algorithm, Base64 X.509 key }; none is shipped.
   */
  private static final String[][] TRUSTED_ROOT_KEYS = {};

  private final File file;
  String vendor;
  PublicKey publicKey;
  long expiration;
  private String error;
}
