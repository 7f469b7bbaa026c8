/*
 * Turns one NETWORK_COMMUNICATION policy group's parameters into socket, URL and optional net and
 * crypto permissions. The parsing constructor requires comma-separated hosts and ports. It maps
 * the type parameter to socket actions, then adds permissions for every host and port pair. The
 * proxySelector, SSLSockets and getNetworkInformation parameters each add one more permission when
 * set. copy rebuilds from the stored parameters, which include any type default written back by
 * the constructor.
 */
package com.tridium.security;

import com.tridium.nre.security.NiagaraSocketPermission;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.ParsingException;

import java.net.NetPermission;
import java.net.URLPermission;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bouncycastle.crypto.CryptoServicesPermission;

/**
 * A {@code NETWORK_COMMUNICATION} set for a {@link NiagaraPolicy niagara policy}. <br/>
 * A network permission set defines a group of host and port lists for network communication permissions. <br/>
 * {@link SecurityInitializer}
 * {@link NiagaraPolicy}
 * {@link PermissionGroupProcessor}
 * {@link NiagaraPermissionGroup}
 */
public final class NetworkCommunicationPermissionGroup extends BasePermissionGroup
{
  /**
   * Builds the instance held in DUMMY, which has no parameters and implies no permissions.
   */
  private NetworkCommunicationPermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
    this.permissions = new HashSet<>();
  }

  protected NetworkCommunicationPermissionGroup(String purposeKey, EnumSet<Flags> flags, Map<String, String> parameters)
    throws ParsingException
  {
    super(RiskLevel.MODERATE, flags, purposeKey, parameters, RISK_KEY);
    String hosts = parameters.get(HOSTS_XML);
    if(hosts == null) throw new ParsingException("Missing parameter <" + HOSTS_XML + "> for <" +
      TYPE + "> permission group");
    // Entries are split on commas only. Spaces around them are trimmed later, when the pairs are
    // formed.
    Set<String> hostList = new HashSet<String>();
    Collections.addAll(hostList, hosts.split(","));
    String ports = parameters.get(PORTS_XML);
    if(ports == null) throw new ParsingException("Missing parameter <" + PORTS_XML + "> for <" +
      TYPE + "> permission group");
    Set<String> portList = new HashSet<String>();
    Collections.addAll(portList, ports.split(","));
    String actionType = parameters.get(TYPE_XML);
    if(actionType == null)
    {
      actionType = "all";
      // Writing the default back into the stored parameters means copy, and anything else that
      // reads them, sees type=all explicitly.
      this.parameters.put(TYPE_XML, "all");
    }

    String actions;
    // The type is matched without regard to case, and any other value, such as "both", fails
    // parsing.
    switch(actionType.toLowerCase())
    {
      case "server":
        actions = "accept, listen";
        break;
      case "client":
        actions = "connect, listen";
        break;
      case "all":
        actions = "accept, connect, listen, resolve";
        break;
      default:
        throw new ParsingException("Invalid value for NetworkCommunication parameter 'type'. Accepted value are 'client', 'server', or 'all'");
    }

    permissions = new HashSet<>();
    // For example, hosts "a.com, b.com" and ports "80,443" give four pairs. Each pair adds one
    // socket permission and four URL permissions, so twenty are added in all.
    for(String host : hostList)
    {
      for(String port : portList)
      {
        String hostAndPort = host.trim() + ":" + port.trim();
        permissions.add(new NiagaraSocketPermission(hostAndPort, actions));
        {
          String httpUrl = "http://" + hostAndPort;
          // "*:*" allows any HTTP method and any request header for the exact scheme, host and
          // port URL.
          permissions.add(new URLPermission(httpUrl, "*:*"));
          String httpsUrl = "https://" + hostAndPort;
          permissions.add(new URLPermission(httpsUrl, "*:*"));
        }
        // URL Permissions Resource Level
        {
          // "/-" extends the URL permission to every path under that host and port.
          String hostAndPortAndResources = hostAndPort + "/-";
          String httpUrlAndResoures = "http://" + hostAndPortAndResources;
          permissions.add(new URLPermission(httpUrlAndResoures, "*:*"));
          String httpsUrlAndResources = "https://" + hostAndPortAndResources;
          permissions.add(new URLPermission(httpsUrlAndResources, "*:*"));
        }
      }
    }
    String proxy = parameters.get(PROXY_XML);
    // proxySelector must be exactly "get" and SSLSockets exactly "true", both case-sensitive,
    // while getNetworkInformation accepts "true" in any case.
    if(proxy != null && proxy.equals("get"))
      permissions.add(new NetPermission("getProxySelector"));
    // load additional permission
    String sslsockets = parameters.get(SSLSOCKETS_XML);
    if(sslsockets != null && sslsockets.equals("true"))
    {
      try
      {
        // Any Throwable raised while creating this permission is caught, so the group still parses
        // without exportPrivateKey.
        permissions.add(new CryptoServicesPermission("exportPrivateKey"));
      }
      catch(Throwable t) // failure is ignored; a warning is only logged in FIPS mode
      {
        if(SecurityInitializer.getInstance().isFips())logger.warning("Could not initialize CryptoServicesPermission.");
      }
    }
    String netInfo = parameters.get(NETWORK_INFORMATION_XML);
    if(netInfo != null && netInfo.equalsIgnoreCase("true"))
      permissions.add(new NetPermission("getNetworkInformation"));
  }

