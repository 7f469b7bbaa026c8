/*
 * Resolves a selector against a tree of NSS nodes and returns either a child NSS node or a
 * property value. Construction splits the selector into a path and collects the style classes
 * (stops starting with '.'), a style id (the first stop starting with '#') and the path's final
 * name as the tag. The widget constructor also merges in the widget's own classes and id. Each
 * lookup on a single node uses CSS-like precedence, where an id node beats class nodes and class
 * nodes beat a plain tag entry. select first walks down the path keeping the deepest match, then
 * falls back to walking up the parent chain. The result and foundBy fields are reset for each
 * select call; within a call foundBy carries over between levels, so a class match on an upper
 * node beats a plain tag entry on a lower one.
 */
package com.tridium.ui.theme.custom.nss.selector;

import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSException;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.style.IStylable;

/**
 * A NSSSelector is a node selector. For example:
 *
 * <p><code>
 *   .btn .disabled button
 * </code></p>
 */
public class NSSSelector
{
    ///////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////

    public NSSSelector(String selectorString)
    {
        this.path = new NSSPath(selectorString);
        styleClasses = getStyleClassList(path);
        styleId = getStyleId(path);
        tag = path.getName();
    }

    public NSSSelector(IStylable widget, String widgetSelector, String propertySelector)
    {
        // A null widget selector becomes "", and the leading space this leaves is dropped by the
        // tokenizer, so the path is just the property selector.
        this((widgetSelector == null ? "" : widgetSelector) + " " + propertySelector);
        // The widget's classes come first so that getClassNodes tries them before the classes
        // written in the selector. The widget's id replaces any '#' stop found in the path.
        this.styleClasses = getStyleClassList(widget);
        styleClasses.addAll(getStyleClassList(path));
        styleId = widget.getStyleId();
        tag = path.getName();
    }

    ///////////////////////////////////////////////////////////////
    // Public Selection Methods
    ///////////////////////////////////////////////////////////////

    /**
     * Selects NSS node or property.
     * First checks for trailing value using forward recursion.
     * If no node or property found, then looks backwards up the NSS tree to
     * find a match.
     */
    public Object select(NSS nss)
    {
        //First check for trailing values using forward recursion
        this.result = null;
        foundBy = -1;
        Object result = selectForward(nss, this.path);
        if (result == null)
        {
            //None found with forward recursion, so try backward recursion
            result = selectBackward(nss, path.getName());
        }
        return result;
    }

   /**
    * Backward (up NSS parent tree) recursion to find first match.
    */
   private Object selectBackward(NSS nss, String tag)
   {
      Object result = null;
      // Each ancestor is searched for the same tag. The walk stops at the first non-null value or
      // after the root, whose parent is null.
      while ((result == null) && (nss != null))
      {
         result = doSelectWithClassAndId(nss, tag);
         nss = nss.getParent();
      }
      return result;
   }

    /**
     * Forward recursion (down NSS tree) to find last trailing match.
     * If no trailing match found, the previously stored result is returned.
     */
    private Object selectForward(NSS nss, NSSPath path)
    {
        // Every level looks up the final tag, not the current head, and only descends through the
        // child named by the head. For path "a b c" it checks the current node for c, then the
        // node at key "a" for c, then that node's "b" child for c, and the deepest hit is kept.
        if (nss == null) return result;

        Object curr = doSelectWithClassAndId(nss, tag);
        if (curr != null) result = curr;
        // With no stops left there is nothing to descend into; returning here also avoids using
        // the name as a child key.
        if (path.size() == 0) return result;

        Object o = nss.get(path.getHead());
        if (o instanceof NSS)
        {
            path = path.removeHead();
            return selectForward((NSS) o, path);
        }
        return result;
    }

    /**
     * Select NSS node (not property).
     */
    public NSS selectNode(NSS nss)
    {
        Object value = select(nss);
        // A property value or a miss falls back to the node that was passed in, so this never
        // returns null unless nss is null.
        if (value instanceof NSS) return (NSS) value;
        return nss;
    }

    /**
     * Select property (not NSS node)
     */
    public Object selectProperty(NSS nss)
    {
        Object o = select(nss);
        return convertToProperty(o);
    }

    private Object convertToProperty(Object obj)
    {
        if (obj == null) return null;
        if (obj instanceof NSS)
        {
            // Asking for a property where the selector lands on a node is reported as an
            // NSSException rather than returned.
            throw new NSSException("NSS selector '" + path + "' references an NSS node, not a property.");
        }
        return obj;
    }

    ///////////////////////////////////////////////////////////////
    // Strict Selecting - Non tail version
    ///////////////////////////////////////////////////////////////

    private Object doSelectStrict(NSS nss, NSSPath path)
    {
        // Unlike selectForward, this looks up the current head at each level, and once the stops
        // run out the head is the name. Any intermediate value that is not an NSS makes the whole
        // lookup null.
        Object o = doSelectWithClassAndId(nss, path.getHead());
        if (path.size() == 0) return o;
        if (o instanceof NSS)
        {
            path = path.removeHead();
            return doSelectStrict((NSS)o, path);
        }
        return null;
    }


