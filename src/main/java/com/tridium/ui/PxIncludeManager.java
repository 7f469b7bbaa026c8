/*
 * Loads the widget trees that Px include widgets display, either through a shared cache worked by
 * a background thread or by decoding the Px file on every request. The static initializer reads
 * two system properties: one picks the strategy and the other adds to the list of widget types
 * that must never be cached. Both strategies resolve the include's ord against its base ord,
 * decode or copy a widget tree, stamp the base ord on every widget, substitute the include's
 * variables into ord properties, and hand the result back through the include's fw call.
 */
package com.tridium.ui;

import com.tridium.sys.Nre;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.SortUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxProperty;
import javax.baja.util.Queue;

public final class PxIncludeManager
{
  /**
   * With the widget cache this only queues the include, so the tree arrives later from the worker
   * thread. With no caching, the whole decode runs on the calling thread.
   */
  public static void load(BPxInclude include)
  {
    pxIncludeCache.load(include);
  }

  public static void trimAll()
  {
    PxIncludeManager.log.info("Entire cache cleared");
    pxIncludeCache.trimAll();
  }
  
  /**
   * The static initializer picks exactly one implementation, so every call goes to the same
   * instance for the life of the class.
   */
  private interface PxIncludeCache
  {
    void load(BPxInclude include);
    void trimAll();
  }
  