/// Abstract Methods override

  public String getType() { return TYPE; }

  public Set<Permission> getImpliedPermissions() { return permissions; }

  protected NiagaraPermissionGroup copy()
  {
    // The new group reparses the same stored parameters under a module-prefixed purpose key, and
    // null is returned if that parsing fails.
    try { return new NetworkCommunicationPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags(), parameters); }
    catch(ParsingException e) { return null; }
  }

  public List<ParameterInfo> getParameterInfo() { return parameterInfoList; }

/// Fields

  protected static final NetworkCommunicationPermissionGroup DUMMY = new NetworkCommunicationPermissionGroup();

  public static final String TYPE = "NETWORK_COMMUNICATION";

  private static final String HOSTS_XML = "hosts";
  private static final String PORTS_XML = "ports";
  private static final String TYPE_XML = "type";
  private static final String PROXY_XML = "proxySelector";
  private static final String NETWORK_INFORMATION_XML = "getNetworkInformation";
  private static final String SSLSOCKETS_XML = "SSLSockets";
  private static final String HOST_KEY = "permissions.networkCommunication.host";
  private static final String PORTS_KEY = "permissions.networkCommunication.ports";
  private static final String TYPE_KEY = "permissions.networkCommunication.type";
  private static final String PROXY_KEY = "permissions.networkCommunication.proxy";
  private static final String SSLSOCKETS_KEY = "permissions.networkCommunication.sslsockets";
  private static final String RISK_KEY = "permissions.networkCommunication.riskDescription";
  private static final String NETWORK_INFORMATION_KEY = "permissions.networkCommunication.getNetworkInformation";

  /**
   * Holds the metadata for the six recognised parameters. It is filled once in the static block
   * below, in display order.
   */
  private static final List<ParameterInfo> parameterInfoList = new ArrayList<>();
  static
  {
    parameterInfoList.add(new ParameterInfo(HOSTS_XML, HOST_KEY, "Host"));
    parameterInfoList.add(new ParameterInfo(PORTS_XML, PORTS_KEY, "Ports"));
    parameterInfoList.add(new ParameterInfo(TYPE_XML, TYPE_KEY, "Type"));
    parameterInfoList.add(new ParameterInfo(PROXY_XML, PROXY_KEY, "Proxy Selector"));
    parameterInfoList.add(new ParameterInfo(NETWORK_INFORMATION_XML, NETWORK_INFORMATION_KEY, "Get Network Information"));
    parameterInfoList.add(new ParameterInfo(SSLSOCKETS_XML, SSLSOCKETS_KEY, "SSL Sockets"));
  }

  private final Set<Permission> permissions;

  private static Logger logger = Logger.getLogger("security.niagaraPolicy.permissions");
}
