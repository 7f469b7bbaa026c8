package com.tridium.net;

import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BPassword;

/**
 * An HTTP client implementation of "Digest access authentication" RFC 7616.
 */
public final class HttpDigestClient
{
  public HttpDigestClient(String username, BPassword password)
  {
    this.username = username;
    this.password = password;
  }
  
  /**
   * Return the authentication string to be used for the request.
   *  
   * @param authenticateHeader as returned by the response's WWW-Authenticate header.
   * @param method HTTP method such as GET, POST, etc.
   * @param uri  The request URI.
   * @return Authentication string beginning with "Digest".
   */
  public String getAuthentication(String authenticateHeader, String method, String uri) throws NoSuchAlgorithmException
  {
    this.method = method;
    this.uri = uri;
    
    if (authenticateHeader != null && !authenticateHeader.isEmpty())
    {
      // Reset the nonce count on a new challenge header.
      this.nc = 0;
      parseHeader(authenticateHeader);
      
    }
    else if (nonce == null || nonce.isEmpty())  // There was no nonce in the challenge response.
    {
      return null;
    }
    
    calculateDigest();
    
    StringJoiner joiner = new StringJoiner(",");
    joiner.add(String.format("username=\"%s\"", username));
    joiner.add(String.format("realm=\"%s\"", realm));
    joiner.add(String.format("nonce=\"%s\"", nonce));
    joiner.add(String.format("uri=\"%s\"", uri));
    joiner.add(String.format("response=\"%s\"", digest));
    
    if (algorithm != null)
      joiner.add(String.format("algorithm=%s", algorithm));
    
    if (qop != null)
    {
      joiner.add(String.format("cnonce=\"%s\"", cnonce));
      joiner.add(String.format("qop=%s", qop));
      joiner.add(String.format("nc=%08x", nc));
    }

    if (opaque != null)
      joiner.add(String.format("opaque=\"%s\"", opaque));

    return "Digest " + joiner.toString();
  }  
  
  private void parseHeader(String authenticateHeader)
  {
    authenticateHeader = authenticateHeader.trim();
    String attributeString = authenticateHeader.substring(authenticateHeader.indexOf(' ') + 1);

    String[] attributesArray = attributeString.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
    Map<String, String> attributesMap = new HashMap<String, String>();

    for (String attribute : attributesArray)
    {
      String key = attribute.substring(0, attribute.indexOf('=')).trim();
      String value = attribute.substring(attribute.indexOf('=') + 1).trim();
      attributesMap.put(key, value);
    }

    // The "realm" value is unquoted since it is used in the response hash.
    realm = TextUtil.unquote(attributesMap.get("realm"));
    // We unquote the following values, since they will be quoted in subsequent 
    // request headers.
    nonce = TextUtil.unquote(attributesMap.get("nonce"));
    opaque = TextUtil.unquote(attributesMap.get("opaque"));
    algorithm = attributesMap.get("algorithm");
    qopOptions = TextUtil.unquote(attributesMap.get("qop"));
  }
  
  /**
   * Implementation of RFC 7616.
   */
  private void calculateDigest() throws NoSuchAlgorithmException
  {
    this.nc++;
    MessageDigest md = null;
    String alg;
    
    if (algorithm != null)
      alg = algorithm.toUpperCase();
    else
      alg = "MD5";
    
    if (algorithms.containsKey(alg))
    {
      md = MessageDigest.getInstance(algorithms.get(alg));
    }
    else
    {
      throw new UnsupportedOperationException("Unsupported algorithm: " + alg);
    }
    
    // Calc cnonce
    byte[] cnonceBytes = new byte[16];
    SecureRandom random = new SecureRandom();
    random.nextBytes(cnonceBytes);
    cnonce = ByteArrayUtil.toHexString(cnonceBytes);
    
    @SuppressWarnings("deprecation")
    String password = AccessController.doPrivileged((PrivilegedAction<String>) this.password::getValue);
    
    // Build the HA1 value
    String ha1Arg = username + ':' + realm + ':' + password;
    
    // Determine the qop parameter value.
    qop = null;
    if (qopOptions != null)
    {
      String[] qopArray = qopOptions.split(",");
      
      for (String qopOption : qopArray)
      {
        if ("auth".equalsIgnoreCase(qopOption.trim()))
          qop = "auth";
      }
      
      if (qop == null)
      {
        throw new UnsupportedOperationException(String.format("Unsupported qop options '%s'. Only 'auth' supported.",  qopOptions));
      }
    }
    
    // Build the HA2 value
    String ha2Arg = method + ':' + uri;
    
    String ha1 = ByteArrayUtil.toHexString(md.digest(ha1Arg.getBytes(StandardCharsets.UTF_8)));
    String ha2 = ByteArrayUtil.toHexString(md.digest(ha2Arg.getBytes(StandardCharsets.UTF_8)));
    String ncString = String.format("%08x", nc);
    
    String hashArg = null;
    
    // Determine the hash argument based on the presence of qop
    if (qop != null)
      hashArg = ha1 + ':' + nonce + ':' + ncString + ':' + cnonce + ':' + qop + ':' + ha2;
    else
      hashArg = ha1 + ':' + nonce + ':' + ha2;
    
    this.digest = ByteArrayUtil.toHexString(md.digest(hashArg.getBytes(StandardCharsets.UTF_8)));
  }

  private static final Map<String, String> algorithms = new HashMap<String, String>();

  static
  {
    algorithms.put("MD5", "MD5");
    algorithms.put("SHA-256", "SHA-256");
    algorithms.put("SHA-512-256", "SHA-512/256");
    algorithms.put("SHA-512", "SHA-512");
  }
  
  private final String username;
  private final BPassword password;
  private String method;
  private String uri;
  
  private String realm;
  private String nonce;
  private String opaque;
  private String algorithm;
  private String qopOptions;
  
  private String qop;
  private int nc = 0;
  private String cnonce;
  private String digest;
}
