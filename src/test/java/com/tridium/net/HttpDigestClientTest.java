/*
 * Runs a JDK HttpServer on a free loopback port that answers 401 with a digest challenge unless
 * the Authorization header passes verify. The server picks MD5 or SHA-256 by the request path. The
 * get helper sends a request and keeps the last challenge in a static field, which the tests feed
 * to HttpDigestClient. Tests check both algorithms, the nonce count across requests, a wrong
 * password, refused algorithms and qop values, and qop selection.
 */
package com.tridium.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;
import com.tridium.sys.TestHome;

import javax.baja.security.BAes256PasswordEncoder;
import javax.baja.security.BPassword;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The digest client answers a server's digest challenge (RFC 7616)
 * so that the server lets the request through.
 */
public class HttpDigestClientTest
{
  private static final String REALM = "test@localhost";
  /**
   * One fixed nonce lets verify recompute the response without keeping server state.
   */
  private static final String NONCE = "7ypf/xlj9XXwfDPEoM4URrv/xwf94BcCAzFZH4GiTo0v";

  @BeforeAll
  public static void start() throws Exception
  {
    TestHome.boot();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      // Paths containing sha get SHA-256; all others get MD5.
      String alg = exchange.getRequestURI().getPath().contains("sha") ? "SHA-256" : "MD5";
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      // A missing or unverified header gets 401 with the challenge; a length of -1 sends no body.
      int code = auth != null && verify(auth, alg, exchange.getRequestMethod()) ? 200 : 401;
      if (code == 401)
        exchange.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"" + REALM + "\", qop=\"auth\", algorithm=" + alg
          + ", nonce=\"" + NONCE + "\", opaque=\"FQhe\"");
      exchange.sendResponseHeaders(code, -1);
      exchange.close();
    });
    server.start();
  }

  @AfterAll
  public static void stop()
  {
    server.stop(0);
  }

  /** The server's side of RFC 7616 for user "Mufasa", password "Circle of Life". */
  private static boolean verify(String auth, String alg, String method)
  {
    try
    {
      Map<String, String> f = new HashMap<>();
      // Fields are split on commas, then at the first =, with quotes removed.
      for (String part : auth.substring("Digest ".length()).split(","))
      {
        int eq = part.indexOf('=');
        f.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
      }
      MessageDigest md = MessageDigest.getInstance(alg);
      HexFormat hex = HexFormat.of();
      // HA1 = H(user:realm:password), HA2 = H(method:uri) and response =
      // H(HA1:nonce:nc:cnonce:auth:HA2), each as lower-case hex.
      String ha1 = hex.formatHex(md.digest(("Mufasa:" + REALM + ":Circle of Life").getBytes(StandardCharsets.UTF_8)));
      String ha2 = hex.formatHex(md.digest((method + ":" + f.get("uri")).getBytes(StandardCharsets.UTF_8)));
      String expect = hex.formatHex(md.digest((ha1 + ":" + NONCE + ":" + f.get("nc") + ":" + f.get("cnonce") + ":auth:" + ha2)
        .getBytes(StandardCharsets.UTF_8)));
      // The algorithm and opaque must come back as the challenge gave them.
      return "Mufasa".equals(f.get("username")) && alg.equals(f.get("algorithm")) && "FQhe".equals(f.get("opaque"))
        && expect.equals(f.get("response"));
    }
    catch (Exception e)
    {
      // A malformed header counts as a failure and gets 401.
      return false;
    }
  }

  private static int get(String path, String authorization) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http://localhost:" + server.getAddress().getPort() + path).openConnection();
    if (authorization != null) c.setRequestProperty("Authorization", authorization);
    int code = c.getResponseCode();
    // Keeps the challenge of the last 401 for the tests to answer.
    if (code == 401) challenge = c.getHeaderField("WWW-Authenticate");
    c.disconnect();
    return code;
  }

  @Test
  public void answersMd5AndSha256Challenges() throws Exception
  {
    for (String path : new String[] { "/md5/dir/index.html", "/sha256/dir/index.html" })
    {
      HttpDigestClient client = new HttpDigestClient("Mufasa", BPassword.make("Circle of Life", BAes256PasswordEncoder.ENCODING_TYPE));
      // With no challenge seen yet, the client has nothing to answer and returns null.
      assertNull(client.getAuthentication(null, "GET", path));
      assertEquals(401, get(path, null));
      String answer = client.getAuthentication(challenge, "GET", path);
      assertTrue(answer.startsWith("Digest ") && answer.contains("nc=00000001"), answer);
      assertEquals(200, get(path, answer));
      // the next request on the same challenge counts up
      String again = client.getAuthentication(null, "GET", path);
      assertTrue(again.contains("nc=00000002"), again);
      assertEquals(200, get(path, again));

      // The password differs only in case, so the digest differs and the server refuses it.
      HttpDigestClient wrong = new HttpDigestClient("Mufasa", BPassword.make("circle of life", BAes256PasswordEncoder.ENCODING_TYPE));
      assertEquals(401, get(path, wrong.getAuthentication(challenge, "GET", path)));
    }
  }

  @Test
  public void unsupportedChallengesAreRefused()
  {
    HttpDigestClient client = new HttpDigestClient("u", BPassword.make("p", BAes256PasswordEncoder.ENCODING_TYPE));
    // SHA-1 as the algorithm, and auth-int as the only qop, are refused.
    assertThrows(UnsupportedOperationException.class,
      () -> client.getAuthentication("Digest realm=\"r\", nonce=\"n\", algorithm=SHA-1", "GET", "/"));
    assertThrows(UnsupportedOperationException.class,
      () -> client.getAuthentication("Digest realm=\"r\", nonce=\"n\", qop=\"auth-int\"", "GET", "/"));
  }

  @Test
  public void severalQopOptionsAndALaterChallengeWithoutQop() throws Exception
  {
    HttpDigestClient client = new HttpDigestClient("u", BPassword.make("p", BAes256PasswordEncoder.ENCODING_TYPE));
    String answer = client.getAuthentication("Digest realm=\"r\", qop=\"auth,auth-int\", nonce=\"n\"", "GET", "/");
    // Offered auth and auth-int, the client answers with auth.
    assertTrue(answer.contains("qop=auth,"), answer);
    answer = client.getAuthentication("Digest realm=\"r\", nonce=\"m\"", "GET", "/");
    // A later challenge without qop gives an answer with no qop field.
    assertFalse(answer.contains("qop="), answer);
  }

  private static HttpServer server;
  private static String challenge;
}
