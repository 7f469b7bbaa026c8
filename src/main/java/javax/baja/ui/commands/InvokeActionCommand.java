/*
 * A command that invokes one action on a component, labelled with the action's display name.
 * Invoking re-reads the action from the component and asks for confirmation when the action is
 * flagged for it. When no argument was given but the action has a default parameter, it lets the
 * user edit that default in a workbench field editor before calling target.invoke. It always
 * returns null rather than an artifact.
 */
package javax.baja.ui.commands;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

/**
 * InvokeActionCommand provides a mechanism to perform an
 * invocation of a BComponent's action.
 *
 */
public class InvokeActionCommand 
  extends Command
{ 

////////////////////////////////////////////////////////////////
// Contructors
////////////////////////////////////////////////////////////////

  /**
   * Constructor with owner widget, target object, and target action.
   */
  public InvokeActionCommand(BWidget owner, BComponent target, Action action)
  {
    this(owner, target, action, null);
  }
  
  /**
   * Constructor with owner, invocation target, target action, and action arguemnt.
   */  
  public InvokeActionCommand(BWidget owner, BComponent target, Action action, BValue actionArg)
  {
    // target must be non-null, since its display name for the action becomes the label.
    super(owner, target.getDisplayName(action, null));
    this.target    = target;
    this.action    = action;
    this.actionArg = actionArg;
  }
  
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////
  
  public CommandArtifact doInvoke()
    throws Exception 
  {
    // if necessary, ensure we are invoking the latest version of this action
    if (target.isMounted())
      target.getComponentSpace().sync();
    // The action is looked up again by name after syncing a mounted component, so the current slot
    // is used rather than the one captured at construction.
    action = target.getAction(action.getName());
    
    // check if invocation requires confirmation
    if (Flags.isConfirmRequired(target, action))
    {
      String title = target.getDisplayName(action, null);

      Object[] args = new Object[] { target.getDisplayName(action, null) };
      String msg   = UiLexicon.bajaui().getText("invoke.confirm", args);
      
      // 4 is the "yes" answer of the confirm dialog
      if (BDialog.confirm(getShell(), title, msg) != 4) 
        return null;      
    }
    
    // perform the invocation

    BValue arg = actionArg;    
    
    // An argument given at construction is used as is and skips the dialog; without one, a null
    // default means the action is invoked with null.
    if (arg == null)
    {
      arg = target.getActionParameterDefault(action);
      
      if (arg != null)
      {
        while (true)
        {
          BFacets f = target.getSlotFacets(action);
          String title = target.getDisplayName(action, null);
          
          try
          {
            // The field editor is reached by reflection from the workbench module, so this class
            // has no compile-time dependency on it.
            Class<?> cls = Sys.loadClass("workbench", "javax.baja.workbench.fieldeditor.BWbFieldEditor");
            Method m = cls.getMethod("dialog", new Class[] { BWidget.class, String.class, BObject.class, Context.class });
            arg = (BValue)m.invoke(null, new Object[] { getShell(), title, arg, f });
            
            // A null result from the dialog is taken as cancel: the method returns without
            // invoking the action.
            if (arg != null)
              break;
            return null;
          }
          catch (Throwable e)
          {
            if (e instanceof InvocationTargetException)
              e = ((InvocationTargetException)e).getTargetException();
            
            String err = UiLexicon.bajaui().getText("invoke.input.error");                
            // Failures are compared by class name; a CannotSaveException shows its message and
            // reopens the dialog for another try, while any other error is shown and ends the
            // loop.
            if (e.getClass().getName().equals("javax.baja.workbench.CannotSaveException"))
            {
              BDialog.error(getShell(), title, err + "  " + e.getMessage(), e);
              continue;
            }
            else
            {
              BDialog.error(getShell(), title, err, e);
              break;
            }
          }
        }
      }
    }

    target.invoke(action, arg, null);

    return null;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BComponent target;
  private Action      action;
  private BValue      actionArg;

}
