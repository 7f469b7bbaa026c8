package com.tridium.crypto.core.io;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CryptoSupport names the TLS protocol versions the VM offers
 * to its clients.
 */
public final class CryptoSupport
{
  private CryptoSupport() {}

  /** The supported TLS protocols, by name. */
  public static final Map<String, String> TYPES;

  static
  {
    Map<String, String> m = new LinkedHashMap<>();
    m.put("TLSv1.2", "TLSv1.2");
    m.put("TLSv1.3", "TLSv1.3");
    TYPES = Collections.unmodifiableMap(m);
  }
}
