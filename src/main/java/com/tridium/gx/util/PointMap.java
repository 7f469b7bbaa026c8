package com.tridium.gx.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.baja.gx.IPoint;
import javax.baja.gx.Point;

/**
 * PointMap is a quick and dirty generic Point -> Object map implementation.
 * In order to deal with inexact coordinates being passed in to get the 
 * object, you must configure the PointMap with an acceptable search radius.
 * If a point is not found within the search radius, null is returned.
 */
public class PointMap
{
  /**
   * Constructor.  Define the search radius tothe distance
   * from the requested point which can be used to do the lookup.  If
   * a point is not found within the search radius, then null is returned.
   */
  public PointMap(int searchRadius)
  {
    this.searchRadius = searchRadius;
    this.xTree = new TreeMap<PointKey, Map<PointKey, Object>>();
  }
  
  /**
   * Put a point/object mapping into the PointMap.
   * If the point already exists, then old value is replaced and returned.
   */
  public Object put(double px, double py, Object object)
  {
    PointKey xKey = new PointKey((int)px, searchRadius);
    PointKey yKey = new PointKey((int)py, searchRadius);
    
    Map<PointKey, Object> yTree = xTree.get(xKey);
    if (yTree == null) 
      xTree.put(xKey, yTree = new TreeMap<PointKey, Object>());
    return yTree.put(yKey, object);
  }
  
  /**
   * Return the object from the PointMap associated with the
   * specified coordinates. null is returned if no object
   * matches the requested coordinates within the search radius.
   */
  public Object get(double px, double py)
  {
    PointKey xKey = new PointKey((int)px, searchRadius);
    PointKey yKey = new PointKey((int)py, searchRadius);
    
    Map<PointKey, Object> yTree = xTree.get(xKey);
    if (yTree == null) return null;
    return yTree.get(yKey);
  }
  
  /**
   * Return all of the points/keys present in the PointMap as a
   * Point array.
   */
  public IPoint[] getKeys()
  {
    ArrayList<Point> keys = new ArrayList<Point>();
    for(Iterator<PointKey> itx = xTree.keySet().iterator(); itx.hasNext(); )
    {
      PointKey xKey = itx.next();
      Map<PointKey, Object> yTree = xTree.get(xKey);
      for(Iterator<PointKey> ity = yTree.keySet().iterator(); ity.hasNext(); )
      {
        PointKey yKey = ity.next();
        keys.add(new Point(xKey.val, yKey.val));
      }
    }
    return keys.toArray(new Point[0]);
  }
  
  /**
   * Return all of the objects/values present in the PointMap as a
   * Object array.
   */
  public Object[] getValues()
  {
    ArrayList<Object> values = new ArrayList<Object>();
    for(Iterator<PointKey> itx = xTree.keySet().iterator(); itx.hasNext(); )
    {
      PointKey xKey = itx.next();
      Map<PointKey, Object> yTree = xTree.get(xKey);
      for(Iterator<PointKey> ity = yTree.keySet().iterator(); ity.hasNext(); )
      {
        PointKey yKey = ity.next();
        values.add(yTree.get(yKey));
      }
    }
    return values.toArray(new Object[0]);
  }
  
  private class PointKey implements Comparable<PointKey>
  {
    private PointKey(int val, int fudgeFactor)
    {
      this.val = val;
      this.fudgeFactor = fudgeFactor;
    }
    
    public int compareTo(PointKey o)
    {
      PointKey treeKey = o;
      if (Math.abs(val-treeKey.val) <= fudgeFactor) return 0;
      return val-treeKey.val;
    }
    
    @Override
    public boolean equals(Object obj)
    {
      return compareTo((PointKey)obj) == 0;
    }
    
    @Override
    public int hashCode()
    {
      return Objects.hash(val, fudgeFactor);
    }
    
    int val, fudgeFactor;
  }
  
  private int searchRadius;
  private Map<PointKey, Map<PointKey, Object>> xTree;
}
