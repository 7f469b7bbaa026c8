package javax.baja.space;

import javax.baja.sys.BComponent;

/**
 * Mark is a set of values with names, marked to be copied,
 * moved or dragged.
 */
public class Mark
{
  public Mark(Object[] values, String[] names)
  {
    this.values = values.clone();
    this.names = names.clone();
  }

  public Object[] getValues() { return values.clone(); }

  public String[] getNames() { return names.clone(); }

  /**
   * The text form: one line per value, the ord of a mounted
   * component, else the value's name.
   */
  public String toStringFormat()
  {
    StringBuilder s = new StringBuilder();
    for (int i=0; i<values.length; ++i)
    {
      if (i > 0) s.append('\n');
      Object v = values[i];
      if (v instanceof BComponent && ((BComponent)v).isMounted()) s.append(((BComponent)v).getAbsoluteOrd());
      else s.append(names[i]);
    }
    return s.toString();
  }

  private final Object[] values;
  private final String[] names;
}
