package javax.baja.net;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Internet address(es).  Each internet address is uniquely
 * identified an address authority (host and port));
 */
public final class BInternetAddress
  extends BSimple
{

  public BInternetAddress(String host, int port)
  {
    // if host is IPv6 Numeric, add [ ] brackets
    // that will wrap the address, so that ':' can still
    // be used for the port
    if(host.indexOf(':') != -1 && !host.startsWith("[") && !host.endsWith("]"))
    {
      host = "[" + host + "]";
    }

    this.host = TextUtil.toLowerCase(host);
    this.port = port;
    this.authority = (port == -1) ? host : (host+":"+port);
  }

  public BInternetAddress(String authority)
  {
    try
    {
      this.authority = authority;
      // "null" is the form of the null address
      if (authority.equals("null"))
      {
        this.host = null;
        this.port = -1;
      }
      else
      {
        int lastColon = authority.lastIndexOf(':');
        int firstColon = authority.indexOf(':');
        if( firstColon < 0 )
        {
          this.host = TextUtil.toLowerCase(authority);
          this.port  = -1;
        }
        else
        {
          // modification to handle IPv6 Numeric Addresses
          // find '[' ']' if this is an IPv6 Numeric host
          // (in order to determine if ':' is host separator or port )
          if ( firstColon != lastColon )
          {
            int openBracket  = authority.indexOf('[');
            int closeBracket = authority.lastIndexOf(']');

            if ( ( openBracket >= 0 ) && ( closeBracket >= 0 ) )
            {
              this.host = TextUtil.toLowerCase(authority.substring(0, closeBracket + 1));

              if ( lastColon > closeBracket )
                this.port = Integer.parseInt(authority.substring(lastColon+1));
              else if ( closeBracket < (authority.length() - 1) )
                throw new IllegalArgumentException("Can't determine host from port for " + authority + ", IPv6 Numeric Hosts need ':' after ']' to specify port" );
              else
                this.port = -1;
            }
            else
              throw new IllegalArgumentException("Can't determine host from port for " + authority + ", IPv6 Numeric Hosts need to be wrapped by '[' ']' " );
          }
          else
          {
            this.host = TextUtil.toLowerCase(authority.substring(0, firstColon));
            this.port = Integer.parseInt(authority.substring(firstColon+1));
          }
        }
      }
    }
    catch(Exception e)
    {
      throw new IllegalArgumentException("Invalid BInternetAddress: " + authority);
    }
  }

  /**
   * Return the authority string used to construct this address.
   */
  public String getAuthority()
  {
    return authority;
  }

  /**
   * Get the host string (will be lowercase).  Note
   * that this string is not necessarily resolvable
   * as a host.  Use getAddress() for that.
   */
  public String getHost()
  {
    return host;
  }

  /**
   * Get the port
   */
  public int getPort()
  {
    return port;
  }

  /**
   * Create an InetAddress for this address.
   */
  public InetAddress getAddress()
    throws UnknownHostException
  {
    return InetAddress.getByName(host);
  }

  /**
   * Create a URL such that "protocol://host:port/path" creates
   * a valid URL.  Note check of protocol is not performed (thus
   * creating non-standard protocols is allowed as long as they
   * conform to URL specification.
   */
  public URL getURL(String protocol, String path)
  {
    try
    {
      return new URL(protocol, host, port, path);
    }
    catch(MalformedURLException e)
    {
      throw new IllegalArgumentException(e.toString());
    }
  }

  /**
   * Return true if this BInternetAddress represents the
   * same host and port as that given.  This is done by
   * comparing host names, if they match then true is
   * returned, if they don't then each InetAddress for
   * this BInternetAddress is resolved and compared
   * with the given host.
   * </p>
   * In order to match the specified host and port <b>must</b> match.
   */
  public boolean equivalent(InetAddress host, int port)
  {
    if( this.port != port ) return false;
    if( this.host.equalsIgnoreCase(host.getHostName()) ) return true;
    try { return host.equals(getAddress()); }
    catch(UnknownHostException e) { return false; }
  }

  /**
   * Convenience for 'equivalent(InetAddress, int)'
   */
  public boolean equivalent(BInternetAddress addr)
  {
    if( port != addr.port ) return false;
    if( host.equalsIgnoreCase(addr.host) ) return true;
    try { return equivalent(addr.getAddress(), addr.port); }
    catch(UnknownHostException e) { return false; }
  }

  /**
   * Return if this is the NULL or DEFAULT address.
   */
  public boolean isNull()
  {
    return host == null;
  }

  /**
   * Hash is based on host and port, consistent with equals().
   */
  public int hashCode() { return host == null ? 0 : host.hashCode() * 31 + port; }

  /**
   * Both addrs must match host:port
   */
  public boolean equals(Object obj)
  {
    if( !(obj instanceof BInternetAddress) ) return false;
    BInternetAddress x = (BInternetAddress)obj;

    if( host == null ) return x.host == null;
    if( x.host == null ) return false;

    if( port != x.port ) return false;
    return host.equals(x.host);
  }

  public void encode(DataOutput out) throws IOException
  {
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in) throws IOException
  {
    return decodeFromString(in.readUTF());
  }

  public String encodeToString()
  {
    return authority;
  }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return new BInternetAddress(s);
    }
    catch(IllegalArgumentException e)
    {
      throw new IOException(e.getMessage());
    }
  }

///////////////////////////////////////////////////////////////////////////
// Contants
///////////////////////////////////////////////////////////////////////////

  /** Constant for null address. */
  public static final BInternetAddress NULL = new BInternetAddress ("null");

  /** Default address is the NULL address. */
  public static final BInternetAddress DEFAULT = NULL;

////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }

  /** Singleton. */
  public static final Type TYPE = Sys.loadType(BInternetAddress.class);

///////////////////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////////////////

  private String authority;
  private String host;
  private int    port;

}
