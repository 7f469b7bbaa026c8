package javax.baja.ui.px;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPxTemplateInfo holds the template name, vendor and version
 * of a PX view.
 */
@NiagaraType
@NiagaraSlots(
  properties = {
    @NiagaraProperty(name = "templateName", type = "String", flags = 1, defaultValue = ""),
    @NiagaraProperty(name = "vendor", type = "String", flags = 1, defaultValue = ""),
    @NiagaraProperty(name = "version", type = "String", flags = 1, defaultValue = "")
  }
)
public class BPxTemplateInfo extends BStruct {

  /*
  Template name of a view.
   */
  public static final Property templateName = newProperty(Flags.READONLY, "", null);

  /**
   * Get the template Name of a view.
   * @see #templateName
   */
  public String getTemplateName() { return getString(templateName); }

  /**
   * Set the template Name of a view.
   * @see #templateName
   */
  public void setTemplateName(String v) { setString(templateName, v, null); }

  /*
  Vendor of a view.
   */
  public static final Property vendor = newProperty(Flags.READONLY, "", null);

  /**
   * Get the vendor of a view.
   * @see #vendor
   */
  public String getVendor() { return getString(vendor); }

  /**
   * Set the vendor of a view.
   * @see #vendor
   */
  public void setVendor(String v) { setString(vendor, v, null); }

  /*
  Version of a view.
   */
  public static final Property version = newProperty(Flags.READONLY, "", null);

  /**
   * Get the version of a view.
   * @see #version
   */
  public String getVersion() { return getString(version); }

  /**
   * Set the version of a view.
   * @see #version
   */
  public void setVersion(String v) { setString(version, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxTemplateInfo.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BPxTemplateInfo()
  {

  }

  public BPxTemplateInfo(String name, String vendor, String version)
  {
    setTemplateName(name);
    setVendor(vendor);
    setVersion(version);
  }

}
