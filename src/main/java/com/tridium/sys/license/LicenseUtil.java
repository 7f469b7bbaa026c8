package com.tridium.sys.license;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import javax.baja.xml.XElem;

/**
 * LicenseUtil holds the helpers that licences and certificates
 * share: feature keys, dates, the canonical form that is signed,
 * and signature checks.
 *
 * Dates are written "yyyy-MM-dd" (the start of that day, UTC),
 * as an ISO-8601 date and time with offset, or "never".
 */
public final class LicenseUtil
{
  private LicenseUtil() {}

  /**
   * The key of a feature: "vendor:feature", in lower case,
   * so that vendor and feature names match ignoring case.
   */
  public static String toKey(String vendor, String feature)
  {
    return (vendor + ":" + feature).toLowerCase(Locale.ENGLISH);
  }

  /**
   * Parse a date into millis; "never" is Long.MAX_VALUE.
   */
  public static long parseDate(String s)
  {
    if (s == null) throw new IllegalArgumentException("Missing date");
    s = s.trim();
    if (s.equalsIgnoreCase("never")) return Long.MAX_VALUE;
    try
    {
      if (s.length() == 10) return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
      return OffsetDateTime.parse(s).toInstant().toEpochMilli();
    }
    catch (DateTimeParseException e)
    {
      throw new IllegalArgumentException("Invalid date: " + s, e);
    }
  }

  /**
   * Format millis as a date; Long.MAX_VALUE is "never".
   */
  public static String formatDate(long millis)
  {
    if (millis == Long.MAX_VALUE) return "never";
    return Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC).toLocalDate().toString();
  }

  /**
   * The date in the named attribute, or empty if the element has none.
   */
  public static Optional<Long> getDateAttributeValue(XElem elem, String name)
  {
    String s = elem.get(name, null);
    if (s == null) return Optional.empty();
    return Optional.of(parseDate(s));
  }

  /**
   * Encode an element in the canonical form that is signed, as UTF-8:
   * the start tag with its attributes sorted by name, the element's
   * trimmed text, its child elements in order and the end tag, with
   * no other white space; &amp; &lt; &gt; and &quot; are escaped.
   */
  public static byte[] encode(XElem elem)
  {
    StringBuilder s = new StringBuilder();
    encode(elem, s);
    return s.toString().getBytes(StandardCharsets.UTF_8);
  }

  private static void encode(XElem elem, StringBuilder s)
  {
    String[][] attrs = new String[elem.attrSize()][];
    for (int i=0; i<attrs.length; ++i)
      attrs[i] = new String[] { elem.attrName(i), elem.attrValue(i) };
    Arrays.sort(attrs, (a, b) -> a[0].compareTo(b[0]));

    s.append('<').append(elem.qname());
    for (String[] attr : attrs)
    {
      s.append(' ').append(attr[0]).append("=\"");
      escape(attr[1], s);
      s.append('"');
    }
    s.append('>');
    escape(elem.string().trim(), s);
    for (XElem kid : elem.elems())
      encode(kid, s);
    s.append("</").append(elem.qname()).append('>');
  }

  private static void escape(String text, StringBuilder s)
  {
    for (int i=0; i<text.length(); ++i)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '&': s.append("&amp;"); break;
        case '<': s.append("&lt;"); break;
        case '>': s.append("&gt;"); break;
        case '"': s.append("&quot;"); break;
        default: s.append(c);
      }
    }
  }

  /**
   * Return true if the signature of data verifies with the public key:
   * SHA256withRSA, SHA256withECDSA or SHA256withDSA by the key's algorithm.
   */
  public static boolean verify(byte[] data, byte[] signature, PublicKey publicKey)
  {
    if (data == null || signature == null || publicKey == null) return false;
    try
    {
      Signature sig = Signature.getInstance(signatureAlgorithm(publicKey));
      sig.initVerify(publicKey);
      sig.update(data);
      return sig.verify(signature);
    }
    catch (GeneralSecurityException | IllegalArgumentException e)
    {
      return false;
    }
  }

  private static String signatureAlgorithm(PublicKey key)
    throws GeneralSecurityException
  {
    switch (key.getAlgorithm())
    {
      case "RSA": return "SHA256withRSA";
      case "EC": return "SHA256withECDSA";
      case "DSA": return "SHA256withDSA";
      default: throw new GeneralSecurityException("Unsupported key algorithm: " + key.getAlgorithm());
    }
  }
}
