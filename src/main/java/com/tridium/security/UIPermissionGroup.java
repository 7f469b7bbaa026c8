package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.awt.AWTPermission;
import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@code UI} permission group of the permissions framework.
 * It grants the {@code AWTPermission}s that a user interface needs beyond
 * opening windows: the clipboard, the event queue, the mouse pointer, focus
 * management and full screen.
 *
 * @see NiagaraPermissionGroup
 */
public final class UIPermissionGroup extends BasePermissionGroup
{
  private UIPermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected UIPermissionGroup(String purposeKey, EnumSet<Flags> flags)
  {
    super(RiskLevel.MODERATE, flags, purposeKey, null, RISK_KEY);
  }

/// Abstract Methods override

  public String getType()
  {
    return TYPE;
  }

  public Set<Permission> getImpliedPermissions()
  {
    return permissions;
  }

  protected NiagaraPermissionGroup copy()
  {
    return new UIPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final UIPermissionGroup DUMMY = new UIPermissionGroup();
  public static final String TYPE = "UI";
  private static final String RISK_KEY = "permissions.ui.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new AWTPermission("accessClipboard"));
    permissions.add(new AWTPermission("accessEventQueue"));
    permissions.add(new AWTPermission("showWindowWithoutWarningBanner"));
    permissions.add(new AWTPermission("setWindowAlwaysOnTop"));
    permissions.add(new AWTPermission("watchMousePointer"));
    permissions.add(new AWTPermission("replaceKeyboardFocusManager"));
    permissions.add(new AWTPermission("fullScreenExclusive"));
  }
}
