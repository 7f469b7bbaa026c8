/*
 * Builds the JMX permissions granted by one MBEAN_PERMISSION policy group, chosen by its "type"
 * parameter. The parsing constructor reads the parameter map and fills a per-instance set with
 * trust, server or bean permissions. It throws ParsingException for an unknown type, for missing
 * or non-whitelisted actions, or for a name that MBeanPermission rejects. getImpliedPermissions
 * returns that same set. copy rebuilds a group from the stored parameters under a module-prefixed
 * purpose key. The static DUMMY instance has no flags or parameters and an empty set.
 */
package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.ParsingException;

import java.security.Permission;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.management.MBeanPermission;
import javax.management.MBeanServerPermission;
import javax.management.MBeanTrustPermission;

/**
 * A {@code MBEAN_PERMISSION} set for a {@link NiagaraPolicy niagara policy}. <br/>
 * A mbean permission set defines a group of mbean permissions. <br/>
 * {@link SecurityInitializer}
 * {@link NiagaraPolicy}
 * {@link PermissionGroupProcessor}
 * {@link NiagaraPermissionGroup}
 */
public final class MBeanPermissionGroup extends BasePermissionGroup
{
  /**
   * Builds the instance held in DUMMY, which implies no permissions at all.
   */
  private MBeanPermissionGroup() {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
    this.permissions = new HashSet<>();
  }

  /**
   * The permission set is filled once here, and nothing else in this class adds to or removes from
   * it afterwards.
   */
  protected MBeanPermissionGroup(String purposeKey, EnumSet<Flags> flags, Map<String, String> parameters)
              throws ParsingException
  {
    super(RiskLevel.SEVERE, flags, purposeKey, parameters, RISK_KEY);
    this.permissions = new HashSet<>();
    String type = parameters.get(TYPE_XML);
    // With no type given, the group is treated as a bean group, so an entry that sets only actions
    // and the name parts still parses.
    if (type == null) type = BEAN_TYPE;
    // Lowercasing with the English locale lets values such as "Trust" or "SERVER" match the
    // lowercase labels, whatever the default locale is.
    switch (type.toLowerCase(Locale.ENGLISH))
    {
      // A trust group grants only the register action of MBeanTrustPermission and ignores every
      // other parameter.
      case TRUST_TYPE:
        permissions.add(new MBeanTrustPermission("register"));
        break;
      case SERVER_TYPE:
        permissions.add(new MBeanServerPermission("createMBeanServer"));
        permissions.add(new MBeanServerPermission("releaseMBeanServer"));
        break;
      case BEAN_TYPE:
        // Only the bean type needs actions; trust and server groups parse without them.
        String actions = parameters.get(ACTIONS_XML);
        if (actions == null) throw new ParsingException("Missing parameter <" + ACTIONS_XML + "> for <" +
          TYPE + "> permission group");
        // Stripping all whitespace turns " getAttribute , invoke " into "getAttribute,invoke"
        // before each entry is matched exactly, and case-sensitively, against the whitelist.
        actions = actions.replaceAll("\\s+", "");  // remove whitespace
        // The rejected entries go into a TreeSet, which sorts them and drops repeats, so
        // "foo,getAttribute,bar,foo" reports [bar, foo]. An empty actions string splits into a
        // single "" entry, which is not whitelisted, so it is rejected too.
        Set<String> invalidActions = Arrays.asList(actions.split(",")).stream()
          .filter(action -> !mBeanPermissionActionsWhitelist.contains(action))
          .collect(Collectors.toCollection(TreeSet::new));
        if(!invalidActions.isEmpty())
          throw new ParsingException("Invalid action(s) " + invalidActions + " for <"+ TYPE +">. Valid actions are " + mBeanPermissionActionsWhitelist);

        String className = parameters.get(CLASS_NAME_XML);
        // Each missing name part becomes "-", so the name keeps the className#member[objectName]
        // shape that MBeanPermission parses.
        if (className == null) className = "-";
        String member = parameters.get(MEMBER_XML);
        if (member == null) member = "-";
        String objectName = parameters.get(OBJECT_NAME_XML);
        if (objectName == null) objectName = "-";
        // For example, className com.acme.Foo, no member and objectName d:type=X give
        // "com.acme.Foo#-[d:type=X]".
        String permissionName = className + "#" + member + "[" + objectName + "]";
        try
        {
          Permission permission = new MBeanPermission(permissionName, actions);
          permissions.add(permission);
        }
        catch(Throwable t)
        {
          // Any error from building the MBeanPermission is rethrown as a ParsingException that
          // lists the four inputs, so the failing policy entry can be identified.
          throw new ParsingException("\n\t" +
            t.getMessage() + " for <" + TYPE + "> permission group\n\t" +
            "ClassName=" + className + " " +
            "Member=" + member + " " +
            "ObjectName=" + objectName + " " +
            "Actions=" + actions
          );
        }
        break;
      default:
        throw new ParsingException("Invalid parameter <" + TYPE_XML + " = " + type + "> for <" +
          TYPE + "> permission group");
    }
  }

