package javax.baja.ui.list;

import java.util.ArrayList;

import javax.baja.gx.BImage;

public class DefaultListModel
  extends ListModel
{
  /**
   * Get the total number of items in the list.
   */
  public int getItemCount()
  {
    return items.size();
  }

  /**
   * Return the zero based index of the item with the
   * specified value, or return -1 if not found.
   */
  public int indexOfItem(Object value)
  {
    for(int i=0; i<items.size(); ++i)
      if (items.get(i).value.equals(value))
        return i;
    return -1;
  }

  /**
   * Get the value for the specified zero based index.
   */
  public Object getItem(int index)
  {
    return items.get(index).value;
  }

  /**
   * Get the icon for the specified zero based index.
   */
  public BImage getItemIcon(int index)
  {
    return items.get(index).icon;
  }
  
  /**
   * Add an item to the list.
   */
  public void addItem(BImage icon, Object value)
  {
    items.add(new Item(icon, value));
    updateList();
  }

  /**
   * Insert an item at the specified zero based index.
   */
  public void insertItem(int index, BImage icon, Object value)
  {
    items.add(index, new Item(icon, value));
    updateList();
  }
  
  /**
   * Set the icon and item at the specified zero based index.
   */
  public void setItem(int index, BImage icon, Object value)
  {
    items.set(index, new Item(icon, value));
    updateList();
  }

  /**
   * Remove an item with the specified value.
   */
  public void removeItem(Object value)
  {
    for(int i=0; i<items.size(); ++i)
    {
      if (items.get(i).value.equals(value))
      {
        items.remove(i);
        updateList();
        return;
      }
    }
  }
  
  /**
   * Remove an item at the specified zero based index.
   */
  public void removeItem(int index)
  {
    items.remove(index);
    updateList();
  }

  /**
   * Remove all the items from the list.
   */
  public void removeAllItems()
  {
    items.clear();
    updateList();
  }

//////////////////////////////////////////////////////////////////////////
// Item
//////////////////////////////////////////////////////////////////////////
  
  public static class Item
  {
    public Item(BImage icon, Object value)
    {
      this.icon  = icon;
      this.value = value;
    }
    public Item(Object value)
    {
      this.value = value;
    }
    public BImage icon;
    public Object value;
  }
  
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  protected ArrayList<Item> items = new ArrayList<Item>();
}
