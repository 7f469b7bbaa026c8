package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.ParsingException;

import java.security.Permission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An instance of NiagaraPermissionGroup, representing the "ACCESS_CLASS" permission group of the
 * permissions framework.
 * <br><br>
 * The "ACCESS_CLASS" permission group grants the "accessClassInPackage" runtime permission for
 * each package listed in the "packages" XML configuration parameter.
 *
 * @see com.tridium.nre.security.policy.NiagaraPermissionGroup
 */
public class AccessClassPermissionGroup extends BasePermissionGroup
{
  /**
   * Creates the dummy singleton AccessClassPermissionGroup.
   */
  @SuppressWarnings("IgnoredPrivateConstructor")
  private AccessClassPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);

    this.permissions = new HashSet<>();
  }

  /**
   * Creates an AccessClassPermissionGroup with the specified purposeKey, flags, and parameters.
   *
   * @param purposeKey The purposeKey of this AccessClassPermissionGroup.
   * @param flags The flags for this AccessClassPermissionGroup.
   * @param parameters The parameters for this AccessClassPermissionGroup.
   */
  @SuppressWarnings("WeakerAccess")
  protected AccessClassPermissionGroup(String purposeKey, EnumSet<Flags> flags, Map<String, String> parameters)
    throws ParsingException
  {
    super(RiskLevel.SEVERE, flags, purposeKey, parameters, RISK_KEY);

    String packagesString = parameters.get(PACKAGES_XML);

    if (packagesString == null)
    {
      throw new ParsingException("Missing parameter <" + PACKAGES_XML + "> for <" + TYPE + "> permission group");
    }

    String[] packages = packagesString.split(",");
    this.permissions = new HashSet<>();

    for (String pkg : packages)
    {
      this.permissions.add(new RuntimePermission("accessClassInPackage." + pkg.trim()));
    }
  }

  /**
   * Gets the String type of this permission group.
   */
  @Override
  public String getType() { return TYPE; }

  /**
   * Gets this AccessClassPermissionGroup's implied permissions.
   */
  @Override
  @SuppressWarnings("ReturnOfCollectionOrArrayField")
  public Set<Permission> getImpliedPermissions() { return permissions; }

  /**
   * Creates a copy of this AccessClassPermissionGroup, or returns null if its parameters can't be parsed.
   */
  protected NiagaraPermissionGroup copy()
  {
    try
    {
      return new AccessClassPermissionGroup(requestingModuleName + ':' + purposeKey, getFlags(), parameters);
    }
    catch (ParsingException ex)
    {
      return null;
    }
  }

  /**
   * Returns whether this permission group requires a signature.
   *
   * @return {@code true}.
   */
  @Override
  public boolean requiresSignature() { return true; }

  /**
   * Gets the parameter information for the "packages" parameter.
   */
  @Override
  public List<ParameterInfo> getParameterInfo() { return parameterInfoList; }

  /**
   * A dummy AccessClassPermissionGroup.
   */
  protected static final AccessClassPermissionGroup DUMMY = new AccessClassPermissionGroup();

  /** The "ACCESS_CLASS" permission group type. */
  public static final String TYPE = "ACCESS_CLASS";

  /** The "packages" XML attribute. */
  private static final String PACKAGES_XML = "packages";

  /** The "permissions.accessClass.packages" value. */
  private static final String PACKAGES_KEY = "permissions.accessClass.packages";

  /** The "permissions.accessClass.riskDescription" value. */
  private static final String RISK_KEY = "permissions.accessClass.riskDescription";

  /** A static instance of a parameterInfo List with the contents already added. */
  private static final List<ParameterInfo> parameterInfoList = new ArrayList<>();

  // Static initializer adds contents to parameterInfoList.
  static
  {
    parameterInfoList.add(new ParameterInfo(PACKAGES_XML, PACKAGES_KEY, "Packages"));
  }

  /** The set of permissions implied by this permission group. */
  private final Set<Permission> permissions;
}
