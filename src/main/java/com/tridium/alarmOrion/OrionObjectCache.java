/*
 * Holds up to maxSize Orion objects by key in a map, with a linked list ordering keys from most to
 * least recently used. Put and get move a key to the front, and eviction removes keys from the
 * back. Every change to the map or list holds the map's lock.
 */
package com.tridium.alarmOrion;

import com.tridium.orion.BIOrionObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Cache of Orion objects that drops the least recently used entries first.
 *
 */
public class OrionObjectCache
{

//region Constructors

  public OrionObjectCache()
  {
    this(16);
  }

  public OrionObjectCache(int maxSize)
  {
    this.maxSize = maxSize;
  }

//endregion

//region Info

  public int getSize()
  {
    return list.size();
  }

  public int getMaxSize()
  {
    return maxSize;
  }
//endregion

//region Functionality
  public void setMaxSize(int maxSize)
  {
    this.maxSize = maxSize;

    synchronized (map)
    {
      while (list.size() > maxSize)
      {
        map.remove(list.getLast());
        list.removeLast();
      }
    }
  }

  public void put(Object key, BIOrionObject ref)
  {
    synchronized (map)
    {

      if (!map.containsKey(key))
      {
        // Eviction runs only for a new key, and only while the list is non-empty, so a maxSize of
        // zero still keeps the newest entry. Example with maxSize 2: put a and b gives [b, a]; get
        // a gives [a, b]; put c evicts b, giving [c, a].
        while (!list.isEmpty() && list.size() >= maxSize)
        {
          map.remove(list.getLast());
          list.removeLast();
        }

        map.put(key, ref);
        list.addFirst(key);

        return;
      }
    }

    // An existing key gets the new value and moves to the front through remove then put.
    update(key, ref);
  }

  public void update(Object key, BIOrionObject ref)
  {
    remove(key);

    put(key, ref);
  }

  public BIOrionObject get(Object key)
  {
    synchronized (map)
    {
      if (!map.containsKey(key))
        return null;
      else
      {
        list.remove(key);
        list.addFirst(key);
      }
    }

    return map.get(key);
  }

  public BIOrionObject remove(Object key)
  {
    synchronized (map)
    {
      if (!map.containsKey(key))
        return null;

      BIOrionObject ref = map.get(key);
      list.remove(key);
      map.remove(key);

      return ref;
    }
  }

  public void removeAll()
  {
    synchronized (map)
    {
      map.clear();
      list.clear();
    }
  }

  public boolean contains(Object key)
  {
    synchronized (map)
    {
      return map.containsKey(key);
    }
  }
//endregion

//region State

  protected Map<Object, BIOrionObject> map = new HashMap<>();
  protected LinkedList<Object> list = new LinkedList<>();
  protected int maxSize;
//endregion
}
