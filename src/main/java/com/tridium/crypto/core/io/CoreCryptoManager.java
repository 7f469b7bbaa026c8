package com.tridium.crypto.core.io;

import com.tridium.crypto.core.cert.ValidationException;
import com.tridium.nre.security.ISecurityInfoProvider;

import java.security.CodeSigner;
import java.security.GeneralSecurityException;
import java.security.Timestamp;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.util.Date;
import java.util.Set;

/**
 * CoreCryptoManager checks certificate chains against the trust anchors
 * of the installation.
 */
public final class CoreCryptoManager
{
  /**
   * The manager for the trust anchors that provider gives.
   */
  public static CoreCryptoManager get(ISecurityInfoProvider provider)
  {
    return new CoreCryptoManager(provider);
  }

  private CoreCryptoManager(ISecurityInfoProvider provider)
  {
    this.provider = provider;
  }

  /**
   * Check that the signer's chain leads to a trust anchor (only to a
   * trusted publisher's anchor when checkTpk is true) and that each
   * certificate was valid when the code was signed: at the time of the
   * signature's timestamp if it has one, otherwise now.
   *
   * @throws ValidationException if there are no anchors or the chain fails
   */
  public void validateCertChain(CodeSigner signer, boolean checkTpk)
    throws ValidationException
  {
    if (signer == null || signer.getSignerCertPath() == null)
      throw new ValidationException("No signer certificate path");
    Set<TrustAnchor> anchors = provider.getTrustAnchors(checkTpk);
    if (anchors.isEmpty())
      throw new ValidationException(checkTpk ? "No trusted publisher anchors installed" : "No trust anchors installed");

    CertPath path = signer.getSignerCertPath();
    Timestamp timestamp = signer.getTimestamp();
    try
    {
      if (timestamp != null) validate(timestamp.getSignerCertPath(), anchors, new Date());
      validate(path, anchors, timestamp != null ? timestamp.getTimestamp() : new Date());
    }
    catch (GeneralSecurityException e)
    {
      throw new ValidationException("Certificate path not trusted: " + e.getMessage(), e);
    }
  }

  private static void validate(CertPath path, Set<TrustAnchor> anchors, Date date)
    throws GeneralSecurityException
  {
    PKIXParameters params = new PKIXParameters(anchors);
    params.setRevocationEnabled(false);
    params.setDate(date);
    CertPathValidator.getInstance("PKIX").validate(path, params);
  }

  private final ISecurityInfoProvider provider;
}
