/*
 * Builds an editor for a proxy conversion that lets the user pick the conversion type from every
 * concrete registered type and then edit that type's settings in a nested editor. The type list is
 * built once, in a static block, from the registry. Choosing a type fires the listChanged action,
 * which swaps conv for a default instance when the type differs and rebuilds the nested editor
 * through loadConfig. Saving takes the value from the nested editor when there is one, and
 * otherwise returns conv unchanged.
 */
package com.tridium.driver.ui.point;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.gx.BImage;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field editor that picks the proxy conversion type and edits its configuration.
 */
public class BProxyConversionFE
  extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public void listChanged() { invoke(listChanged, null, null); }
  /**
   * Linked to the drop-down's valueModified event in the constructor, so each new selection runs
   * doListChanged.
   */
  public static final Action listChanged = newAction(0,null);
  public void doListChanged()
  {
    Kind k = (Kind)list.getSelectedItem();
    // An existing conversion of the same type is kept, so its settings survive when the same type
    // is picked again; only a different type is replaced by a fresh default instance.
    if (conv == null || !conv.getType().getTypeInfo().equals(k.type)) {
      conv = (BProxyConversion)k.type.getInstance();
    }

    loadConfig();
  }


  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyConversionFE.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BProxyConversionFE()
  {
    // The items are Kind objects, so getSelectedItem returns a Kind whose toString supplies the
    // text shown.
    for (int i=0; i<kinds.length; ++i) {
      list.getList().addItem(kinds[i].icon, kinds[i]);
    }

    // listChanged is linked before setModified, so the conversion and the nested editor are
    // rebuilt for the new type together with the modified flag.
    linkTo(list, BListDropDown.valueModified, listChanged);
    linkTo(list, BListDropDown.valueModified, setModified);
    linkTo(list, BListDropDown.actionPerformed, actionPerformed);

    configPane = new BGridPane(1);
    configPane.setHalign(BHalign.left);
    BEdgePane pane = new BEdgePane();
    pane.setLeft(new BBorderPane(list, 0, 5, 0, 0));
    pane.setCenter(configPane);

    this.setContent(pane);
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean readonly)
  {
    list.setDropDownEnabled(!readonly);
    // config is null whenever loadConfig decided that no nested editor applies.
    if (config != null) config.setReadonly(readonly);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    conv = (BProxyConversion)value;
    // toKind throws IllegalStateException if the value's type is not among the registered kinds.
    list.setSelectedItem(toKind(conv));
    loadConfig();
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // With a nested editor present, its saved value replaces conv; without one, the current conv
    // instance is returned as is.
    if (config != null) conv = (BProxyConversion)config.saveValue();
    return conv;
  }

  public void loadConfig()
  {
    // Clearing the pane and config first means an early return below leaves no stale nested editor
    // behind.
    configPane.removeAll();
    config = null;
    BWbFieldEditor c = BWbFieldEditor.makeFor(conv, null);
    // no nested editor when the conversion would be edited by this editor again
    if (c.getType() == TYPE) return;
    // Readonly state is copied from this editor so that a type change made while read-only yields
    // a read-only nested editor.
    config = c;
    config.loadValue(conv, null);
    config.setReadonly(this.isReadonly());
    configPane.add("config", config);
    linkTo(config, BWbFieldEditor.pluginModified, setModified);
    linkTo(config, BWbFieldEditor.actionPerformed, actionPerformed);
    this.relayout();
  }

////////////////////////////////////////////////////////////////
// Kind
////////////////////////////////////////////////////////////////

  static Kind toKind(BProxyConversion c)
  {
    // Kinds are matched by TypeInfo equality, the same comparison doListChanged uses.
    for (int i=0; i<kinds.length; ++i)
      if (kinds[i].type.equals(c.getType().getTypeInfo()))
       return kinds[i];
    throw new IllegalStateException("" + c.getType());
  }

  static class Kind
  {
    Kind(TypeInfo t)
    {
      this.type    = t;
      // Icon and display name are read once when the Kind is built, with no context, so they are
      // not localized per call.
      this.icon    = BImage.make(t.getIcon(null));
      this.display = t.getDisplayName(null);
    }

    public String toString() { return display; }

    TypeInfo type;
    BImage icon;
    String display;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static
  {
    Kind[] k;
    try
    {
      // Collects every concrete subtype of BProxyConversion; if the lookup throws, kinds becomes
      // empty, the drop-down has no items, and toKind then throws for any value.
      TypeInfo[] t = Sys.getRegistry().getConcreteTypes(BProxyConversion.TYPE.getTypeInfo());
      k = new Kind[t.length];
      for (int i=0; i<k.length; ++i) k[i] = new Kind(t[i]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      k = new Kind[0];
    }
    kinds = k;
  }

  static Kind[] kinds;

  BListDropDown list = new BListDropDown();
  BGridPane configPane;
  BWbFieldEditor config;
  BProxyConversion conv;
}