  private static final class WidgetCache
    implements PxIncludeCache
  {
    /**
     * Only the static initializer runs this, so there is one spy entry and one worker thread per
     * class load.
     */
    private WidgetCache()
    {
      Spy.ROOT.add("pxIncludeManager", new WidgetCacheSpy());
      thread = new WidgetCacheThread();
      thread.start();
      if (log.isLoggable(Level.FINE))
        log.fine("Activated PxInclude WidgetCache");       
    }

    @Override
    public void load(BPxInclude include)
    {
      // Returns at once; doLoad runs on the worker thread, which drains this queue.
      queue.enqueue(include);
    }

    /**
     * Only the worker thread calls this, but the map is shared with trim and trimAll, which is why
     * lookup, decode and insert all run under the cache lock.
     */
    private void doLoad(BPxInclude include)
    {
      BOrd ord = include.getOrd();
      if (ord.isNull())
      {
        include.fw(307, null, null, null, null);
        return;
      }

      try
      {
        BOrd baseOrd = include.getBaseOrd();
        // A relative include ord becomes absolute here, so the cache key is the resolved ord.
        if (baseOrd != null) ord = BOrd.make(baseOrd, ord).normalize();

        Item item;
        BIFile file = null;
        boolean skipCache = false;
        PxDecoder decoder = null;
        BWidget widget = null;
        synchronized(cache)
        {
          item = cache.get(ord);
          if (item != null)
          {
            // check if item needs an update
            if (item.lastModified != item.file.getLastModified().getMillis())
            {
              item = null;
              if (log.isLoggable(Level.FINE))
                log.fine("  updateCache");
            }
          }
          
          if (item == null)
          {
            file = (BIFile)ord.resolve().get();
                    
            decoder = new PxDecoder(file);
            widget = decoder.decodeDocument();

            // Determine if the Px file should not be cached.
            if (hasNonCachedTypes(widget))
            {
              if (log.isLoggable(Level.FINE))
                log.fine("  skipCache");
              skipCache = true; 
            }
            else
            {
              if (log.isLoggable(Level.FINE))
                log.fine("  notCached");             
              item = new Item();
              item.key   = ord;
              item.root  = widget;
              item.props = decoder.getPxProperties();
              item.file  = file;
              item.lastModified = file.getLastModified().getMillis();
              
              {
                // The ords are collected from the template before any substitution, so they keep
                // their decoded values.
                Array <BOrd> ordArr = new Array<BOrd>(BOrd.class);
                findOrds(item.root, ordArr);
                item.origOrds = ordArr.trim();
              }
              
              cache.put(ord, item);
            }
          }  
          else if (log.isLoggable(Level.FINE))
          {
            log.fine("  cached"); 
          }
        }
                
        if (skipCache)
        {
          // A tree holding a non-cached type is never stored; this freshly decoded tree is used
          // directly instead of being copied.
          NoCache.loadInclude(widget, decoder, include,  baseOrd, file);
          return;
        }
                
        // Marks the entry as recently used so trim keeps it for at least TRIM_AGE more.
        item.lastUsedTicks = Clock.ticks();

        // The cached root is a template; setBaseOrd and subOrds change the tree they are given, so
        // each include must get its own deep copy.
        BWidget root;
        try {
          // newCopy on Widget tree
          root = (BWidget)item.root.newCopy(true);
        } catch (Throwable ex) {
          // If some widget decided they didn't want newCopy to work for them,
          // then reload the Px file to aquire a decoded Widget tree.
          file = (BIFile)ord.resolve().get();

          // Fallback when copying throws: a new decode gives this include a private tree, and the
          // file from this decode is the one passed on.
          decoder = new PxDecoder(file);
          root = decoder.decodeDocument();

          if (log.isLoggable(Level.FINE))
          {
            log.fine("Could not newCopy on Widget tree. Reloading from Px file"); 
          }
        }

        setBaseOrd(baseOrd, root);

        // Each include gets new PxProperty objects built from the cached ones, so it holds none of
        // the cached instances.
        PxProperty[] props = new PxProperty[item.props.length];
        for (int i=0; i<props.length; ++i)
        {
          PxProperty p = item.props[i];
          props[i] = new PxProperty(p.getName(), p.getTypeSpec(), p.getValue(), p.getTargets());
        }

        // safe to making private copy
        BOrd[] origOrds = new BOrd[item.origOrds.length];
        System.arraycopy(item.origOrds, 0, origOrds, 0, origOrds.length);
        
        // On a cache hit nothing was resolved in this call, so the file stored with the entry is
        // used.
        if (file == null) file = item.file;
        
        subOrds(root, include.getVariables());

        include.fw(307, root, props, origOrds, file);
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        // Any failure, including a bad ord or a file that will not decode, leaves the include with
        // an all-null result.
        include.fw(307, null, null, null, null);
      }
    }
    
    private static final class Item
    {
      private BOrd key;
      private long lastUsedTicks;
      /**
       * Modification time of the file when it was decoded, compared on each lookup to detect a
       * changed file.
       */
      private long lastModified;
      private BWidget root;
      private PxProperty[] props;
      private BOrd[] origOrds;
      private BIFile file;
    }
    
    private void trim()
    {
      synchronized(cache)
      {
        log.fine("trim");
        long now = Clock.ticks();
        // Iterates over a snapshot array because entries are removed from the map inside the loop.
        for (Item item : cache.values().toArray(new Item[cache.size()]))
        {
          // With TRIM_AGE of 900,000 ticks, an entry last used at 1,000,000 is removed by a trim
          // at 1,950,000 (age 950,000) but kept at 1,800,000.
          if (now - item.lastUsedTicks > TRIM_AGE)
          {
            if (log.isLoggable(Level.FINE))
            {
              log.fine("  trim: " + item.key);
            }
            cache.remove(item.key);
          }
        }
      }
    }
    
    @Override
    public void trimAll()
    {
      PxIncludeManager.log.warning("Entire cache cleared");
      synchronized(cache)
      {
        cache.clear();
      }
    }
    
    /**
     * Walks the whole decoded tree and reports true on the first widget whose type string, such as
     * "wiresheet:WireSheet", is in nonCachedTypes.
     */
    private static boolean hasNonCachedTypes(BWidget widget)
    {      
      if (widget == null) return false;    

      if (nonCachedTypes.contains(widget.getType().toString()))
      {
        if (log.isLoggable(Level.FINE))
          log.fine("  found non-cache type: " + widget.getType());
        return true;
      }
      
      if (widget instanceof BPxInclude)
      {
        // A nested include's own root is checked as well, so a listed type inside it also blocks
        // caching.
        BWidget root = ((BPxInclude)widget).getRootWidget();
        if ((root != null) && (hasNonCachedTypes(root)))
          return true;
      }
      
      for(BWidget child : widget.getChildWidgets())
      {
        if (hasNonCachedTypes(child))
          return true;
      }
      return false;     
    }
    
    private final class WidgetCacheSpy
      extends Spy
      implements Comparator<Item>
    {
      public void write(SpyWriter out) throws Exception
      {
        Item[] items;
        synchronized(cache)
        {
          items = cache.values().toArray(new Item[cache.size()]);
        }
        // Entries are ordered by this spy's comparator, least recently used first.
        SortUtil.sort(items, items, this);
        
        out.startTable(true);
                
        out.trTitle("PxInclude WidgetCache [" + items.length + "]", 2);
        out.w("<tr>").th("<b>PxInclude</b>").th("<b>Last Used</b>").w("</tr>\n");
        for (Item item : items)
        {
          // Shown as the time since last use, not as an absolute time.
          String lastUsed = BRelTime.toString(Clock.ticks() - item.lastUsedTicks);
          out.tr(item.key, lastUsed);
        }
        out.endTable();
      }

      @Override
      public int compare(Item a, Item b)
      {
        long aticks = a.lastUsedTicks;
        long bticks = b.lastUsedTicks;
        // Orders by lastUsedTicks ascending.
        if (aticks < bticks) return -1;
        if (aticks > bticks) return 1;
        return 0;
      }
    }
    
    private class WidgetCacheThread extends Thread
    {
      WidgetCacheThread()
      {
        super(Nre.mainThreadGroup, "Ui:PxIncludeManagerWidgetCache");
        // A daemon thread, so it does not keep the VM running on its own.
        setDaemon(true);
      }
      
      public void run()
      {
        long lastTrim = Clock.ticks();
        while (!isInterrupted())
        {
          try
          {
            for(;!isInterrupted();)
            {
              BPxInclude include = (BPxInclude)queue.dequeue();
              // A null from dequeue means the queue is drained, which ends the inner loop.
              if (include == null) break;
              if (log.isLoggable(Level.FINE))
                log.fine("loading: " + include.getOrd());
              doLoad(include);
              if (log.isLoggable(Level.FINE))
                log.fine("  ok");
            }

            // Trimming runs at most about once every 60,000 ticks and only between batches of
            // loads.
            if (Clock.ticks() - lastTrim > 60000L)
            {
              lastTrim = Clock.ticks();
              trim();
            }

            // The emptiness check and the wait share the queue's monitor, which wait requires; the
            // thread sleeps at most WAIT_TIME before it checks again.
            synchronized(queue)
            {
              if (queue.isEmpty())
                queue.wait(WAIT_TIME);
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
            // Only an interruption ends the thread; any other error is printed and the loop goes
            // on.
            if (e instanceof InterruptedException) return;
          }
        }
      }
    }
    
    private final HashMap<BOrd, Item> cache = new HashMap<BOrd, Item>();
    private final Queue queue = new Queue();
    private WidgetCacheThread thread;
    private static final long WAIT_TIME = 10000L;
    /**
     * 15 × 60 × 1000 = 900,000 ticks of no use before trim drops an entry.
     */
    private static final long TRIM_AGE  = 15L * 60L * 1000L;
  }
  
  private static final class NoCache
    implements PxIncludeCache
  {
    private NoCache()
    {
      Spy.ROOT.add("pxIncludeManager", new NoCacheSpy());
      if (log.isLoggable(Level.FINE))
        log.fine("No PxInclude caching is active");         
    }

    @Override
    public void load(BPxInclude include)
    {
      // Everything here runs on the caller's thread, and each call decodes the file again.
      BOrd ord = include.getOrd();
      if (ord.isNull())
      {
        include.fw(307, null, null, null, null);
        return;
      }

      try
      {
        BOrd baseOrd = include.getBaseOrd();
        if (baseOrd != null) ord = BOrd.make(baseOrd, ord).normalize();

        BIFile file = (BIFile)ord.resolve().get();
        
        PxDecoder decoder = new PxDecoder(file);
        BWidget root = decoder.decodeDocument();
        
        loadInclude(root, decoder, include, baseOrd, file);
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        include.fw(307, null, null, null, null);
      }
    }
    
    /**
     * Also used by the widget cache for trees it will not store; in both uses the tree passed in
     * is freshly decoded and owned by this include alone.
     */
    private static void loadInclude(BWidget root, PxDecoder decoder, BPxInclude include,
                                    BOrd baseOrd, BIFile file)
      throws Exception
    {
      PxProperty[] props = decoder.getPxProperties();
      
      {
        Array <BOrd> ordArr = new Array<BOrd>(BOrd.class);
        findOrds(root, ordArr);
        // Collected before subOrds runs; subOrds sets new ord values, so this array keeps the
        // decoded ords.
        BOrd[] origOrds = ordArr.trim();
        
        setBaseOrd(baseOrd, root);

        subOrds(root, include.getVariables());
        include.fw(307, root, props, origOrds, file);
      }
    }
    
    @Override
    public void trimAll()
    {
      // No caching is active
    }

    private static class NoCacheSpy
      extends Spy
    {
      public void write(SpyWriter out) throws Exception
      {
        out.w("<p>No PxInclude Caching is currently active!</p>");
      }
    }
  }

  private static void setBaseOrd(BOrd baseOrd, BWidget w)
  {
    // Recurses through all widget children, giving every widget in the tree the same base ord.
    w.fw(205, baseOrd, null, null, null);
    for (BWidget kid : w.getChildren(BWidget.class)) setBaseOrd(baseOrd, kid);
  }
  
  private static void findOrds(BComponent c, Array <BOrd> arr)
  {
    if (c == null) return;
    // Collects ords held directly as child slots, depth first through child components.
    arr.addAll(c.getChildren(BOrd.class));
    for (BComponent kid : c.getChildComponents())
      findOrds(kid, arr);
  }
  
  /**
   * Substitute macro values of all ORD properties with given variables.
   */
  private static void subOrds(BComponent c, BFacets vars)
    throws Exception
  {
    if (c == null) return;
    
    // Every property holding an ord is replaced with the result of substituting the include's
    // variables into it.
    for(Property prop : c.getPropertiesArray())
    {
      BValue val = c.get(prop);
      
      if (val instanceof BOrd)
      {
        BOrd ord = (BOrd)val;
        
        c.set(prop, ord.substitute(vars));    
      }
    }
    
    // subOrds for all child components
    for(BComponent kid : c.getChildComponents())
      subOrds(kid, vars);
  }

  private static Logger log = Logger.getLogger("pxInclude");
  /**
   * Type strings compared against each widget's type in hasNonCachedTypes; the list cannot be
   * changed after class load.
   */
  private static final Collection<String> nonCachedTypes;
  private static final PxIncludeCache pxIncludeCache;
  
  static
  {
    List<String> types = new ArrayList<String>();
    Collections.addAll(types, new String[] { "schedule:Scheduler",
                                             "history:HistoryTable",
                                             "wiresheet:WireSheet",
                                             "workbench:SlotSheet",
                                             "wbutil:CategorySheet"
                                            });
    
    final String s =  AccessController.doPrivileged(new PrivilegedAction<String>()
    {
      @Override
      public String run() { return System.getProperty(CACHE_IGNORE_PROP, ""); }
    });
    
    // The ignore property holds semicolon-separated type names, e.g. "a:B;c:D" adds two entries to
    // the built-in list.
    Collections.addAll(types, s.split(";"));
    nonCachedTypes = Collections.unmodifiableList(types);
    
    final String cacheType = 
      AccessController.doPrivileged(new PrivilegedAction<String>()
    {
      public String run() { return System.getProperty(CACHE_TYPE_PROP, "widget"); }
    });
    
    // The default or any value equal to "widget" (ignoring case and surrounding spaces) selects
    // the widget cache; any other value turns caching off.
    pxIncludeCache =  cacheType.trim().equalsIgnoreCase("widget") ? new WidgetCache() : new NoCache();
  }

  private static final String CACHE_TYPE_PROP   = "niagara.pxInclude.cache";
  private static final String CACHE_IGNORE_PROP = "niagara.pxInclude.cache.ignore";
}
