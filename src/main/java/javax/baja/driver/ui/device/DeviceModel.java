/*
 * Table model for a device manager that shows a folder of devices and subfolders. load reads the
 * device and folder types from the target folder, and those types drive the include and new-type
 * lists. When template mode is on and exactly one template is selected, adding rows deploys that
 * template once per row. The new devices are then matched to their discovered objects through
 * DeviceMatchArtifact, selected and opened for editing. Otherwise adding falls back to the folder
 * model's default behavior.
 */
package javax.baja.driver.ui.device;

import com.tridium.sys.transfer.DeployToComp;
import com.tridium.sys.transfer.TransferResult;
import com.tridium.template.file.BNtplFile;
import com.tridium.template.file.TemplateManager;
import com.tridium.template.ui.file.BWbDeployableNtplFile;
import com.tridium.workbench.transfer.TransferArtifact;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * DeviceModel is the top level table model manager for
 * folders of devices.
 */
public class DeviceModel
  extends FolderModel
{
  public DeviceModel(BDeviceManager manager)
  {
    super(manager);
  }
  
  public Type getFolderType()
  {
    // Returns BDeviceFolder.TYPE until load replaces it with the folder's own type.
    return folderType;
  }
  
  public Type getBaseNewType()
  {
    return BDevice.TYPE;
  }
  
  public MgrTypeInfo[] getNewTypes()
  {
    // Only the folder's device type is offered for creation.
    return MgrTypeInfo.makeArray(deviceType);
  }
  
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] 
    {
      new MgrColumn.Path(2),
      new MgrColumn.Name(),
      new MgrColumn.Type(),
      new MgrColumn.Prop(BDevice.status),
      new MgrColumn.Prop(BDevice.enabled, 3),
      new MgrColumn.Prop(BDevice.health),
      new MgrColumn.Prop(BDevice.faultCause)
    };
  }
  
  public Type[] getIncludeTypes()
  {
    return new Type[] { deviceType, folderType };
  }
  
  public void load(BComponent target)
  {
    // The target must implement BIDeviceFolder or the cast fails. If either type getter throws,
    // the remaining types keep their earlier values.
    folder = (BIDeviceFolder)target;
    try{
    deviceType = folder.getDeviceType();
    folderType = folder.getDeviceFolderType();
    }catch(Exception e){}
    super.load(target);
  }
  
  public Object[] prepareDeployMatch(Object[] discObj, BDevice[] addedDevices, Context cx)
  {
    // By default the discovered objects are passed through unchanged and must stay index-aligned
    // with addedDevices. Overriding this lets a subclass reorder or transform them before
    // matching.
    return discObj;
  }
  
  public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
    throws Exception
  {
    // The template path applies only when template mode is selected and exactly one template row
    // is selected; otherwise the standard add runs.
    if (getManager().getController().templateMode.isSelected() &&
        (getManager().getMgrTemplate().getTable().getSelectedObjects().length==1))
      return addDevTemplateInstances(rows, cx);  
      
    return super.addInstances(rows, cx);
  }
  
  /**
   * Deploys the selected device template once per row, matches the new
   * devices to their discovered objects and opens them for editing.
   */
  public CommandArtifact addDevTemplateInstances(MgrEditRow[] rows, Context cx)
  {
    TemplateManager.TemplateInfo templateInfo = (TemplateManager.TemplateInfo)getManager().getMgrTemplate().getTable().getSelectedObject();
    BNtplFile selDevTemplate = templateInfo.getNtplFile();
    BWbDeployableNtplFile selDevDeployableTemplate = BWbDeployableNtplFile.make(selDevTemplate);
    BComponent target = getManager().getTarget();
    String deployName = selDevDeployableTemplate.getDeployName();
    BDevice[] addedDevices = new BDevice[rows.length];
    String[] addedNames = new String[addedDevices.length];
    String[] deployNames = new String[addedDevices.length];
    BWbDeployableNtplFile[] templates = new BWbDeployableNtplFile[rows.length];
    Object[] discoverObjs = new Object[rows.length];
    // Every row gets the same template and deploy name, so the Mark describes one copy per row.
    // Each row's discovery object is kept at the same index for matching.
    for(int i=0; i<rows.length; i++)
    {
      templates[i] = selDevDeployableTemplate;
      deployNames[i] = deployName;
      discoverObjs[i] = rows[i].getDiscovery();
    }
    try
    {
      Mark mark = new Mark(templates, deployNames);
      TransferArtifact art = new TransferArtifact(getManager(), 16, mark, target, null, DeployToComp.NoPostConfigEdit);
      // The deployment runs immediately; a null result means nothing was inserted and the method
      // returns without matching or editing.
      art.redo();
      if (art.getResult() == null)
        return null;

      TransferResult tr = art.getResult();

      // Insert names are taken as index-aligned with rows, so device i is looked up by name i in
      // the target.
      addedNames = tr.getInsertNames();
      for(int i=0; i<addedDevices.length; i++)
        addedDevices[i] = (BDevice)target.get(addedNames[i]);

      //execute intelligent device matching component
      Object[] processedObjects = prepareDeployMatch(discoverObjs, addedDevices, cx);
      DeviceMatchArtifact matchArt = new DeviceMatchArtifact((BDeviceManager)getManager(), processedObjects, addedDevices, cx);
      // Blocks until matching of all pairs completes.
      matchArt.redo();
    }
    catch (Exception e)
    {
      // Errors in deploy or matching are printed and the add ends without selection or editing.
      e.printStackTrace();
      return null;
    }

    // Reached only after deployment and matching completed.
    getManager().getModel().getTable().selectByName(addedNames);

    try
    {
      MgrController mgrController = getManager().getController();
      // A DeviceController first gets the template edit step, then every controller runs the
      // general edit.
      if (mgrController instanceof DeviceController)
      {
        ((DeviceController)mgrController).doEditTemplate(cx);
      }
      mgrController.doEdit(cx);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // No artifact is returned, so the caller records nothing for this add.
    return null;
  }

  /**
   * Defaults used until load reads the folder's own types.
   */
  Type   deviceType  = BDevice.TYPE;
  Type   folderType  = BDeviceFolder.TYPE;
  
  BIDeviceFolder  folder;
}
