package javax.baja.ui.options;

import java.util.ArrayList;

import javax.baja.nre.util.IFilter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMruOptions stores the most recently used history for
 * any named MRU field.
 */
public class BMruOptions
  extends BOptions
{

  /**
   * @return the Type for this Object.
   */
  public Type getType() { return TYPE; }
  /**
   *  The Type for this Object.
   */
  public static final Type TYPE = Sys.loadType(BMruOptions.class);

  /**
   * Get the MRU options for the normalized name.
   */
  public static BMruOptions make(String name)
  {
    BOptions parent = BMruOptions.load("mru", BOptions.TYPE);
    BMruOptions options = (BMruOptions)parent.get(name);
    if (options == null)
    {
      parent.add(name, options = new BMruOptions());
    }
    return options;
  }

  public BOptions getParentOptions() { return (BOptions)getParent(); }

  public void save()
  {
    getParentOptions().save();
  }

  public void save(String value)
  {
    // normalize entrys to BString objects and remove any duplicates
    BString bstr = BString.make(value);
    Property[] props = getPropertiesArray();
    for(int i=0; i<props.length; ++i)
      if (bstr.equals(get(props[i])))
        remove(props[i]);

    // add the current entry
    add(null, bstr);

    // remove all but the most recent 15 entries
    props = getPropertiesArray();
    int index = 0;
    while(props.length - index > 15)
      remove(props[index++]);

    // save
    save();
  }


  /**
   * Get the complete array MRU history of options.
   */
  public String[] getHistory()
  {
    return getHistory(null);
  }

  public String[] getHistory(IFilter filter)
  {
    BString[] bstr = getChildren(BString.class);

    // Reverse list order to be most recent first
    // and filter all items through the filter.
    // If null filter, accept all items.
    ArrayList<String> list = new ArrayList<String>();
    for(int i=0; i<bstr.length; ++i)
    {
      String temp = bstr[i].getString();
      if (filter==null || filter.accept(temp))
        list.add(0, temp);
    }
    return list.toArray(new String[list.size()]);
  }

  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BOptions;
  }

}
