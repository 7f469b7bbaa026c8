package com.tridium.nre.security;

import com.tridium.nre.util.Version;

/**
 * ModuleVerificationMode says how strictly module jar signatures are checked:
 * low checks only what the trusted publisher's code and permission requests
 * demand, medium requires every module to be signed by a trusted chain, high
 * also rejects self-signed signing and timestamp certificates.
 * noPreference means no setting was made.
 */
public enum ModuleVerificationMode
{
  low,
  medium,
  high,
  noPreference;

  /**
   * The mode in force: the preference if one was made, otherwise
   * medium for a core of version 4.0 or later and low before.
   */
  public static ModuleVerificationMode make(ModuleVerificationMode preference, Version bajaVersion)
  {
    if (preference != null && preference != noPreference) return preference;
    if (bajaVersion != null && bajaVersion.compareTo(SIGNING_REQUIRED) < 0) return low;
    return medium;
  }

  private static final Version SIGNING_REQUIRED = new Version("4.0");
}
