package com.tridium.ui.theme.custom.nss;

import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import javax.baja.ui.style.IStylable;

import com.tridium.ui.theme.custom.nss.selector.NSSSelector;

/**
 * NSS is one node of a parsed stylesheet: a map from a tag name
 * to its value, which is either a typed property value or a
 * child node.  Each node knows its parent and its name, so that
 * selectors may search outward from it.
 */
public class NSS
  extends LinkedHashMap<String, Object>
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * A root node.
   */
  public NSS()
  {
    this(null, null);
  }

  /**
   * A child node named name under parent.
   */
  public NSS(NSS parent, String name)
  {
    this.parent = parent;
    this.name = name;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * The tag name of this node, null for the root.
   */
  public String getName() { return name; }

  /**
   * The enclosing node, null for the root.
   */
  public NSS getParent() { return parent; }

  /**
   * The names from the root down to this node, separated by spaces.
   */
  public String getSelector()
  {
    if (parent == null) return name == null ? "" : name;
    String p = parent.getSelector();
    if (name == null) return p;
    return p.length() == 0 ? name : p + " " + name;
  }

  /**
   * Does this node hold a value for the tag.
   */
  public boolean has(String tag)
  {
    return containsKey(tag);
  }

  /**
   * Set the value at the space separated path, making the nodes
   * on the way, unless a value is there already.  The value is
   * typed by the last tag name.
   */
  public void ensure(String path, String value)
  {
    StringTokenizer tok = new StringTokenizer(path, " \t");
    NSS node = this;
    String tag = tok.nextToken();
    while (tok.hasMoreTokens())
    {
      Object o = node.get(tag);
      if (o == null)
      {
        NSS child = new NSS(node, tag);
        node.put(tag, child);
        o = child;
      }
      if (!(o instanceof NSS)) return;
      node = (NSS)o;
      tag = tok.nextToken();
    }
    if (!node.containsKey(tag))
      node.put(tag, NSSUtils.makeValueByTag(tag, value));
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  /**
   * The property value the selector finds from this node, or null.
   */
  public Object select(String selector)
  {
    return new NSSSelector(selector).select(this);
  }

  /**
   * The property value for the widget's classes and id under the
   * widget selector, or null.
   */
  public Object select(IStylable widget, String widgetSelector, String propertySelector)
  {
    return new NSSSelector(widget, widgetSelector, propertySelector).select(this);
  }

  /**
   * The property value at exactly the selector's path, or null.
   */
  public Object selectStrict(String selector)
  {
    return new NSSSelector(selector).selectStrict(this);
  }

  public Object selectStrict(IStylable widget, String widgetSelector, String propertySelector)
  {
    return new NSSSelector(widget, widgetSelector, propertySelector).selectStrict(this);
  }

  /**
   * The property value the selector finds from this node, or null;
   * an NSSException if the selector lands on a node.
   */
  public Object selectProperty(String selector)
  {
    return new NSSSelector(selector).selectProperty(this);
  }

  /**
   * The child node the selector finds, or null.
   */
  public NSS selectNode(String selector)
  {
    return new NSSSelector(selector).selectNode(this);
  }

////////////////////////////////////////////////////////////////
// Identity
////////////////////////////////////////////////////////////////

  /**
   * Nodes are equal only to themselves: a node's place in the tree
   * matters as much as its contents.
   */
  public boolean equals(Object o) { return this == o; }

  public int hashCode() { return System.identityHashCode(this); }

  public String toString() { return getSelector() + " " + super.toString(); }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final long serialVersionUID = 1L;

  private final NSS parent;
  private final String name;
}
