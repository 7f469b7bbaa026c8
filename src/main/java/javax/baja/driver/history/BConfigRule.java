package javax.baja.driver.history;

import java.util.Vector;

import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A ConfigRule matches history ids by device and history name
 * patterns and supplies the config of an imported history.
 *
 */
public class BConfigRule
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "devicePattern"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>devicePattern</code> property.
   * @see javax.baja.driver.history.BConfigRule#getDevicePattern
   * @see javax.baja.driver.history.BConfigRule#setDevicePattern
   */
  public static final Property devicePattern = newProperty(0, "*", null);

  /**
   * Get the <code>devicePattern</code> property.
   * @see javax.baja.driver.history.BConfigRule#devicePattern
   */
  public String getDevicePattern() { return getString(devicePattern); }

  /**
   * Set the <code>devicePattern</code> property.
   * @see javax.baja.driver.history.BConfigRule#devicePattern
   */
  public void setDevicePattern(String v) { setString(devicePattern, v, null); }

////////////////////////////////////////////////////////////////
// Property "historyNamePattern"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>historyNamePattern</code> property.
   * @see javax.baja.driver.history.BConfigRule#getHistoryNamePattern
   * @see javax.baja.driver.history.BConfigRule#setHistoryNamePattern
   */
  public static final Property historyNamePattern = newProperty(0, "*", null);
  
  /**
   * Get the <code>historyNamePattern</code> property.
   * @see javax.baja.driver.history.BConfigRule#historyNamePattern
   */
  public String getHistoryNamePattern() { return getString(historyNamePattern); }
  
  /**
   * Set the <code>historyNamePattern</code> property.
   * @see javax.baja.driver.history.BConfigRule#historyNamePattern
   */
  public void setHistoryNamePattern(String v) { setString(historyNamePattern, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigRule.class);

////////////////////////////////////////////////////////////////
// Util
////////////////////////////////////////////////////////////////

  /**
   * Static method to return default rule
   * consisting of an unlimited capacity
   * and a rolling full policy.
   */
  public static BConfigRule makeDefault()
  {
    BConfigRule rule = new BConfigRule();
    rule.add("capacity", BCapacity.UNLIMITED);
    rule.add("fullPolicy", BFullPolicy.roll);
    return rule;
  }
  
  /**
   * Return true if the history Id matches this config
   * rule.
   */ 
  public boolean isMatch(BHistoryId id)
  {
    if (dp == null) dp = new Pattern(getDevicePattern());
    if (np == null) np = new Pattern(getHistoryNamePattern());
    return dp.isMatch(id.getDeviceName()) && np.isMatch(id.getHistoryName());
  }
  
  /**
   * Copy the remote config and apply this rule's
   * properties to the copy.
   */
  public BHistoryConfig makeConfig(BHistoryConfig c)
  {
    BHistoryConfig localCfg = (BHistoryConfig)c.newCopy(true);
    Property[] props = this.loadSlots().getPropertiesArray();
    for(int i=0; i<props.length; ++i)
    {
      Property p = props[i];
      if (p == devicePattern || p == historyNamePattern) continue;
      Property existing = localCfg.loadSlots().getProperty(p.getName());
      if (existing != null)
        localCfg.set(existing, get(p));
      else
        localCfg.add(p.getName(), get(p).newCopy(true), getFlags(p), getSlotFacets(p), null);
    }
    return localCfg;
  }
  
////////////////////////////////////////////////////////////////
// Pattern implementation
////////////////////////////////////////////////////////////////

  private static class Pattern
  {   
    private char[][] pattern;
    private boolean matchAll;
    Pattern(String st)
    {
      init(st.toCharArray());
    }
    
    private void init(char[] pattern)
    {
      matchAll = true;
      for (int i = 0; i < pattern.length; ++i) 
      { 
        if (pattern[i] == WILD_ANY || pattern[i] == WILD_MANY) continue; 
        matchAll = false;
        break; 
      }
      // if all wildcards, quick case
      if (matchAll) return;

      // keep track of sequence whenever we hit a wildcard character
      Vector<String> v = new Vector<String>();
      
      StringBuffer temp = new StringBuffer(16);
      for (int i = 0; i < pattern.length; ) 
      {
        // handle escape sequence
        if (pattern[i] == ESCAPE)
        {
          // each literal group starts with a placeholder
          // character that matching skips
          if (temp.length() == 0) temp.append(' ');
          
          if (i < pattern.length-1) 
          {
            char next = pattern[i+1];
            if (next == WILD_ANY || next == WILD_MANY || next == WILD_ONE || next == ESCAPE)
              temp.append(next);
            else if (next == 'n')
              temp.append('\n');
            else if (next == 'r')
              temp.append('\r');
            else if (next == 't')
              temp.append('\t');
            else
              throw new IllegalArgumentException("Invalid escape sequence: " + ESCAPE  + next);
            i += 2;
            continue;
          }
          else
          {
            throw new IllegalArgumentException("Invalid escape sequence: " + ESCAPE);
          }
        }
        
        if (pattern[i] == WILD_ANY || pattern[i] == WILD_MANY || pattern[i] == WILD_ONE)
        {
          if (pattern[i] == WILD_ONE)
          {
            if (temp.length() == 0) temp.append(' ');
            temp.append(ONE_CHAR);
            i++;
            continue;
          }
          
          // close the current literal group
          if (temp.length() > 0) v.addElement(temp.toString());
          
          // marker for a wildcard group
          v.addElement("*");
          
          while(i < pattern.length && (pattern[i] == WILD_ANY || pattern[i] == WILD_MANY)) i++;
          temp.setLength(0);
          continue;
        }
        if (temp.length() == 0) temp.append(' ');
        temp.append(pattern[i++]);
      }
      
      if (temp.length() > 0) v.addElement(temp.toString());
      this.pattern = new char[v.size()][];
      for (int i=0; i < v.size(); ++i)
        this.pattern[i] = v.elementAt(i).toCharArray();
    }
    
    public boolean isMatch(String st)
    {
      if (matchAll) return true;
      
      char[] stArray = st.toCharArray();
      int sIdx = 0;
      int mark = 0;
      int max = stArray.length;
      boolean maybe = false;
    
      if (max == 0) return pattern.length == 0;
      
      for (int pIdx = 0; pIdx < pattern.length; ++pIdx)
      {
        // a trailing wildcard group matches the rest; otherwise
        // the next literal group may start anywhere
        if (pattern[pIdx][0] == WILD_MANY) 
        { 
          if (pIdx == pattern.length-1) return true; 
          maybe = true; 
          continue; 
        }
      
        if (sIdx >= max) return false;
        while(sIdx < max)
        {
          mark = sIdx;
          int ePIdx = 1;
          for (; sIdx < max && ePIdx < pattern[pIdx].length; ++sIdx, ++ePIdx)
          {
            if (pattern[pIdx][ePIdx] != ONE_CHAR && pattern[pIdx][ePIdx] != stArray[sIdx]) 
              break;
          }
    
          if (ePIdx == pattern[pIdx].length)
          { 
            // we have matched the rest of pattern
            if (pIdx == pattern.length-1) 
            {
              if (sIdx == max) return true; 
              if (maybe) 
              {
                // retry the last group against the end of the string
                sIdx = max - (pattern[pIdx].length -1);
                continue;
              }
              return false;
            }
          
            // else we move on to the next group
            maybe = false;
            break; 
          }
          
          if (sIdx == max) return false;
          if (!maybe) return false;
          sIdx = mark+1;
          if (sIdx == max) return false;
        }
      }
      return false;
    }
  }
  private static final char WILD_MANY = '*';
  private static final char WILD_ANY = '%';
  private static final char WILD_ONE = '_';
  private static final char ONE_CHAR = (char)0;
  private static final char ESCAPE = '\\';
  
  private Pattern dp, np; 

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////
  
  /**
   * Clear the pattern cache when a pattern property is changed.
   * This clears the cache so that it will be regenerated with the
   * new property values.
   */
  public void changed(Property p, Context cx)
  {
    if (p == devicePattern) dp = null;
    if (p == historyNamePattern) np = null;
  }
}
