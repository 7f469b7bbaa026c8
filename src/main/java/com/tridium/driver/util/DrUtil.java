package com.tridium.driver.util;

import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Type;

/**
 * DrUtil is a collection of miscellaneous static methods.
 *
 */
public class DrUtil
{
  
  /**
  * Find an ancestor of an object.
  *
  * @param child The component to get the parent of
  * @param parentType The type of the parent
  * 
  * @return BComplex of the parent if found, or null if not.
  * 
  */
  public static BComplex getParent(BComplex child, Type parentType)
  {
    BComplex parent = child.getParent();
    while (parent != null)
    {
      if (parent.getType().is(parentType))
        return parent;

      parent = parent.getParent(); //check next one up
    }
  
    return null;   
  }
  

  /**
  * Get all members in the component tree
  * of a particular class.
  * 
  * @param root The component to search under
  * @param cls The class to match
  * 
  * @return An object array of all descendants that are
  * of a type that implements a particular class.
  */
  public static Object[] getDecendantsByClass(BComponent root, Class<?> cls)
  {
    Array a = new Array(cls);
    getDecendantsByClass(a, root, cls);
    return a.trim();
  }
  
  private static void getDecendantsByClass(Array array, BComplex component, Class<?> c)
  {
    for(SlotCursor<Property> sc = component.getProperties(); sc.next();)
    {
      BValue v = sc.get();
      if (c.isInstance(v)) array.add(v);
      if (v instanceof BComplex) getDecendantsByClass(array, (BComplex)v, c);
    }    
  }
    
  /**
  * Sleep for the given number of milliseconds, ignoring any exception
  * thrown by Thread.sleep().
  */
  public static void wait(int mSeconds)
  {
    try
    {
      Thread.sleep(mSeconds);
    }
    catch(Exception e) { }
  }

  public static String timeStamp()
  {
    BAbsTime absTime = BAbsTime.make(System.currentTimeMillis());
    return absTime.toTimeString(showMilliSecs);
  }

  public static final BFacets showMilliSecs = BFacets.make("showSeconds", BBoolean.TRUE, "showMilliseconds", BBoolean.TRUE);
}
