// Stand-in for the desktop shell's field editors (javax.baja.workbench.fieldeditor.BWbFieldEditor):
// an editor of one value, found for a value by the "fieldEditor" facet or by the field editor
// agents registered on the value's type; values without one get a plain text field. The value
// dialog that InvokeActionCommand reaches by reflection edits a simple value as text.
package javax.baja.workbench.fieldeditor;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbEditor;

import com.tridium.workbench.fieldeditors.BTextFieldFE;

/**
 * BWbFieldEditor edits one value.
 */
public abstract class BWbFieldEditor
  extends BWbEditor
{
  /** Fired when the user commits the value (enter). */
  public static final Topic actionPerformed = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);

  public static BWbFieldEditor makeFor(BObject value)
  {
    return makeFor(value, null);
  }

  /**
   * Make the field editor for the value: the type named by the "fieldEditor" facet,
   * else the first field editor agent on the value's type, else a text field.
   */
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BFacets facets = cx == null ? null : cx.getFacets();
    String spec = facets == null ? null : facets.gets("fieldEditor", null);
    if (spec != null)
      return (BWbFieldEditor)Sys.getType(spec).getInstance();
    AgentList agents;
    try
    {
      agents = value.getAgents(cx);
    }
    catch (TypeNotFoundException e)
    {
      // a type the registry does not list has no agents
      return new BTextFieldFE();
    }
    for (int i = 0; i < agents.size(); ++i)
    {
      AgentInfo a = agents.get(i);
      if (a.getAgentType().is(TYPE.getTypeInfo()))
        return (BWbFieldEditor)a.getInstance();
    }
    return new BTextFieldFE();
  }

  /**
   * Open a modal dialog editing the value; return the edited value,
   * or null when cancelled.  A simple value is edited as its string
   * encoding.
   */
  public static BObject dialog(BWidget owner, String title, BObject value, Context cx)
    throws Exception
  {
    if (!(value instanceof BSimple))
      throw new UnsupportedOperationException("no editor for " + value.getType());
    BSimple simple = (BSimple)value;
    String text = BDialog.prompt(owner, title, simple.encodeToString(cx), 30);
    if (text == null) return null;
    return simple.decodeFromString(text, cx);
  }
}
