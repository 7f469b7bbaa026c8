package javax.baja.ui.options;

import com.tridium.nre.security.SecurityInitializer;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BFipsOptions provides the type managing the user options for
 * FIPS enablement in workbench.  It is a very specific one-off
 * implementation of a BUserOptions derived object.
 */
@NiagaraType
/*
   Written to the user's user options file if checking for appropriate
   user operation during the initial session following initial running of
   a FIPS-enabled vm.
 */
@NiagaraProperty(
  name = "showFipsOptions",
  type = "boolean",
  defaultValue = "false"
)
/*
   Written to the user's user options file if FIPS options should be checked at
   startup.  The property is used to determine whether or not to check for
   prompting the user regarding the appropriate selection for their operating mode.
 */
@NiagaraProperty(
  name = "checkFipsOptionsByDefault",
  type = "boolean",
  defaultValue = "false"
)
/*
   Written to the user's user options file when the user chooses whether they want to
   start in FIPS operating mode
 */
@NiagaraProperty(
  name = "startWorkbenchInFipsMode",
  type = "boolean",
  defaultValue = "true"
)
/*
   Used to determine whether or not the initial expensive check for FIPS compatibility
   processing has taken place.
 */
@NiagaraProperty(
  name = "processed",
  type = "boolean",
  defaultValue = "false",
  flags = Flags.HIDDEN
)
public class BFipsOptions
  extends BUserOptions
{
  /*
   Written to the user's user options file if checking for appropriate
   user operation during the initial session following initial running of
   a FIPS-enabled vm.
 */
  public boolean getShowFipsOptions()                        { return getBoolean(showFipsOptions); }
  public void    setShowFipsOptions(boolean v)               {        setBoolean(showFipsOptions, v, null); }
/*
   Written to the user's user options file if checking for appropriate
   user operation during the initial session following initial running of
   a FIPS-enabled vm.
 */
  public static final Property showFipsOptions = newProperty(0, false, null);

  /*
     Written to the user's user options file if FIPS options should be checked at
     startup.  The property is used to determine whether or not to check for
     prompting the user regarding the appropriate selection for their operating mode.
   */
  public boolean getCheckFipsOptionsByDefault()              { return getBoolean(checkFipsOptionsByDefault); }
  public void    setCheckFipsOptionsByDefault(boolean v)     {        setBoolean(checkFipsOptionsByDefault, v, null); }
/*
   Written to the user's user options file if FIPS options should be checked at
   startup.  The property is used to determine whether or not to check for
   prompting the user regarding the appropriate selection for their operating mode.
 */
  public static final Property checkFipsOptionsByDefault = newProperty(0, false, null);

  /*
     Written to the user's user options file when the user chooses whether they want to
     start in FIPS operating mode
   */
  public boolean getStartWorkbenchInFipsMode()               { return getBoolean(startWorkbenchInFipsMode); }
  public void    setStartWorkbenchInFipsMode(boolean v)      {        setBoolean(startWorkbenchInFipsMode, v, null); }
/*
   Written to the user's user options file when the user chooses whether they want to
   start in FIPS operating mode
 */
  public static final Property startWorkbenchInFipsMode = newProperty(0, true, null);

  /*
     Used to determine whether or not the initial expensive check for FIPS compatibility
     processing has taken place.
   */
  public boolean getProcessed()                              { return getBoolean(processed); }
  public void    setProcessed(boolean v)                     {        setBoolean(processed, v, null); }
/*
   Used to determine whether or not the initial expensive check for FIPS compatibility
   processing has taken place.
 */
  public static final Property processed = newProperty(Flags.HIDDEN, false, null);

  /**
   * @return the Type for this Object.
   */
  public Type getType() { return TYPE; }
  /**
   *  The Type for this Object.
   */
  public static final Type TYPE = Sys.loadType(BFipsOptions.class);


  /**
   * Get the instance of this Options
   */
  public static BFipsOptions getOptions()
  {
    if (options == null)
    {
      try
      {
        options = (BFipsOptions)BFipsOptions.load(BFipsOptions.TYPE);
      }
      catch (Exception e)
      {
        // options could not be loaded, fall back to defaults
        options = new BFipsOptions();
        options.setCheckFipsOptionsByDefault(false);
        options.setShowFipsOptions(SecurityInitializer.getInstance().isFips());
      }
    }
    return options;
  }

  /**
   * Initialise the BFipsOptions on
   * first load - determine if user is entitled to run
   * Workbench in fips mode and whether or not fips-related
   * processes should be checked when starting workbench.
   * @throws Exception
   */
  public void loaded()
    throws Exception
  {
    super.loaded();

    if (!getProcessed())
    {
      // Workbench has not been launched
      if (BWidget.getApplication() == null)
      {
        setCheckFipsOptionsByDefault(false);
        setShowFipsOptions(SecurityInitializer.getInstance().isFips());
      }
      else
      {
        try
        {
          Sys.getLicenseManager().checkFeature("tridium", "fips140-2");
          setShowFipsOptions(true);
          setCheckFipsOptionsByDefault(true);
        }
        catch (javax.baja.license.FeatureNotLicensedException e)
        {
          // We don't care if not licensed as we're just going to use the default
          // options permanently
        }
      }
      setProcessed(true);
    }
  }

  /**
   * The instance of this options.
   */
  private static BFipsOptions options = null;
}
