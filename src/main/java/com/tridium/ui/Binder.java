package com.tridium.ui;

import com.tridium.sys.Nre;
import com.tridium.util.ArrayUtil;
import com.tridium.util.BBinderCacheScheme;
import com.tridium.util.BISubstitutableOrdScheme;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.BatchResolve;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.Array;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BSpace;
import javax.baja.sync.Transaction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

/**
 * Binder manages one or more bindings for a given BWidget.
 */
public class Binder
  extends Subscriber
{

//////////////////////////////////////////////////////////////////////////
// Constants
//////////////////////////////////////////////////////////////////////////

  /**
   * Number of milliseconds to wait between successive
   * attempts to resolve unresolved bindings after one
   * cycle of attempts is complete.
   */
  public static final long checkItemsDelay = AccessController.doPrivileged(
   (PrivilegedAction<Long>)() -> Long.getLong("bajaui.binder.checkItemsDelay", 500L));

  private static final boolean LEGACY_CACHE =  AccessController.doPrivileged(
    (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("bajaui.binder.legacyCache"));

  private static final boolean ORD_SUBSTITUTION_DISABLED = AccessController.doPrivileged(
    (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("bajaui.binder.disableOrdSubstitution"));

  /**
   * Log.  Use fine for spawn worker and finer for each item.
   */

  public static final Logger log = Logger.getLogger("binder");

  /**
   * Constructor
   */

  public Binder(BWidget owner)
  {
    this.owner = owner;
  }

//////////////////////////////////////////////////////////////////////////
// BindContainer
//////////////////////////////////////////////////////////////////////////

  public synchronized void bind(BBinding b)
  {
    if (log.isLoggable(Level.FINER)) log.finer("bind(" + b + ")");

    BOrd ord = b.getOrd();

    try {
      if (ord.hasVariables()) {
        return; // don't bind variable ords
      }
    }
    catch (Exception e) {
      return;
    }

    // map binding to item by ord
    Item item = byOrd.get(ord);
    if (item == null)
    {
      item = new Item(ord);
      byOrd.put(ord, item);
    }
    item.bindings.add(b);
    byBinding.put(b, item);
    item.resolved = false;

    checkWorker();
  }

  public synchronized void unbind(BBinding b)
  {
    if (log.isLoggable(Level.FINER)) log.finer("unbind(" + b + ")");

    Item item = byBinding.get(b);
    if (item != null)
    {
      byBinding.remove(b);
      item.bindings.remove(b);
    }
  }

  public BWidget getOwner()
  {
    return owner;
  }

  public OrdTarget getBase()
  {
    return base;
  }

  public BOrd[] getAllOrds()
  {
    if (byOrd.size() == 0) return noOrds;
    return byOrd.keySet().toArray(new BOrd[byOrd.size()]);
  }

  public BBinding[] getAllBindings()
  {
    if (byBinding.size() == 0)
      return noBindings;
    return byBinding.keySet().toArray(new BBinding[byBinding.size()]);
  }

  public BBinding[] getBindingsForOrd(BOrd ord)
  {
    Item item = byOrd.get(ord);
    if (item == null)
      return noBindings;

    List<BBinding> b = item.bindings;
    return b.toArray( new BBinding[b.size()]);
  }

//////////////////////////////////////////////////////////////////////////
// Binder
//////////////////////////////////////////////////////////////////////////

  /**
   * Have all the bindings been resolved?
   */
  public boolean getAllResolved()
  {
    boolean resolved = true;
    BBinding[] binds = getAllBindings();
    for(int i=0; i<binds.length; ++i)
    {
      if( !binds[i].isBound() )
        resolved = false;
    }
    return resolved;
  }

//////////////////////////////////////////////////////////////////////////
// Lifecycle
//////////////////////////////////////////////////////////////////////////

  /**
   * Called right before widget enters a visible window
   */
  public synchronized void start(OrdTarget base, Context c)
  {
    if (log.isLoggable(Level.FINE)) log.fine("start(" + base.getOrd() + ")");

    this.base = base;
    this.context = new BasicContext(c, ENTITY_ENCODING_FACETS);
    isAlive = true;

    checkWorker();
  }

  /**
   * Called when widget is no longer in a visible window
   */
  public void stop()
  {
    if (log.isLoggable(Level.FINE)) log.fine("stop()");


    unsubscribeAll();

    isAlive = false;
    if (worker != null) worker.interrupt();
    worker = null;

    synchronized (this)
    {
      for (Item item : byOrd.values())
      {
        item.resolved = false;
        item.subscribed = false;
        item.targetComponent = null;
      }
    }
    synchronized (byTargetComponent) { byTargetComponent.clear(); }
  }

  /**
   * Save the binding's context (if necessary) to its
   * space for all the bindings we manage.  This method
   * is responsible for batching changes by space.
   */
  public void save(Context cx)
    throws Exception
  {
    // sort and gather bindings to save into
    // batch (grouped by BSpace)
    Array<BBinding> noSpace = new Array(BBinding.class, 16);
    HashMap<BSpace, Array<BBinding>> spaceMap = new HashMap<>();
    BBinding[] bindings = this.getAllBindings();
    for(int i=0; i<bindings.length; ++i)
    {
      // if not bound, skip it
      if( !bindings[i].isBound() ) continue;

      // map binding to space
      BSpace space = bindings[i].getTarget().getSpace();
      if (space == null) { noSpace.add(bindings[i]); continue; }
      Array<BBinding> spaceBindings = spaceMap.get(space);
      if (spaceBindings == null) spaceMap.put(space, spaceBindings = new Array(BBinding.class));
      spaceBindings.add(bindings[i]);
    }

    // save the bindings for each space ...
    // if the space supports transaction, then use it
    Iterator<Map.Entry<BSpace, Array<BBinding>>> entries = spaceMap.entrySet().iterator();
    while (entries.hasNext())
    {
      Map.Entry<BSpace, Array<BBinding>> entry = entries.next();
      BSpace space = entry.getKey();
      Array<BBinding> spaceBindings = entry.getValue();
      if (space instanceof BComponentSpace)
      {
        Transaction tx = ((BComponentSpace)space).newTransaction(cx);
        Iterator<BBinding> i = spaceBindings.iterator();
        while (i.hasNext()) i.next().save(tx);
        tx.commit();
      }
      else
      {
        Iterator<BBinding> i = spaceBindings.iterator();
        while (i.hasNext()) i.next().save(cx);
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
// Subscriber
//////////////////////////////////////////////////////////////////////////

  /**
   * Mark any bindings for this source component as unresolved
   */
  public void event(BComponentEvent e)
  {
    Item[] items;
    synchronized (byTargetComponent) { items = byTargetComponent.get(e.getSourceComponent()); }
    if (items != null)
    {
      for(int i=0; i<items.length; ++i)
        items[i].resolved = false;
    }
  }

//////////////////////////////////////////////////////////////////////////
// Worker
//////////////////////////////////////////////////////////////////////////

  /**
   * Called after widget is subscribed and start() has
   * been called to see if we need to spawn a background
   * worker to start resolving ords.
   */
  protected synchronized void checkWorker()
  {
    if (byBinding.size() > 0 && isAlive && worker == null)
    {
      worker = new Worker("Ui:Binder:" + base.getOrd().toString());
      if (log.isLoggable(Level.FINE)) log.fine("spawn worker; LEGACY_CACHE: " + LEGACY_CACHE + "; ORD_SUBSTITUTION_DISABLED: " + ORD_SUBSTITUTION_DISABLED);
      worker.setDaemon(true);
      worker.start();
    }
  }

  /**
   * Background worker thread resolves ords
   */
  class Worker
    extends Thread
  {
    Worker(String name) { super(Nre.mainThreadGroup, name); }

    public void run()
    {
      while (isAlive && worker == this)
      {
        try
        {
          checkItems();
          Thread.sleep(checkItemsDelay);
        }
        catch(Throwable e)
        {
          if (isAlive && worker == this)
            e.printStackTrace();
        }
      }
    }
  }

  protected void checkItems()
  {
    // gather list of unresolved items - we
    // do this in a synchronized to prevent
    // changes beneath us
    Item[] items = null;
    synchronized(this)
    {
      Array<Item> acc = new Array(Item.class);
      Iterator<Item> it = byOrd.values().iterator();
      while( it.hasNext() )
      {
        Item item = it.next();
        BOrd ord = item.ord;
        if( !item.resolved && ord!=null && !ord.isNull() )
          acc.add ( item );
      }

      if( acc.size() == 0 ) return;
      items = acc.trim();
    }

    // resolve the ords
    if (log.isLoggable(Level.FINER)) log.finer("resolve #" + items.length);
    BOrd[] ords = new BOrd[items.length];
    for(int i=0; i<items.length; ++i) ords[i] = items[i].getOrdToResolve();
    BatchResolve batch = new BatchResolve(ords).resolve(base.get(), context);

    // map the resolved results to the items
    int len = items.length;
    HashMap<BComponent, BComponent> toSubscribe = new HashMap<>(len*2);
    for(int i=0; i<len; ++i)
    {
      Item item = items[i];
      if (batch.isResolved(i))
      {
        item.target = batch.getTarget(i);
        postResolve(item, toSubscribe);
      }
      else
      {
        log.warning("unresolved: " + item.toDebugString());
      }
      item.resolved = true;
      item.cacheOrdIfSubstitutable();
    }

    // if we have anything to subscribe, subscribe
    // to the target components in one big chunk
    int subscribeSize = toSubscribe.size();
    if (subscribeSize > 0)
    {
      if (log.isLoggable(Level.FINER)) log.finer("  subscribe #" + subscribeSize);
      try
      {
        subscribe(toSubscribe.values().toArray(new BComponent[subscribeSize]), 0, null);
      }
      catch(Throwable e) { log.log(Level.SEVERE, "subscribe", e); }
    }

    // resolve target bindable value if non-cacheable
    try
    {
      for (int i = 0; i < items.length; i++)
      {
        Item item = items[i];

        if (item.target != null && item.targetComponent != null && (item.targetComponent != item.target.get()))
        {
          if (isCacheable(item))
          {
            if (log.isLoggable(Level.FINE)) log.fine("target is cached " + item.toDebugString() + " -> " + item.targetObject);
          }
          else
          {
            try
            {
              if (log.isLoggable(Level.FINE)) log.fine("target is not cached " + item.toDebugString() + " -> " + item.targetObject);
              item.target = item.getOrdToResolve().resolve(base.get(), context);
            }
            catch (Exception e)
            {
            }
          }
        }
      }

    }catch (Exception e)
    {
      e.printStackTrace();
    }

    // update binding
    for(int i=0; i<items.length; ++i)
    {
      try
      { updateBindings(items[i].bindings, items[i].target); }
      catch(Throwable e) { log.log(Level.SEVERE, "update", e); }
    }
  }

  private boolean isCacheable(Item item)
  {
    if (LEGACY_CACHE)
    {
      return false;
    }

    if (item.targetObject != item.target.get())
    {
      return false;
    }

    if ((item.targetObject instanceof BValue)
      && !BBinderCacheScheme.isCacheableOrd(item.ord))
    {
      return false;
    }

    return true;
  }

  /**
   * On a successful resolve we store off the component
   * that we need to subscribe to in order to trigger a
   * rebind if that component is ever changed.
   */
  protected void postResolve(Item item, HashMap<BComponent, BComponent> toSubscribe)
  {
    if (item.target == null)
      return;

    item.targetObject = item.target.get();
    if (log.isLoggable(Level.FINER)) log.finer("resolved " + item.toDebugString() + " -> " + item.targetObject);

    BComponent comp = item.target.getComponent();

    if (comp != null && !item.subscribed)
    {
      item.subscribed = true;
      item.targetComponent = comp;
      toSubscribe.put(comp, comp);
      synchronized (byTargetComponent)
      {
        Item[] itemsByComp = byTargetComponent.get(comp);
        if (itemsByComp == null)
          itemsByComp = new Item[] { item };
        else
          itemsByComp = ArrayUtil.addOne(itemsByComp, item);
        byTargetComponent.put(comp, itemsByComp);
      }
    }
  }

  /**
   * Call unresolve to mark all created bindings as
   * unresolved which will trigger a re-resolve.
   */
  protected void unresolve()
  {
    Item[] items = byBinding.values().toArray(new Item[byBinding.size()]);
    for(int i=0; i<items.length; ++i)
      items[i].resolved = false;
  }

  /**
   * Notify a list of bindings that a new target has
   * been resolved by calling targetChanged and firing
   * event.
   */
  protected void updateBindings(List<BBinding> bindings, OrdTarget target)
  {
    for (int i = 0; i < bindings.size(); ++i)
      updateBinding(bindings.get(i), target);
  }

  /**
   * Notify a binding that a new target has
   * been resolved by calling targetChanged and
   * firing event.
   */
  protected static void updateBinding(BBinding binding, OrdTarget target)
  {
    try
    {
      if (log.isLoggable(Level.FINER)) log.finer("  updateBinding " + binding);
      binding.fw(303, target, null, null, null);
      binding.targetChanged();
      binding.fireTargetChanged(null);
    }
    catch(Throwable e)
    {
      if (log.isLoggable(Level.FINE))
        log.log(Level.WARNING, e.toString(), e);
      else if (log.isLoggable(Level.WARNING))
        log.log(Level.WARNING, e.toString());
    }
    try
    {
      binding.getWidget().bindingsChanged();
    }
    catch(Throwable e) { log.log(Level.SEVERE, "bindingsChanged", e); }
  }

//////////////////////////////////////////////////////////////////////////
// Item
//////////////////////////////////////////////////////////////////////////

  /**
   * Item manages a BOrd which maps resolved targets to bindings.
   */
  protected static class Item
  {
    Item(BOrd ord)
    {
      this.ord = ord;
      bindings = new ArrayList<>(4);
    }

    public String toString()
    {
      return ord.toString();
    }

    public OrdTarget getTarget()
    {
      return target;
    }

    public void removeTarget()
    {
      target = null;
    }

    public BOrd getOrdToResolve()
    {
      if( substituteOrd != null && !substituteOrd.isNull() ) return substituteOrd;
      return ord;
    }

    public void cacheOrdIfSubstitutable()
    {
      if( substituteOrd != null || ORD_SUBSTITUTION_DISABLED )
      {
        return;
      }
      Optional<BISubstitutableOrdScheme> substitutableOrdScheme = BISubstitutableOrdScheme.findSubstitutableOrdScheme(ord);
      substituteOrd = substitutableOrdScheme.map(ordScheme -> ordScheme.convertToSubstituteOrd(ord, target, null)).orElse(BOrd.NULL);
    }

    public String toDebugString()
    {
      String result = Objects.toString(ord);
      if( substituteOrd != null && !substituteOrd.isNull() ) { result = result + " (substituted by " + substituteOrd + ')'; }
      return result;
    }

    BOrd ord;
    List<BBinding> bindings;

    boolean resolved; // mark as resolved/unresolved
    OrdTarget target; // resolved target

    boolean subscribed;
    BComponent targetComponent; // component subscribed to
    BObject     targetObject;   // resolved target object from resolved ord (it may be a BComplex)
    BOrd substituteOrd; // substitute BOrd not always used
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  private static final BFacets ENTITY_ENCODING_FACETS =
    BFacets.make(
                 "jsonEntityEncoderShouldEncodeTags", BBoolean.FALSE,
                 "jsonEntityEncoderShouldEncodeRelations", BBoolean.FALSE
    );

  static final BOrd[] noOrds = new BOrd[0];
  static final BBinding[] noBindings = new BBinding[0];

  BWidget owner;
  HashMap<BBinding, Item> byBinding = new HashMap<>();
  HashMap<BOrd, Item> byOrd = new HashMap<>();
  HashMap<BComponent, Item[]> byTargetComponent = new HashMap<>();

  protected boolean isAlive = false;
  OrdTarget base;
  volatile Worker worker = null;
  Context context;
}