  /// Abstract Methods override

  public String getType() { return TYPE; }

  public Set<Permission> getImpliedPermissions() { return permissions; }

  protected NiagaraPermissionGroup copy()
  {
    // The new group parses the same stored parameters, with purposeKey prefixed by
    // requestingModuleName. If parsing fails here, null is returned rather than an exception.
    try { return new MBeanPermissionGroup(
      requestingModuleName + ":" + purposeKey,
      getFlags(),
      parameters); }
    catch(ParsingException e) { return null; }
  }

  public boolean requiresSignature() { return true; }

  public List<ParameterInfo> getParameterInfo() { return parameterInfoList; }

  /// Fields

  protected static final MBeanPermissionGroup DUMMY = new MBeanPermissionGroup();
  public static final String TYPE = "MBEAN_PERMISSION";
  private static final String RISK_KEY = "permissions.mbean.riskDescription";

  // param types
  private static final String SERVER_TYPE = "server";
  private static final String TRUST_TYPE = "trust";
  private static final String BEAN_TYPE = "bean";

  // param XML
  private static final String TYPE_XML = "type";
  private static final String CLASS_NAME_XML = "className";
  private static final String MEMBER_XML = "member";
  private static final String OBJECT_NAME_XML = "objectName";
  private static final String ACTIONS_XML = "actions";

  private static final String TYPE_KEY = "permissions.mbean.type";
  private static final String CLASS_NAME_KEY = "permissions.mbean.className";
  private static final String MEMBER_KEY = "permissions.mbean.member";
  private static final String OBJECT_NAME_KEY = "permissions.mbean.objectName";
  private static final String ACTIONS_KEY = "permissions.mbean.actions";

  /**
   * Each entry holds a parameter's XML name, its lexicon key and its display label, in the order
   * getParameterInfo returns them.
   */
  private static final List<ParameterInfo> parameterInfoList = Arrays.asList(
    new ParameterInfo(TYPE_XML, TYPE_KEY, "Type"),
    new ParameterInfo(CLASS_NAME_XML, CLASS_NAME_KEY, "Class Name"),
    new ParameterInfo(MEMBER_XML, MEMBER_KEY, "Member"),
    new ParameterInfo(OBJECT_NAME_XML, OBJECT_NAME_KEY, "Object Name"),
    new ParameterInfo(ACTIONS_XML, ACTIONS_KEY, "Actions")
  );

  /**
   * These are the only names allowed in a bean group's actions list. The TreeSet keeps them sorted
   * in the error message.
   */
  private static final Set<String> mBeanPermissionActionsWhitelist = new TreeSet<String>(Arrays.asList(new String[] {"addNotificationListener", "getAttribute", "getDomains", "getMBeanInfo", "getObjectInstance", "instantiate", "invoke", "isInstanceOf", "queryMBeans", "queryNames", "registerMBean", "removeNotificationListener", "setAttribute", "unregisterMBean"}));

  private final Set<Permission> permissions;

  private static Logger logger = Logger.getLogger("security.niagaraPolicy.permissions");
}
