// Stand-in for the desktop shell's manager columns (javax.baja.workbench.mgr.MgrColumn): a column
// of a manager's table which reads a value from a row and, when editable, loads it into an edit
// row, makes its field editor and saves the edited value back to the row's component.
package javax.baja.workbench.mgr;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * MgrColumn is a column of a manager's table.
 */
public class MgrColumn
{
  /** The column's values may be edited. */
  public static final int EDITABLE = 1;
  /** The column is hidden until shown. */
  public static final int UNSEEN = 2;
  /** The column is shown in edits but not edited. */
  public static final int READONLY = 4;

  public MgrColumn(String name, int flags)
  {
    this.name = name;
    this.flags = flags;
  }

  public MgrColumn(String name)
  {
    this(name, 0);
  }

  public String getDisplayName() { return name; }

  public int getFlags() { return flags; }
  public void setFlags(int flags) { this.flags = flags; }

  public boolean isEditable() { return (flags & EDITABLE) != 0 && (flags & READONLY) == 0; }

  /** The column's value of the row. */
  public Object get(Object row) { return null; }

  /** The text shown for the row. */
  public String toDisplayString(Object row)
  {
    Object v = get(row);
    if (v == null) return "";
    if (v instanceof BObject) return ((BObject)v).toString(null);
    return v.toString();
  }

  /** The value an edit row starts from, or null when the column is not edited. */
  public BValue load(MgrEditRow row) { return null; }

  /** Save an edited value to the row's component. */
  public void save(MgrEditRow row, BValue value, Context cx) {}

  /** The facets the column's editor is made with. */
  public BFacets getFacets(MgrEditRow row) { return BFacets.NULL; }

  /**
   * The editor for the cell of the rows, made for the first row's value.
   */
  public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor currentEditor)
    throws Exception
  {
    return editorFor(rows, index, currentEditor);
  }

  BWbEditor editorFor(MgrEditRow[] rows, int index, BWbEditor currentEditor)
  {
    BValue val = rows[0].getCell(index);
    if (val == null) return null;
    BFacets facets = getFacets(rows[0]);
    BWbFieldEditor editor = BWbFieldEditor.makeFor(val, facets);
    if (currentEditor != null && currentEditor.getClass() == editor.getClass())
      editor = (BWbFieldEditor)currentEditor;
    editor.loadValue(val, facets);
    return editor;
  }

  /**
   * Put the editor's value into the cell of each row.
   */
  public void fromEditor(MgrEditRow[] rows, int index, BWbEditor editor)
    throws Exception
  {
    BValue val = (BValue)editor.saveValue();
    for (int i = 0; i < rows.length; ++i)
      rows[i].setCell(index, val);
  }

  public String toString() { return name; }

////////////////////////////////////////////////////////////////
// Prop
////////////////////////////////////////////////////////////////

  /**
   * Prop shows a property of the row.
   */
  public static class Prop
    extends MgrColumn
  {
    public Prop(String name, Property prop, int flags)
    {
      super(name, flags);
      this.prop = prop;
    }

    public Prop(Property prop, int flags)
    {
      this(prop.getDefaultDisplayName(null), prop, flags);
    }

    public Prop(Property prop)
    {
      this(prop, 0);
    }

    public Property getProperty() { return prop; }

    public Object get(Object row) { return ((BComplex)row).get(prop); }

    public BValue load(MgrEditRow row)
    {
      return ((BComplex)row.getTarget()).get(prop).newCopy();
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComplex target = (BComplex)row.getTarget();
      if (!target.get(prop).equivalent(value))
        target.set(prop, value.newCopy(), cx);
    }

    public BFacets getFacets(MgrEditRow row)
    {
      return ((BComplex)row.getTarget()).getSlotFacets(prop);
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor currentEditor)
    {
      return editorFor(rows, index, currentEditor);
    }

    Property prop;
  }

////////////////////////////////////////////////////////////////
// PropPath
////////////////////////////////////////////////////////////////

  /**
   * PropPath shows a property reached through a path of properties from the row.
   */
  public static class PropPath
    extends MgrColumn
  {
    public PropPath(String name, Property[] props, int flags)
    {
      super(name, flags);
      this.props = props;
    }

    public PropPath(Property[] props, int flags)
    {
      this(props[props.length - 1].getDefaultDisplayName(null), props, flags);
    }

    /** The component of an edit row the path starts from. */
    protected BComplex getTargetBase(MgrEditRow row) { return (BComplex)row.getTarget(); }

    /** The complex of a table row the path starts from. */
    protected BComplex getRowBase(Object row) { return (BComplex)row; }

    public Object get(Object row)
    {
      BComplex c = getRowBase(row);
      for (int i = 0; i < props.length - 1; ++i)
        c = (BComplex)c.get(props[i].getName());
      return c.get(props[props.length - 1].getName());
    }

    public BValue load(MgrEditRow row)
    {
      BComplex c = getTargetBase(row);
      for (int i = 0; i < props.length - 1; ++i)
        c = (BComplex)c.get(props[i].getName());
      return c.get(props[props.length - 1].getName()).newCopy();
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComplex c = getTargetBase(row);
      for (int i = 0; i < props.length - 1; ++i)
        c = (BComplex)c.get(props[i].getName());
      String p = props[props.length - 1].getName();
      if (!c.get(p).equivalent(value))
        c.set(p, value.newCopy(), cx);
    }

    protected Property[] props;
  }

////////////////////////////////////////////////////////////////
// Name, Type, Path
////////////////////////////////////////////////////////////////

  /**
   * Name shows the row's name; an edit renames the new or edited component.
   */
  public static class Name
    extends MgrColumn
  {
    public Name(int flags) { super("Name", flags); }
    public Name() { this(EDITABLE); }

    public Object get(Object row) { return ((BComponent)row).getName(); }

    public BValue load(MgrEditRow row) { return BString.make(row.getName()); }

    public void save(MgrEditRow row, BValue value, Context cx) { row.setName(value.toString()); }
  }

  /**
   * Type shows the display name of the row's type.
   */
  public static class Type
    extends MgrColumn
  {
    public Type(int flags) { super("Type", flags); }
    public Type() { this(0); }

    public Object get(Object row) { return ((BObject)row).getType().getDisplayName(null); }
  }

  /**
   * Path shows the slot path of the row.
   */
  public static class Path
    extends MgrColumn
  {
    public Path(int flags) { super("Path", flags); }

    public Object get(Object row)
    {
      SlotPath p = ((BComponent)row).getSlotPath();
      return p == null ? "" : SlotPath.unescape(p.toString());
    }
  }

  String name;
  int flags;
}
