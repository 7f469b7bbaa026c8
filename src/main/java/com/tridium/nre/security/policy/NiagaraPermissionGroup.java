package com.tridium.nre.security.policy;

import java.security.Permission;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tridium.nre.security.NiagaraBasicPermission;

/**
 * NiagaraPermissionGroup is a named group of Java permissions that code
 * requests for a stated purpose, e.g. "NETWORK_COMMUNICATION" with hosts
 * and ports as parameters. Each type registers one dummy instance.
 */
public abstract class NiagaraPermissionGroup
{
  /**
   * How much a grant of the group exposes.
   */
  public enum RiskLevel
  {
    MODERATE,
    SEVERE
  }

  /**
   * Flags of a request.
   */
  public enum Flags
  {
    /** The code cannot work without the group. */
    REQUIRED
  }

  /**
   * Describes one parameter a group type accepts.
   */
  public static final class ParameterInfo
  {
    /**
     * A parameter named name in the XML, shown through lexicon key
     * with defaultText when the key has no text.
     */
    public ParameterInfo(String name, String key, String defaultText)
    {
      this.name = name;
      this.key = key;
      this.defaultText = defaultText;
    }

    public String getName() { return name; }

    public String getKey() { return key; }

    public String getDefaultText() { return defaultText; }

    private final String name;
    private final String key;
    private final String defaultText;
  }

  /**
   * A group at riskLevel with flags, requested for purposeKey
   * ("module:key", or null for a dummy) with parameters (may be null).
   */
  protected NiagaraPermissionGroup(RiskLevel riskLevel, EnumSet<Flags> flags, String purposeKey, Map<String, String> parameters)
  {
    this.riskLevel = riskLevel;
    this.flags = flags == null ? EnumSet.noneOf(Flags.class) : EnumSet.copyOf(flags);
    this.parameters = parameters == null ? new HashMap<>() : new HashMap<>(parameters);
    int colon = purposeKey == null ? -1 : purposeKey.indexOf(':');
    this.requestingModuleName = colon < 0 ? null : purposeKey.substring(0, colon);
    this.purposeKey = colon < 0 ? purposeKey : purposeKey.substring(colon + 1);
  }

////////////////////////////////////////////////////////////////
// Type registry
////////////////////////////////////////////////////////////////

  /**
   * Register the dummy instance of every group type, keyed by type name.
   * Needs NiagaraBasicPermission "INIT_PERMISSION_GROUPS".
   */
  public static void initNiagaraPermissionGroupMap(Map<String, NiagaraPermissionGroup> map)
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) sm.checkPermission(new NiagaraBasicPermission("INIT_PERMISSION_GROUPS"));
    groupTypes = Collections.unmodifiableMap(new HashMap<>(map));
  }

  /**
   * The dummy instance registered for type, or null.
   */
  public static NiagaraPermissionGroup getPermissionGroupForType(String type)
  {
    return groupTypes.get(type);
  }

////////////////////////////////////////////////////////////////
// Group
////////////////////////////////////////////////////////////////

  /**
   * The type name, e.g. "NETWORK_COMMUNICATION".
   */
  public abstract String getType();

  /**
   * The Java permissions a grant of this group gives.
   */
  public abstract Set<Permission> getImpliedPermissions();

  /**
   * The parameters this type accepts, or null if none.
   */
  public abstract List<ParameterInfo> getParameterInfo();

  /**
   * A copy of this request.
   */
  protected abstract NiagaraPermissionGroup copy();

  /**
   * Whether only signed code may request this group; false unless a type says so.
   */
  public boolean requiresSignature()
  {
    return false;
  }

  /**
   * The purpose key as "module:key".
   */
  public String getPurpose()
  {
    return requestingModuleName == null ? purposeKey : requestingModuleName + ":" + purposeKey;
  }

  /**
   * The request's parameters.
   */
  public Map<String, String> getParameters()
  {
    return Collections.unmodifiableMap(parameters);
  }

  public RiskLevel getRiskLevel()
  {
    return riskLevel;
  }

  /**
   * A copy of the request's flags.
   */
  public EnumSet<Flags> getFlags()
  {
    return EnumSet.copyOf(flags);
  }

  private static volatile Map<String, NiagaraPermissionGroup> groupTypes = Collections.emptyMap();

  private final RiskLevel riskLevel;
  private final EnumSet<Flags> flags;
  protected final Map<String, String> parameters;
  protected final String requestingModuleName;
  protected final String purposeKey;
}