    /**
     * Selects by following every stop of the path from the given node,
     * without looking for trailing values or up the parent tree.
     */
    public Object selectStrict(NSS nss)
    {
        return doSelectStrict(nss, path);
    }

    ///////////////////////////////////////////////////////////////
    // Support Methods
    ///////////////////////////////////////////////////////////////

    private List<String> getStyleClassList(IStylable widget)
    {
        // The widget's declared style classes come first, followed by its automatic classes.
        List<String> styleClasses = StyleUtils.toStyleClassList(widget.getStyleClasses());
        styleClasses.addAll(StyleUtils.getAutoClasses(widget));
        return styleClasses;
    }

    /**
     * Get style class list.
     */
    private List<String> getStyleClassList(NSSPath path)
    {
        List<String> styleClasses = new ArrayList<String>();
        for(int i=0; i<path.size(); i++)
        {
            String tag = path.get(i);
            // Only the stops are scanned, not the name. The tokenizer never yields an empty token,
            // so charAt(0) always has a character. ".btn .disabled button" yields ["btn",
            // "disabled"].
            if (tag.charAt(0)=='.') styleClasses.add(tag.substring(1));
        }
        return styleClasses;
    }

    private String getStyleId(NSSPath path)
    {
        for(int i=0; i<path.size(); i++)
        {
            String tag = path.get(i);
            // The first '#' stop wins; a path with none leaves the id null.
            if (tag.charAt(0)=='#') return tag.substring(1);
        }
        return null;
    }

    private Object doSelectWithClassAndId(NSS node, String tag)
    {
        // The top-level lookup always applies specificity; only the class-node recursion turns it
        // off.
        return getFromNode(node, tag, true);
    }

    /**
     * Lookup a value for a node using CSS specificity rules:
     *
     * <table border="1">
     * <tr><td>Id</td><td>(1,0,0)</td></tr>
     * <tr><td>Class attribute</td><td>(0,1,0)</td></tr>
     * <tr><td>Element</td><td>(0,0,1)</td></tr>
     * <tr><td>Descendant combinators</td><td>(0,0,...)</td></tr>
     * </table>
     */
    private Object getFromNode(NSS node, String tagName, boolean useSpecificity)
    {
        Object result = null;

        //check for id
        NSS idNode = getIdNode(node);
        // A matching id node records BY_ID only if it has an entry for the tag. foundBy is reset
        // for each select call, so only the levels of this call gate the class and tag checks below.
        if (idNode != null)
        {
            result = idNode.get(tagName);
            if (result != null) foundBy = BY_ID;
        }

        //check for classes
        if ((result == null) && ((foundBy < BY_ID) || (!useSpecificity)))
        {
            List<NSS> classNodes = getClassNodes(node);

            for(int i=0; (i<classNodes.size()) && (result==null); i++)
            {
                // Each class node is searched with specificity off, so within it the id, nested
                // classes and plain tag are all tried. The first class node that has a value wins,
                // in styleClasses order.
                Object o = getFromNode(classNodes.get(i), tagName, false);
                if (o != null)
                {
                    result = o;
                    foundBy = BY_CLASS;
                }
            }
        }

        //Check for tag name
        if ((result == null) && ((foundBy < BY_CLASS) || (!useSpecificity)))
        {
            // This is the lowest-precedence case, a plain entry keyed by the tag on the node
            // itself.
            result = node.get(tagName);
            foundBy = BY_TAG;
        }

        return result;
    }

    /**
     * Get the id node. For example, #widget-id
     */
    private NSS getIdNode(NSS node)
    {
        if (styleId != null)
        {
            // The id node is stored under "#" plus the id; a non-node value at that key is
            // ignored.
            Object o = node.get("#" + styleId);
            if (o instanceof NSS) return (NSS)o;
        }
        return null;
    }

    /**
     * Get the nodes associated with the style classes.
     * For example: .bt-number_edit .bt-graphic
     */
    private List<NSS> getClassNodes(NSS node)
    {
        List<NSS> classNodes = new ArrayList<NSS>();
        for(int i=0; i<styleClasses.size(); i++)
        {
            // Class nodes are stored under "." plus the class name; keys with missing or non-node
            // values are skipped.
            Object o = node.get("." + styleClasses.get(i));
            if (o instanceof NSS)
            {
                classNodes.add((NSS)o);
            }
        }
        return classNodes;
    }

    ///////////////////////////////////////////////////////////////
    // Member Variables
    ///////////////////////////////////////////////////////////////

    private List<String> styleClasses;
    private String styleId;
    private String tag;
    /**
     * Holds the deepest match found so far by selectForward and is returned when the descent
     * stops.
     */
    private Object result;
    /**
     * Starts at -1, below BY_TAG, so no level has been reached yet.
     */
    private int foundBy = -1; //see below
    private NSSPath path;

    //when searching for class and id, we must use css specificity
    //rules (we keep track of highest precedent value) by using
    //one of the following int vars.
    private static final int BY_ID     = 2;
    private static final int BY_CLASS  = 1;
    private static final int BY_TAG    = 0;
}
