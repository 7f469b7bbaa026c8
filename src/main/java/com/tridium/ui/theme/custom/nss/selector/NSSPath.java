/*
 * Parses a whitespace-separated selector into an ordered list of leading stops plus one final
 * name, and lets callers walk that path a stop at a time. removeHead returns a new path without
 * the first stop but with the same name, so recursive lookups can consume stops until size is zero
 * and only the name is left.
 */
package com.tridium.ui.theme.custom.nss.selector;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A NSSPath is a name selector. For example:
 * 
 * <p><code>
 *   .btn .disabled button
 * </code></p>
 */
public class NSSPath 
{
	///////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////
    
    private NSSPath()
    {
    }
    
    public NSSPath(String selectorString)
    {
        // The tokenizer splits on any default whitespace. Every token except the last becomes a
        // stop, and the last becomes the name, so ".btn .disabled button" gives stops [".btn",
        // ".disabled"] and name "button". A blank string leaves no stops and keeps the field's
        // initial name.
        StringTokenizer tok = new StringTokenizer(selectorString);
        while (tok.hasMoreTokens())
        {
          String token = tok.nextToken();
          if (tok.hasMoreTokens())
          {
        	  this.stops.add(token);
          }
          else
          {
        	  this.name = token;
          }
        }
    }    

    ///////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////
	
    /**
     * Removes head and returns remainder of path.
     */
	public NSSPath removeHead()
	{
		List<String> newStops = new ArrayList<String>();
		for (int i=1; i<stops.size(); i++)
		{
			newStops.add(stops.get(i));
		}
		
		// The new path gets its own list, so the receiver's stops are left as they were; with no
		// stops the copy simply has none.
		NSSPath newPath = new NSSPath();
		newPath.stops = newStops;
		newPath.name = this.name;
		return newPath;
	}
	
	public String get(int i)
	{
		return stops.get(i);
	}
	
	public String getHead()
	{
		// Once every stop has been removed the head is the name, so a path of size zero still has
		// a head.
		if (stops.isEmpty()) return getName();
		return stops.get(0);
	}
	
	public int size()
	{
		return stops.size();
	}
	
	public String getName()
	{
		return name;
	}
	
	@Override
	public String toString()
	{
		// Tokens are rebuilt with single spaces, so runs of whitespace in the input come back as
		// one space.
		StringBuffer result = new StringBuffer("");
		for (int i=0; i<stops.size(); i++)
		{
			result.append(stops.get(i) + " ");
		}
		
		result.append(name);
		return result.toString();
	}
	
	///////////////////////////////////////////////////////////////
	// Member Variables
	///////////////////////////////////////////////////////////////
	
    private List<String> stops = new ArrayList<String>();
    private String name = "";
}
