/*
 * Lets a subclass rebuild an old object whose properties or hierarchy no longer match its
 * replacement, with static helpers to do the work. The helpers walk a path of property names down
 * nested complexes to read a leaf value as a string, int or float. They also create an instance
 * from a module and type name, and copy same-named children from an old complex into a new one.
 */
package com.tridium.driver.upgrade;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BModule;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * Extending this class gives a programmatic mechanism for upgrading an old
 * object whose properties or hierarchy do not match up with the new one.
 */
public class Upgrade
{
  /**
   * Returns null if no upgrade possible.
   */
  public BValue upgrade(BValue orig, BValue replace)
  {
    // By default no upgrade is possible, so the caller gets null.
    return null;
  }
  
  public String[] upgradableClasses()
  {
    return null;
  }

  public static BValue getValue(BComplex current, String[] path)
  {
    // Descends through every name except the last, casting each step to BComplex; for
    // {"a","b","c"} it enters a, then b, and returns c. The path must hold at least one name.
    for(int i = 0; i<path.length-1; i++)
    {
      current = (BComplex)current.get(path[i]);
    }
    return current.get(path[path.length-1]);
  }
  
  public static String getString(BComplex current, String[] path)
  {
    // Throws ClassCastException if the leaf is not a BString; the int and float readers behave the
    // same way.
    BString s = (BString)getValue(current, path);
    return s.getString();
  }
  
  public static int getInt(BComplex current, String[] path)
  {
    BInteger i = (BInteger) getValue(current, path);
    return i.getInt();
  }
  
  public static float getFloat(BComplex current, String[] path)
  {
    BFloat f = (BFloat) getValue(current, path);
    return f.getFloat();
  }

  public static BValue getInstance(String modName, String tName)
  {
    try
    {
      // Any failure while loading, looking up, instantiating or casting is printed and turns into
      // a null result.
      BModule m = Sys.loadModule(modName);
      Type t = m.getType(tName);
      Object o = t.getInstance();
      return (BValue) o;
    }    
    catch(Exception ex)
    {
      ex.printStackTrace();
    } 
    return null;
  }
  
  public static void copyChildren(BComplex oldComplex, BComplex newComplex)
  {
    Property[] properties = oldComplex.getPropertiesArray();
    for(int i = 0; i<properties.length; i++)
    {
      Property oldP = properties[i];
      BValue oldV = oldComplex.get(properties[i]);
      if (oldV == null) continue;
      // Properties are matched by name, so old ones with no counterpart are dropped.
      Property newP = newComplex.getProperty(oldP.getName());
      if (newP != null)
      {
        // Simple values are set as they are; complex values are set as a copy, not as the old
        // object.
        if (oldV.isSimple())
          newComplex.set(newP, oldV);
        else
          newComplex.set(newP, oldV.newCopy(true));
      }     
    }
  }
}
