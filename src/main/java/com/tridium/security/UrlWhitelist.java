package com.tridium.security;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Predicate that checks URLs against a whitelist.
 */
public class UrlWhitelist implements Predicate<String>
{
  /**
   * Create a whitelist from an array of URLs.
   * <p>
   * URLs should take the form `[scheme://][domain-name][:port][path]`.
   * See {@link UrlMatcher} for details.
   * <p>
   * It is also possible to specify a regular expression by prefixing {@code input}
   * with `regex:`.  In this case, the `input` will be treated as a regular expression
   * against which to evaluate URLs.  A single `.` will match 1 character, while `.*`
   * will match 0 or more characters. The `^` and `$` anchors can be used to indicate
   * the beginning and end of the url respectively.  See Java's {@link java.util.regex}
   * package for more information.
   * <p>
   * Examples:
   * <ul>
   *   <li>`example.com` matches any URL whose hostname ends with `example.com`.</li>
   *   <li>`:8443` matches any URL on port 8443.</li>
   *   <li>`/api` matches any URL whose path starts with `/api`.</li>
   *   <li>`http://google.com/search` matches any HTTP URL whose path starts with
   *   `/search` and whose hostname ends with `google.com`</li>
   *   <li>`regex:^.*\\.wikipedia\\.org.*$` matches any URL where the host ends with
   *   `.wikipedia.org`</li>
   *   <li>`regex:^(?!http:).*$` matches any URL whose scheme is not `http:`, including URLs
   *   for which no protocol is specified.</li>
   * </ul>
   * @param input Array of URL patterns.  Any String in the array may be `null` or empty,
   *              in which case it will be ignored.  Adjacent whitespace in non-regex
   *              patterns will also be ignored.
   */
  public UrlWhitelist(String... input)
  {
    urlMatchers = Arrays.stream(input)
                        .filter(s -> s != null && !s.trim().isEmpty())
                        .map(s -> makeUrlMatcher(s.trim()))
                        .collect(Collectors.toList());
  }
  
  /**
   * Check to see if this whitelist is 'enabled'.
   * When a whitelist is enabled, this means it is set to some value other than null or empty.
   */
  public boolean isEnabled()
  {
    return !urlMatchers.isEmpty();
  }
  
  /**
   * Check to see if the given URL is contained within the whitelist.
   */
  @Override
  public boolean test(String url)
  {
    if (url == null) return false;
    
    for (Predicate<String> matcher : urlMatchers)
    {
      if (matcher.test(url)) return true;
    }
    
    return false;
  }
  
  @Override
  public String toString()
  {
    return urlMatchers.toString();
  }
  
  /**
   * Get whitelist built from the default value (i.e. from the `niagara.webbrowser.urlWhitelist` system
   * property), and any additional URLS.
   */
  public static UrlWhitelist getDefaultInstance(String... urls)
  {
    return new UrlWhitelist(Stream.of(getConfiguredWhitelist().split(","), urls)
                                  .flatMap(Stream::of)
                                  .toArray(String[]::new));
  }

  /**
   * Get the default whitelist, as per the value of the `niagara.webbrowser.urlWhitelist` system property.
   */
  public static String getConfiguredWhitelist()
  {
    return AccessController.doPrivileged((PrivilegedAction<String>)() -> System.getProperty(
            "niagara.webbrowser.urlWhitelist", "vendor.example," + "community.example"));
  }
  
  /**
   * Construct a URL predicate from the given pattern string.
   * <p>
   * See {@link UrlWhitelist#UrlWhitelist(String...)} for details on the
   * format of `pattern`.
   */
  private static Predicate<String> makeUrlMatcher(String pattern)
  {
    if (pattern.startsWith(REGEX_PREFIX)) return new RegexMatcher(pattern.substring(REGEX_PREFIX.length()));
    return new UrlMatcher(pattern);
  }
  
  /**
   * Matcher that uses regular expressions to test URLs.
   * <p>
   * This class is a wrapper around a Pattern and adds an implicit `.*`
   * to the beginning and end of each pattern, for consistency with other
   * UrlMatchers.
   */
  public static class RegexMatcher implements Predicate<String>
  {
    private RegexMatcher(String pattern)
    {
      // Insert implicit .* to beginning and end of pattern for consistency with `contains()` matchers
      this.pattern = Pattern.compile(".*" + pattern + ".*");
    }
    
    @Override
    public boolean test(String url)
    {
      return pattern.matcher(url).matches();
    }
    
    @Override
    public String toString()
    {
      return pattern.toString();
    }
    
    private final Pattern pattern;
  }
  
