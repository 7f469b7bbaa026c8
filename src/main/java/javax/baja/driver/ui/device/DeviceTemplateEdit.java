package javax.baja.driver.ui.device;

import com.tridium.template.BTemplateConfig;

import java.util.ArrayList;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

public class DeviceTemplateEdit
  extends MgrEdit
{
  public DeviceTemplateEdit(BAbstractManager mgr, String title)
  {
    super(mgr, title);
  }

  public void checkTargetNames()
  {
    super.checkTargetNames();

    // lease the template config objects of all rows
    // unless the model already subscribes deep enough
    int sd = getManager().getModel().getSubscribeDepth();
    if (sd >= 2) return;
    MgrEditRow[] rows = getRows();
    if (rows.length == 0) return;
    BComponent[] tcs = new BComponent[rows.length];
    for(int i=0; i<rows.length; ++i)
      tcs[i] = getTemplateConfig(rows[i].getTarget());
    BComponent.lease(tcs, 1);
  }

  protected MgrColumn[] makeColumns()
  {
    // use the selected component to create columns - we need
    // the template config objects to see the config props
    BComponent target = getManager().getModel().getTable().getSelectedComponent();
    if (target != null)
      return makeColumns(target);
    else
      return new MgrColumn[0];
  }
  
  public MgrColumn[] makeColumns(BComponent target)
  {
    ArrayList<MgrColumn> columns = new ArrayList<MgrColumn>();
    BTemplateConfig tc = getTemplateConfig(target);
    if (tc != null)
    {
      // read-only name column
      MgrColumn.Name colName = new MgrColumn.Name();
      colName.setFlags(4);
      columns.add(colName);
      
      Property propertyInParent = tc.getPropertyInParent();
      for(Property property : tc.getProperties())
      {
        int flags = tc.getFlags(property);
        if ((flags & 7) == 0)
        {
          columns.add(new PropStringPath(new Property[] {propertyInParent, property}, 1));
        }
      }
    }
    MgrColumn[] retColumns = new MgrColumn[columns.size()];
    columns.toArray(retColumns);
    return retColumns;
  }

  private BTemplateConfig getTemplateConfig(BComponent target)
  {
    return BTemplateConfig.getConfigForRoot(target);
  }

  ////////////////////////////////////////////////////////////////
  // PropStringPath
  ////////////////////////////////////////////////////////////////
  public static class PropStringPath extends MgrColumn.PropPath
  {
    public PropStringPath(Property[] props, int flags)
    {
      super(props, flags);
    }

    /**
     * Get the property using the paths' property
     * path.
     */
    public BValue load(MgrEditRow row)
    {
      Object target = getTargetBase(row);
      for(int i=0; i<props.length; i++)
        target = ((BComplex)target).get(props[i].getName());
      return ((BValue) target).newCopy();
    }

    /**
     * Set the property using the paths' property
     * path.
     */
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComplex target = getTargetBase(row);

      // traverse to immediate parent of the target property
      int len = props.length;
      for (int i = 0; i < len-1; ++i)
        target = (BComplex)target.get(props[i].getName());

      // compare old and new values
      String prop = props[len-1].getName();
      BValue old = target.get(prop);
      if (!old.equivalent(value))
        target.set(prop, value.newCopy(), cx);
    }

    /**
    * Get the object using the paths' property
    * path.
    */
    public Object get(Object row)
    {
      BComplex val = getRowBase(row);
      for (int i = 0; i < props.length - 1; ++i)
        val = (BComplex)val.get(props[i].getName());

      String prop = props[props.length - 1].getName();
      return val.get(prop);
    }
  }
}
