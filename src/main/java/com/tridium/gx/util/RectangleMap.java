/*
 * Speeds up point hit-testing over rectangles by splitting a fixed region into a grid of buckets.
 * put files an object in every bucket its rectangle overlaps. get then reads only the one bucket
 * under the point and keeps the entries whose rectangle really contains it.
 */
package com.tridium.gx.util;

import java.util.ArrayList;

import javax.baja.gx.RectGeom;

/**
 * RectangleMap is the model is a bucket based map of rectangle bounds to an object
 */
public class RectangleMap
{
  public RectangleMap(int x, int y, int w, int h, int bucketWidth, int bucketHeight)
  {
    this.bounds = new RectGeom(x, y, w, h);
    
    this.bucketWidth = bucketWidth;
    this.bucketHeight = bucketHeight;
    // The +1 gives a bucket for the partial last cell: a width of 100 with bucketWidth 30 gives
    // 100/30+1 = 4 columns.
    xb = (int)bounds.width / bucketWidth+1; 
    yb = (int)bounds.height / bucketHeight+1;
    buckets = new ArrayList[xb][yb];
  }

  public void put(int x, int y, int w, int h, Object obj)
  {
    RectGeom comp = new RectGeom(x, y, w, h);

    // The loop runs over every column and row from the rectangle's left/top edge through its
    // right/bottom edge, so a rectangle at x=25 with width 10 and bucketWidth 30 lands in columns
    // 0 and 1.
    for(int a=(int)(comp.x - bounds.x) / bucketWidth; a <=(comp.x - bounds.x + comp.width)/bucketWidth; a++)
      for(int b=(int)(comp.y - bounds.y) / bucketHeight; b <=(comp.y - bounds.y + comp.height)/bucketHeight; b++)
      {
        // Parts of a rectangle that fall outside the map's bounds are skipped, not stored.
        if (a < 0 || a >=xb || b <  0 || b >= yb) continue;
        
        ArrayList<Group> bucket = buckets[a][b];
        if (bucket == null)
          buckets[a][b] = bucket = new ArrayList<Group>();
        bucket.add(new Group(comp, obj));
      }
  }

  public Object[] get(int x, int y)
  {
    // A point outside the bounds returns null before any bucket index is computed.
    if (!bounds.contains(x, y)) return null;
    
    ArrayList<Group> bucket = buckets[(int)(x - bounds.x)/bucketWidth][(int)(y - bounds.y)/bucketHeight];
    if (bucket == null) return null;

    ArrayList<Object> list = new ArrayList<Object>();
    for(int i=0; i<bucket.size(); i++)
    {
      Group g = bucket.get(i);
      if (g.rect.contains(x, y)) list.add(g.obj);
    }

    // null, not an empty array, signals that nothing contains the point.
    return list.size() == 0
      ? null
        : list.toArray(new Object[list.size()]);
  }

  private static class Group
  {
    private Group(RectGeom rect, Object obj)
    {
      this.rect = rect;
      this.obj = obj;
    }

    private RectGeom rect;
    private Object obj;
  }
  
  private RectGeom bounds;
  private int bucketWidth, bucketHeight;
  private int xb, yb;
  
  private ArrayList<Group>[][] buckets;
}
