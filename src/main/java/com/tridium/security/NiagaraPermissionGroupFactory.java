package com.tridium.security;

import com.tridium.nre.security.policy.ICodeSourceInfo;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.NiagaraPolicy;
import com.tridium.nre.security.policy.ParsingException;
import com.tridium.nre.security.policy.XmlPolicyParser;
import com.tridium.sys.module.NModule;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

import javax.baja.xml.XElem;

/**
 * A factory for Niagara permission groups. This class parses the
 * Niagara permission group xml of modules and produces
 * {@link NiagaraPermissionGroup} instances.
 **/
public final class NiagaraPermissionGroupFactory extends XmlPolicyParser<NiagaraPermissionGroup>
{
  /**
   * This method MUST be called before using the NiagaraPermissionGroupFactory
   */
  public static void init()
  {
    Map<String, NiagaraPermissionGroup> groupTypeMap = new HashMap<>();
    groupTypeMap.put("NETWORK_COMMUNICATION", NetworkCommunicationPermissionGroup.DUMMY);
    groupTypeMap.put("LOGGING", LoggingPermissionGroup.DUMMY);
    groupTypeMap.put("SYSTEM_PROPERTIES", SystemPropertyPermissionGroup.DUMMY);
    groupTypeMap.put("LOAD_LIBRARIES", LoadLibraryPermissionGroup.DUMMY);
    groupTypeMap.put("UI", UIPermissionGroup.DUMMY);
    groupTypeMap.put("SHUTDOWN_HOOKS", ShutdownHookPermissionGroup.DUMMY);
    groupTypeMap.put("GET_ENVIRONMENT_VARIABLES", EnvironmentVariablePermissionGroup.DUMMY);
    groupTypeMap.put("AUTHENTICATION", AuthenticationPermissionGroup.DUMMY);
    groupTypeMap.put("UNAUTHENTICATED_ACCESS", UnauthenticatedAccessPermissionGroup.DUMMY);
    groupTypeMap.put("SET_SYSTEM_TIME", SetSystemTimePermissionGroup.DUMMY);
    groupTypeMap.put("MODIFY_IO_STREAMS", SetIOPermissionGroup.DUMMY);
    groupTypeMap.put("DIAGNOSTICS", DiagnosticsPermissionGroup.DUMMY);
    groupTypeMap.put("MANAGE_EXECUTION", ManageExecutionPermissionGroup.DUMMY);
    groupTypeMap.put("BACKUPS", BackupsPermissionGroup.DUMMY);
    groupTypeMap.put("RUNTIME_EXECUTION", RuntimeExecPermissionGroup.DUMMY);
    groupTypeMap.put("REFLECTION", ReflectionPermissionGroup.DUMMY);
    groupTypeMap.put("RENAME_AND_RESTART_STATION", RenameAndRestartStationPermissionGroup.DUMMY);
    groupTypeMap.put("HSM_SIGNING", HsmSigningPermissionGroup.DUMMY);
    groupTypeMap.put("ACCESS_CLASS", AccessClassPermissionGroup.DUMMY);
    groupTypeMap.put("MBEAN_PERMISSION", MBeanPermissionGroup.DUMMY);
    groupTypeMap.put(ThirdPartyPermissionGroup.TYPE, ThirdPartyPermissionGroup.DUMMY);
    groupTypeMap.put("MANAGE_SERVER_TRUST_ANCHORS", TrustAnchorProviderPermissionGroup.DUMMY);
    groupTypeMap.put("CLOUD_BEARER_TOKEN", CloudBearerTokenPermissionGroup.DUMMY);

    BasePermissionGroup.initNiagaraPermissionGroupMap(groupTypeMap);
  }
  /**
   * Construct an NiagaraPermissionGroup object from the given information without any
   * verification except for validation that the type is a known implied PermissionGroup type.
   *
   * @param type the type of Niagara Permission Group being created
   * @param purposeKey    the purpose key requested by the module with this implied Permission Group.
   * @param parameters the parameters given for the requested implied Permission Group
   * @param flags     the set of flags for the requested implied Permission group
   * @return the Niagara Permission Group instance for the given parameters
   * @throws ParsingException if the NiagaraPermissionGroup cannot be parsed.
   */
  protected static NiagaraPermissionGroup createNiagaraPermissionGroup(String type,
                                                                       String purposeKey,
                                                                       Map<String, String> parameters,
                                                                       EnumSet<NiagaraPermissionGroup.Flags> flags)
    throws ParsingException
  {
    if (NiagaraPermissionGroup.getPermissionGroupForType(type.toUpperCase(Locale.ENGLISH)) == null)
    {
      throw new ParsingException("Unregistered Niagara permission group type <" + type + ">");
    }

    switch (type.toUpperCase(Locale.ENGLISH))
    {
      case "NETWORK_COMMUNICATION":
        return new NetworkCommunicationPermissionGroup(purposeKey, flags, parameters);
      case "LOGGING":
        return new LoggingPermissionGroup(purposeKey, flags);
      case "SYSTEM_PROPERTIES":
        return new SystemPropertyPermissionGroup(purposeKey, flags, parameters);
      case "LOAD_LIBRARIES":
        return new LoadLibraryPermissionGroup(purposeKey, flags, parameters);
      case "UI":
        return new UIPermissionGroup(purposeKey, flags);
      case "SHUTDOWN_HOOKS":
        return new ShutdownHookPermissionGroup(purposeKey, flags);
      case "GET_ENVIRONMENT_VARIABLES":
        return new EnvironmentVariablePermissionGroup(purposeKey, flags, parameters);
      case "AUTHENTICATION":
        return new AuthenticationPermissionGroup(purposeKey, flags);
      case "UNAUTHENTICATED_ACCESS":
        return new UnauthenticatedAccessPermissionGroup(purposeKey, flags);
      case "SET_SYSTEM_TIME":
        return new SetSystemTimePermissionGroup(purposeKey, flags);
      case "MODIFY_IO_STREAMS":
        return new SetIOPermissionGroup(purposeKey, flags);
      case "DIAGNOSTICS":
        return new DiagnosticsPermissionGroup(purposeKey, flags);
      case "MANAGE_EXECUTION":
        return new ManageExecutionPermissionGroup(purposeKey, flags);
      case "BACKUPS":
        return new BackupsPermissionGroup(purposeKey, flags, parameters);
      case "RUNTIME_EXECUTION":
        return new RuntimeExecPermissionGroup(purposeKey, flags, parameters);
      case "REFLECTION":
        return new ReflectionPermissionGroup(purposeKey, flags);
      case "RENAME_AND_RESTART_STATION":
        return new RenameAndRestartStationPermissionGroup(purposeKey, flags);
      case "HSM_SIGNING":
        return new HsmSigningPermissionGroup(purposeKey, flags, parameters);
      case "ACCESS_CLASS":
        return new AccessClassPermissionGroup(purposeKey, flags, parameters);
      case "MBEAN_PERMISSION":
        return new MBeanPermissionGroup(purposeKey, flags, parameters);
      case ThirdPartyPermissionGroup.TYPE:
        return new ThirdPartyPermissionGroup(purposeKey, flags, parameters);
      case "MANAGE_SERVER_TRUST_ANCHORS":
        return new TrustAnchorProviderPermissionGroup(purposeKey, flags);
      case "CLOUD_BEARER_TOKEN":
        return new CloudBearerTokenPermissionGroup(purposeKey, flags, parameters);
      default:
        throw new ParsingException("Unknown Niagara permission group type <" + type + ">");
    }
  }
  /**
   * Parse the given XML as a set of Niagara permission groups.
   *
   * @param module            the module requesting the Niagara permission group
   * @param permissionsBlock  XML containing a Niagara Permissions Group request
   * @param type  the type of policy, user or module
   * @return a set of requested Niagara permission groups
   * @throws ParsingException if XML represents an illegal implied permission.
   */
  public static Set<NiagaraPermissionGroup> parse(NModule module,
                                                  XElem permissionsBlock,
                                                  NiagaraPolicy.PolicyType type)
    throws ParsingException
  {
    return INSTANCE.doParse(module, permissionsBlock, type);
  }

