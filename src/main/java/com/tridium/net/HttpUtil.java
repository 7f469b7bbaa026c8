package com.tridium.net;

import javax.baja.nre.util.TextUtil;

/**
 * HttpUtil provides miscelaneous Http utilitiies
 *
 */
public class HttpUtil
{

//////////////////////////////////////////////////////////////////////////
// Url Encoding
//////////////////////////////////////////////////////////////////////////

  /**
   * Encodes a string using the following character encoding.
   * <pre>
   * char '%' = "%25"
   * char '+' = "%2B"
   * char '|' = "%7C"
   * char '&' = "%26"
   * char '=' = "%3D"
   * char ' ' = "%20" (encoded as 20 hex)
   *
   * Leave all other characters unchanged.
   * </pre>
   */
  public static String encodeUrl(String s)
  {
    StringBuffer buf = new StringBuffer(s.length()+10);
    char[] c = s.toCharArray();
    for(int i=0; i<c.length; ++i)
    {
      switch(c[i])
      {
        case '%': buf.append("%25"); break;
        case '+': buf.append("%2B"); break;
        case '|': buf.append("%7C"); break;
        case '&': buf.append("%26"); break;
        case '=': buf.append("%3D"); break;
        case ' ': buf.append("%20"); break;
        default:  buf.append(c[i]); break;
      }
    }
    return buf.toString();
  }

  /**
   * Decodes a string encoded as described in HttpUtil.encodeUrl().
   * <pre>
   * char '+' = ' '
   * char '%' = <two chars, representing hex> = <char>
   * </pre>
   */
  public static String decodeUrl(String s)
  {
    StringBuffer buf = new StringBuffer(s.length()+10);
    char[] c = s.toCharArray();
    for(int i=0; i<c.length; ++i)
    {
      if (c[i] == '+') buf.append(' ');
      else if (c[i] == '%')
      {
        int val = 0;
        val += fromHex(c[++i]) * 16;
        val += fromHex(c[++i]);
        buf.append((char)val);
      }
      else buf.append(c[i]);
    }
    return buf.toString();
  }

  /**
   * Converts from Hex (i.e. '0'-'9', 'A'-'F' or 'a'-'f') to an integer.
   *
   * @param ch The character you wish to convert from.
   * @return int Base 10 number resulting from the conversion.
   * @throws IllegalArgumentException throws IllegalArgumentException if an invalid character is passed in.
   */
  private static int fromHex(char ch)
  {
    if (ch >= '0' && ch <= '9') return ch - '0';
    if (ch >= 'A' && ch <= 'F') return ch - 'A' + 10;
    if (ch >= 'a' && ch <= 'f') return ch - 'a' + 10;
    throw new IllegalArgumentException("Invalid hex character: " + ch);
  }

///////////////////////////////////////////////////////////////////////////
// HTTP Authority Hosts / Ports
///////////////////////////////////////////////////////////////////////////

  /**
   * This parses the host from the Authority field in an HTTP message
   * </p>
   * For an IPv6 host, this will return a Host field that is wrapped inside of
   * [ ].  This is so that the :### of the Port number does not get confused
   * with a segment of the Numeric Host designation</br>
   * A HostName OR IPv4 Host can return an unwrapped version of the Host
   * </p>
   * @param authority Authority field from the HTTP message
   *
   * @return unwrapped host for HostName/IPv4, wrapped host for IPv6
   *
   */
  public static String parseHost(String authority)
  {
    try
    {
      String auth = authority;

      int lastColon   = auth.lastIndexOf(':');
      int firstColon  = auth.indexOf(':');
      if ( firstColon < 0 )
        return auth;

      if ( firstColon != lastColon )
      {

        int openBracket  = auth.indexOf('[');
        int closeBracket = auth.lastIndexOf(']');

        if ( openBracket < 0 || closeBracket < 0 )
        {
          if ( openBracket < 0 )
          {
            auth = TextUtil.replace( auth, "%5B", "[" );
            auth = TextUtil.replace( auth, "%5b", "[" );
          }
          if ( closeBracket < 0 )
          {
            auth = TextUtil.replace( auth, "%5D", "]" );
            auth = TextUtil.replace( auth, "%5d", "]" );
          }
          openBracket  = auth.indexOf('[');
          closeBracket = auth.lastIndexOf(']');

          if ( ( openBracket < 0 ) || ( closeBracket < 0 ) )
            throw new IllegalArgumentException("Can't determine host from port for " + authority + ", IPv6 Numeric Hosts need to be wrapped by '[' ']' " );
        }
        // It will need to wrapped in [ ]
        return auth.substring( 0, closeBracket + 1 );
      }
      return auth.substring(0, firstColon);
    }
    catch(Exception e)
    {
      throw new IllegalArgumentException("Invalid authority: " + authority);
    }

  }

  /**
   * This parses the port from the Authority field in an HTTP message
   * </p>
   * The <i>defaultPort</i> is intended to be the Default port for HTTP(S),
   * 80 or 443 (-1 is no port at all).  Either that, or a value of 0 is
   * also very common (like not binding to a port, but communication
   * using ANY interface).</br>
   * Either way, 'defaultPort' is what is returned if no port can
   * be determined for the authority
   *
   * @param authority            Authority field from the HTTP message
   * @param defaultPort  Default port to use if none can be determined
   *
   * @return port found by the parser or defaultPort
   *
   */
  public static int parsePort(String authority, int defaultPort)
  {
    try
    {

      String auth = authority;
      int lastColon   = auth.lastIndexOf(':');
      int firstColon  = auth.indexOf(':');
      if ( firstColon < 0 )
        return defaultPort;

      if ( firstColon != lastColon )
      {

        int openBracket  = auth.indexOf('[');
        int closeBracket = auth.lastIndexOf(']');

        if ( ( openBracket < 0 ) || ( closeBracket < 0 ) )
        {
          if ( openBracket < 0 )
          {
            auth = TextUtil.replace( auth, "%5B", "[" );
            auth = TextUtil.replace( auth, "%5b", "[" );
          }
          if ( closeBracket < 0 )
          {
            auth = TextUtil.replace( auth, "%5D", "]" );
            auth = TextUtil.replace( auth, "%5d", "]" );
          }
          openBracket  = auth.indexOf('[');
          closeBracket = auth.lastIndexOf(']');
          lastColon   = auth.lastIndexOf(':');
          firstColon  = auth.indexOf(':');

          if ( ( openBracket < 0 ) || ( closeBracket < 0 ) )
            throw new IllegalArgumentException("Can't determine host from port for " + authority + ", IPv6 Numeric Hosts need to be wrapped by '[' ']' " );
        }

        if ( lastColon > closeBracket )
          return Integer.parseInt(auth.substring(lastColon + 1));
        else if ( closeBracket >= (auth.length() - 1) )
          return defaultPort;
        else
          throw new IllegalArgumentException("Can't determine host from port for " + auth + ", IPv6 Numeric Hosts need ':' after ']' to specify port" );
      }

      return Integer.parseInt(auth.substring(firstColon + 1));

    }
    catch(Exception e)
    {
      throw new IllegalArgumentException("Invalid authority: " + authority);
    }
  }



}
