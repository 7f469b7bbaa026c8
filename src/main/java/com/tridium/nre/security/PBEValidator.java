package com.tridium.nre.security;

/**
 * PBEValidator holds a password-based validator (a one-way encoded password).
 */
public interface PBEValidator
{
  /**
   * The stored form of the validator, "[algorithm]=data".
   */
  String getEncodedValidator();
}
