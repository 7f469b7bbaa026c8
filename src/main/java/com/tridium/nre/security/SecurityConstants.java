package com.tridium.nre.security;

/**
 * SecurityConstants holds the security settings fixed in the build.
 */
public final class SecurityConstants
{
  private SecurityConstants()
  {
  }

  /**
   * Whether this build checks code signed by the trusted publisher
   * against the trusted publisher's anchors (see
   * ISecurityInfoProvider.getTrustAnchors). Always true: a build that
   * cannot check is a developer build.
   */
  public static boolean canCheckTpk()
  {
    return true;
  }
}