  /**
   * Matcher that checks if a URL 'contains' a pattern.
   * <p>
   * URLs should take the form `[scheme://][domain-name][:port][path]`.
   * For example:
   * <ul>
   *   <li>`example.com`</li>
   *   <li>`:8080`</li>
   *   <li>`https://www.google.com:8443/search`</li>
   * </ul>
   * Patterns follow the same format.
   * <p>
   * In order for a url to be 'contained' in a matcher, the fields present in the pattern, such
   * as protocol, host, port or path, must match those of the url.
   * For example, the pattern `https://www.google.com/search` will match the url `https://www.google.com/search?q=cats`
   * but not `http://www.google.com/search?q=cats` (because the protocol differs).
   * <p>
   * A hostname in the input pattern matches a hostname in the tested url
   * if the trailing components of the url hostname equal the components of the pattern.
   * For example, `google.com` matches `google.com`, `www.google.com` and
   * `mail.google.com`, but does not match `oogle.com` or `google.org`.
   * A relative url without a hostname is not rejected by the hostname of the pattern, but a url
   * with a scheme or a leading `//` must have a hostname that matches.
   * <p>
   * Pattern elements that are not specified match by default, so pattern `/` matches any url
   * whose path starts with `/`, pattern `:8080` matches any url with port 8080, pattern `example.com`
   * matches `example.com`, `www.example.com`, etc., and so on.
   * <p>
   * If the pattern contains a port, the url must use that port. A url without a port
   * is checked with the default port of its scheme (80 for `http`, 443 for `https`).
   * If the pattern does not contain a port, any port matches.
   * <p>
   * If the pattern contains a path, the url path must start with it.
   * That is, `example.com/api` does not 'match' or 'contain' `https://example.com`.
   */
  public static class UrlMatcher implements Predicate<String>
  {
    private UrlMatcher(String pattern)
    {
      this.pattern     = pattern;
      Matcher m        = URL_PATTERN.matcher(pattern);
      if (!m.matches()) throw new IllegalArgumentException("Invalid URL " + pattern);
      String protocol = m.group(2);
      String hostname = m.group(4);
      String port     = m.group(6);
      String path     = m.group(7);
      
      originMatcher = new OriginMatcher(protocol, hostname, port);
      
      this.path = path;
    }
    
    @Override
    public boolean test(String url)
    {
      UrlMatcher matcher = new UrlMatcher(url);
      
      if (!originMatcher.matches(matcher.originMatcher)) return false;
      
      // An absolute or protocol-relative url names a host, so the pattern host must apply to it
      if (originMatcher.host != null && matcher.originMatcher.host == null &&
          (matcher.originMatcher.protocol != null || startsWithAuthority(matcher.path))) return false;
      
      // return true iff the pattern path is a prefix of the input url path
      if (path != null && matcher.path != null) return matcher.path.startsWith(path);
      
      // No path to compare -> anything matches as long as everything else matches
      return true;
    }
    
    @Override
    public String toString()
    {
      return pattern;
    }
    
    private static boolean startsWithAuthority(String path)
    {
      return path != null && path.length() >= 2 &&
             (path.charAt(0) == '/' || path.charAt(0) == '\\') &&
             (path.charAt(1) == '/' || path.charAt(1) == '\\');
    }
    
    private final String          pattern;
    private final OriginMatcher   originMatcher;
    private final String          path;
    private final static Pattern  URL_PATTERN = Pattern.compile("((\\w+)(://)(?:[^/?#\\\\]*@)?)?([\\w-.]+)?(:(\\d+))?(.*)?");
  }
  
  /**
   * Helper class that stores up to 3 pieces of information describing a URL:
   * the scheme, the hostname, and the port number.
   * <p>
   * Each part of the URL is optional so that it can represent only part of a resource,
   * such as just the hostname.
   */
  private static class OriginMatcher
  {
    private OriginMatcher(String protocol, String host, String port)
    {
      this.protocol = protocol;
      this.host     = host;
      this.port     = port == null ? null : Integer.valueOf(port);
    }
    
    /**
     * Returns true if the parts specified in this object match those of `origin`.
     */
    private boolean matches(OriginMatcher origin)
    {
      if (this.protocol != null && !this.protocol.equalsIgnoreCase(origin.protocol)) return false;
      if (this.host != null && origin.host != null && !hostsMatch(origin.host, host)) return false;
      
      Integer portToCheck = origin.port == null ? defaultPortForProtocol(origin.protocol) : origin.port;
      if (this.port != null && !this.port.equals(portToCheck)) return false;
      
      return true;
    }
    
    /**
     * Get the default port number associated with a given protocol.
     */
    private static Integer defaultPortForProtocol(String protocol)
    {
      switch(String.valueOf(protocol).toLowerCase())
      {
        case "http"  : return 80;
        case "https" : return 443;
        default      : return null;
      }
    }
    
    /**
     * Check that toCheck and toCheckAgainst are part of the same
     * host by makings sure that the parts of toCheckAgainst
     * match those of corresponding parts of toCheck.
     * <p>
     * E.g. returns true for hostsMatch(wWw.example.com, example.com)
     * but returns false for hostsMatch(foo.example.com, world.example.com).
     */
    private static boolean hostsMatch(String toCheck, String toCheckAgainst)
    {
      String[] partsToCheck = toCheck.split("\\.");
      String[] partsToCheckAgainst = toCheckAgainst.split("\\.");
      
      if (partsToCheck.length < partsToCheckAgainst.length) return false;
      for (int i = 0; i < partsToCheckAgainst.length; ++i)
      {
        if (!partsToCheckAgainst[partsToCheckAgainst.length - 1 - i]
                .equalsIgnoreCase(partsToCheck[partsToCheck.length - 1 - i])) return false;
      }
      
      return true;
    }
    
    private final String protocol;
    private final String host;
    private final Integer   port;
  }

  /**
   * A whitelist that allows any URL.
   */
  public static final UrlWhitelist ALLOW_ALL = new UrlWhitelist("regex:.*");
  
  private final Collection<Predicate<String>> urlMatchers;
  private static final String REGEX_PREFIX  = "regex:";
}