  /**
   * Parse the given &lt;niagara-permission-groups&gt; element as a set of
   * Niagara permission groups. Requests that cannot be parsed are logged and skipped.
   *
   * @param codeSource the module requesting the Niagara permission group
   * @param elem    XML containing a Niagara Permissions Group request
   * @return a set of requested Niagara permission groups
   * @throws ParsingException if the element is not a &lt;niagara-permission-groups&gt; element.
   */
  public static Set<NiagaraPermissionGroup> parsePermissionGroupXml(ICodeSourceInfo codeSource, XElem elem)
    throws ParsingException
  {
    return INSTANCE.doParseElement(codeSource, elem);
  }

  protected String getPermissionsGroupName()
  {
    return GROUP_ELEM;
  }

  protected Set<NiagaraPermissionGroup> doParseElement(ICodeSourceInfo codeSource,
                                                       XElem element)
    throws ParsingException
  {

    Objects.requireNonNull(element);
    if (!element.name().equals("niagara-permission-groups"))
    {
      throw new ParsingException("NiagaraPermissionGroup can only parse the "
        + "<" + GROUP_ELEM + "> element");
    }

    Set<NiagaraPermissionGroup> parsedPermissionGroups = new HashSet<>();

    for (XElem permissionElem : element.elems())
    {
      String elemName = permissionElem.name();
      if (!elemName.equals(REQ_ELEM) && !elemName.equals(OPT_ELEM))
      {
        logger.warning("Unrecognized element <" + elemName + "> in "
          + "<" + GROUP_ELEM + ">." + " Ignoring.");
      }
      else
      {
        try
        {
          XElem nameElem = permissionElem.elem(NAME_ELEM);

          if (nameElem == null)
          {
            throw new ParsingException("Missing element <" + NAME_ELEM + "> for permission group"
              + " request in module <" + codeSource.getUrl() + ">");
          }

          String name = nameElem.string();

          XElem purposeElem = permissionElem.elem(PURPOSE_KEY_ELEM);

          if (purposeElem == null)
          {
            throw new ParsingException("Missing element <" + PURPOSE_KEY_ELEM + "> for permission group <"
              + name
              + "> request in module <" + codeSource.getName() + ">");
          }

          String purposeKey = codeSource.getName() + ":" + purposeElem.string();

          EnumSet<NiagaraPermissionGroup.Flags> flags = EnumSet.noneOf(NiagaraPermissionGroup.Flags.class);

          boolean required = elemName.equals(REQ_ELEM);

          if (required)
          {
            flags.add(NiagaraPermissionGroup.Flags.REQUIRED);
          }

          XElem parametersElem = permissionElem.elem(PARAMS_ELEM);

          Map<String, String> paramList = new HashMap<>();

          if (parametersElem != null)
          {
            XElem[] params = parametersElem.elems(PARAM_ELEM);
            for (XElem param : params)
            {
              String value = paramList.putIfAbsent(param.get("name"), param.get("value"));
              if (value != null)
              {
                throw new ParsingException("Duplicate parameter <" + param.get("name")
                  + "> found for permission group <"
                  + name + "> request in module <" + codeSource.getUrl() + ">");
              }
            }

          }

          NiagaraPermissionGroup group = createNiagaraPermissionGroup(name, purposeKey, paramList, flags);

          if(group.requiresSignature() && !codeSource.isSigned())
            throw new Exception(String.format("Permission group (%s) requires signature but the module (%s) is not signed",
                    group.getType(), codeSource.getName()));
          
          parsedPermissionGroups.add(group);

        }
        catch (Throwable t)
        {
          logger.warning("Error parsing Niagara permission group XML. Cause is: "
            + t.getLocalizedMessage() + ". Skipping element.");
        }

      }
    }

    return parsedPermissionGroups;
  }


  ////////////////////////////////////////////////////////////////
  //  constants for parsing xml
  ////////////////////////////////////////////////////////////////

  public static final String GROUP_ELEM = "niagara-permission-groups";

  public static final String REQ_ELEM = "req-permission";
  public static final String OPT_ELEM = "opt-permission";

  public static final String NAME_ELEM = "name";
  public static final String PURPOSE_KEY_ELEM = "purposeKey";
  public static final String PARAMS_ELEM = "parameters";
  public static final String PARAM_ELEM = "parameter";

  ////////////////////////////////////////////////////////////////
  //  Object
  ////////////////////////////////////////////////////////////////
  private static final NiagaraPermissionGroupFactory INSTANCE = new NiagaraPermissionGroupFactory();
  private NiagaraPermissionGroupFactory() { }

  private static Logger logger = Logger.getLogger("security.niagaraPolicy.permissions");
}
