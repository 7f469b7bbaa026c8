package com.tridium.nre.security;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.util.Set;

/**
 * ISecurityInfoProvider gives the installation's key material and trust anchors.
 */
public interface ISecurityInfoProvider
{
  /**
   * The signature algorithm of the signing key, e.g. "SHA256withECDSA".
   */
  String getSignatureAlgorithm()
    throws GeneralSecurityException;

  /**
   * The public key that checks the installation's signatures.
   *
   * @throws GeneralSecurityException if it is missing or cannot be read
   */
  PublicKey getSigningPublicKey()
    throws GeneralSecurityException;

  /**
   * The private key that makes the installation's signatures.
   * Needs NiagaraBasicPermission "GET_SIGNING_KEY".
   *
   * @throws GeneralSecurityException if it is missing or cannot be read
   */
  PrivateKey getSigningPrivateKey()
    throws GeneralSecurityException;

  /**
   * The trust anchors for code signatures: with tpkOnly the trusted
   * publisher's anchors alone, otherwise those and the installation's
   * other trusted certificates. May be empty, never null.
   */
  Set<TrustAnchor> getTrustAnchors(boolean tpkOnly);

  /**
   * The key ring of reversible passwords, derived from the private key.
   * Its keys are reached only through Aes256PasswordManager.getManager.
   *
   * @throws GeneralSecurityException if there is no readable key material
   */
  default KeyRing getKeyRing()
    throws GeneralSecurityException
  {
    throw new GeneralSecurityException("no key ring");
  }
}
