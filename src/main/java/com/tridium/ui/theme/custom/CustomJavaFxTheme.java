/*
 * Answers JavaFX-related theme questions: whether JavaFX is enabled, whether nonessential icons
 * are hidden, and the border radius and drop-shadow settings. The two switches each check a JVM
 * system property first and fall back to the style sheet under "javafx". Those properties are read
 * only once, when the class is initialized, so changing them later has no effect. Numeric and
 * brush lookups replace a missing style value with 0 or BBrush.DEFAULT.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.JavaFxTheme;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

/**
 * CustomJavaFxTheme
 */
public class CustomJavaFxTheme
    extends CustomWidgetTheme
    implements JavaFxTheme
{

  @Override
  String getNSSSelector() { return "javafx"; }

  /**
   * Style fallback defaults to enabled: any style value other than the exact string "false",
   * including no value at all, returns true.
   */
  @Override
  public boolean isEnabled()
  {
    // If the value is defined in the system property, use that.
    if (javaFxEnabledDefined)
      return javaFxEnabledValue;
    
    // Otherwise, defer to the value from the nss.
    return !"false".equals(select("enabled"));
  }

  /**
   * Defaults the other way from isEnabled: only the exact style string "true" hides icons, so a
   * missing value keeps them shown.
   */
  @Override
  public boolean shouldHideNonessentialIcons()
  {
    // If the value is defined in the system property, use that.
    if (shouldHideNonessentialIconsDefined)
      return shouldHideNonessentialIconsValue;
    
    // Otherwise, defer to the value from the nss.
    return "true".equals(select("hide-nonessential-icons"));
  }
  
  @Override
  public double getBorderRadius()
  {
    // A missing radius becomes 0. The styled overload below follows the same rule, looked up
    // relative to the given stylable.
    Double d = (Double)select("border-radius");
    return d == null? 0: d;
  }

  @Override
  public double getBorderRadius(IStylable s)
  {
    Double d = (Double)select(s, "border-radius");
    return d == null? 0: d;
  }

  @Override
  public BBrush getDropShadow()
  {
    // A missing drop shadow falls back to BBrush.DEFAULT rather than null, so callers always get a
    // brush.
    BBrush dropShadow = (BBrush)select("drop-shadow");
    return dropShadow != null? dropShadow: BBrush.DEFAULT;
  }

  
  @Override
  public BBrush getDropShadow(IStylable s)
  {
    BBrush dropShadow = (BBrush)select(s, "drop-shadow");
    return dropShadow != null? dropShadow: BBrush.DEFAULT;
  }
  
  @Override
  public double getDropShadowWidth()
  {
    Double d = (Double)select("drop-shadow-width");
    return d == null? 0: d;
  }

  
  @Override
  public double getDropShadowWidth(IStylable s)
  {
    Double d = (Double)select(s, "drop-shadow-width");
    return d == null? 0: d;
  }

  
  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  private static final boolean javaFxEnabledDefined = AccessController  
    .doPrivileged(new PrivilegedAction<String>()
     {
       // Only records whether the property exists at all. Even an empty or "false" value counts as
       // defined, which makes the system property override the style sheet.
       @Override
       public String run() { return System.getProperty("niagara.ui.javafx"); } // Accesses restricted property
     }) != null;
   /**
    * Boolean.getBoolean is true only when the property equals "true", ignoring case. So a defined
    * property of "yes" forces JavaFX off.
    */
   private static final boolean javaFxEnabledValue = AccessController
    .doPrivileged(new PrivilegedAction<Boolean>()
     {
       @Override
       public Boolean run() { return Boolean.getBoolean("niagara.ui.javafx"); } // Accesses restricted property
     });
   
   /**
    * Same defined/value pair as the JavaFX switch, for the niagara.ui.hideNonessentialIcons
    * property.
    */
   private static final boolean shouldHideNonessentialIconsDefined = AccessController  
      .doPrivileged(new PrivilegedAction<String>()
       {
         @Override
         public String run() { return System.getProperty("niagara.ui.hideNonessentialIcons"); } 
       }) != null;
     private static final boolean shouldHideNonessentialIconsValue = AccessController
      .doPrivileged(new PrivilegedAction<Boolean>()
       {
         @Override
         public Boolean run() { return Boolean.getBoolean("niagara.ui.hideNonessentialIcons"); } 
       }); 
}
