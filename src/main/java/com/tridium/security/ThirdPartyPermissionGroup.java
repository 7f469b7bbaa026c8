package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.ParsingException;

import java.security.Permission;
import java.security.UnresolvedPermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Request this implied permission group if your station needs a third-party permission that is not specified by any other NiagaraPermissionGroup.
 * Use this permission group as the last resort. Not all types of permissions are allowed to be added to this permission group.
 * 
 * Example request:
 * {@code
 *  <niagara-permission-groups>
 *      <req-permission>
 *          <name>THIRD_PARTY_PERMISSION</name>
 *          <purposeKey>niagara-permissions.thirdParty</purposeKey>
 *          <parameters>
 *             <parameter name="className" value="com.example.permission.ExamplePermission"/>
 *             <parameter name="targetName" value="configPath"/>
 *           </parameters>
 *       </req-permission>
 *  </niagara-permission-groups>
 * }
 * 
**/
public class ThirdPartyPermissionGroup extends BasePermissionGroup
{
  
  /**
   * Construct an NiagaraPermissionGroup object from the given purposeKey
   *
   * @param flags the flags for this requested NiagaraPermissionGroup
   * @param purposeKey    the purpose key requested by the module with this implied NiagaraPermissionGroup.
   * @param parameters the parameters for this NiagaraPermissionGroup
   */
  protected ThirdPartyPermissionGroup(String purposeKey,
                                     EnumSet<NiagaraPermissionGroup.Flags> flags,
                                     Map<String, String> parameters) throws ParsingException
  {
    super(NiagaraPermissionGroup.RiskLevel.SEVERE, flags, purposeKey, parameters, RISK_KEY);
    
    String className = parameters.get(CLASS_NAME_XML);
    
    if(className == null)
      throw new ParsingException("Missing parameter <" + CLASS_NAME_XML + "> for <" + TYPE + "> permission group");
    
    if(isPermissionBlacklisted(className))
      throw new ParsingException("Specified permission class <" + className + "> is blacklisted." +
              " Try requesting an existing Niagara Permission Group that contains the permission instead.");
    
    String targetName = parameters.get(TARGET_NAME_XML);
    
    String actions = parameters.get(ACTIONS_XML);

    permissions = new HashSet<>();
    permissions.add(new UnresolvedPermission(className, targetName, actions, null));
  }
  
  private static boolean isPermissionBlacklisted(String permissionClassName)
  {
    return BLACKLISTED_PERMISSION_CLASS_PREFIXES.stream().
            anyMatch(permissionClassName::startsWith);
  }
  
  @Override
  public String getType()
  {
    return TYPE;
  }
  
  /**
   * @return The parsed permissions
   */
  @Override
  public Set<Permission> getImpliedPermissions()
  {
    return permissions;
  }
  
  protected NiagaraPermissionGroup copy()
  {
    try
    {
      return new ThirdPartyPermissionGroup(requestingModuleName + ':' + purposeKey, this.getFlags(), parameters);
    }
    catch(ParsingException e)
    {
      return null;
    }
  }
  
  @Override
  public boolean requiresSignature()
  {
    return true;
  }
  
  @Override
  public List<ParameterInfo> getParameterInfo()
  {
    return parameterInfoList;

  }
  
  /////////////////////////////////////////////////////////////////
  // Constants
  /////////////////////////////////////////////////////////////////
  
  protected static final ThirdPartyPermissionGroup DUMMY = new ThirdPartyPermissionGroup();
  
  public static final String TYPE = "THIRD_PARTY_PERMISSION";
  
  private static final String CLASS_NAME_XML = "className";
  
  private static final String TARGET_NAME_XML = "targetName";
  
  private static final String ACTIONS_XML = "actions";
  
  private static final String CLASS_NAME_KEY = "permissions.thirdParty.className";
  
  private static final String TARGET_NAME_KEY = "permissions.thirdParty.targetName";
  
  private static final String ACTIONS_KEY = "permissions.thirdParty.actions";
  
  private static final String RISK_KEY = "permissions.thirdParty.riskDescription";

  private static final List<ParameterInfo> parameterInfoList = new ArrayList<>();
  
  static
  {
    parameterInfoList.add(new ParameterInfo(CLASS_NAME_XML, CLASS_NAME_KEY, "Class Name"));
    parameterInfoList.add(new ParameterInfo(TARGET_NAME_XML, TARGET_NAME_KEY, "Target Name"));
    parameterInfoList.add(new ParameterInfo(ACTIONS_XML, ACTIONS_KEY, "Actions"));
  }
  
  private static final Set<String> BLACKLISTED_PERMISSION_CLASS_PREFIXES =
          Collections.unmodifiableSet(Stream.of("com.tridium.", "com.sun.", "java.", "javax.baja.", "javax.management.",
                  "javax.net.", "javax.security.", "javax.sound.", "javax.xml.",
                  "jdk.", "org.bouncycastle.").collect(Collectors.toSet()));
  
  /////////////////////////////////////////////////////////////////
  // Construction
  /////////////////////////////////////////////////////////////////
  
  private ThirdPartyPermissionGroup()
  {
    super(NiagaraPermissionGroup.RiskLevel.SEVERE, EnumSet.noneOf(NiagaraPermissionGroup.Flags.class), RISK_KEY);
    
    this.permissions = new HashSet<>();
  }
  private final Set<Permission> permissions;
}
