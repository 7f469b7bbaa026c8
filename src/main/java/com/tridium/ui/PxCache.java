/*
 * Decodes Px documents, given either as a px file or as XML generated by a dynamic view, into
 * widget trees held in private component spaces. It keeps them in a static LRU map guarded by the
 * PxCache class monitor. Each lookup builds a Key from the target, the px file ORD or a unique id,
 * and the user and language; it reuses a cached Item unless its source has changed. On a hit or a
 * fresh load, every BBinding in the tree is resolved again against the current target. A spy page
 * lists the entries, and the size limit comes from a system property read once at class load.
 */
package com.tridium.ui;

import com.tridium.agent.BILoadablePxView;
import com.tridium.fox.util.FoxRpcUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BDynamicPxView;
import javax.baja.agent.BPxView;
import javax.baja.file.BDataFile;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.SortUtil;
import javax.baja.security.PermissionException;
import javax.baja.space.BComponentSpace;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.user.BUser;

/**
 * PxCache maintains a cache of px files decoded into componentspaces.
 *
 */
public final class PxCache {
  private PxCache() {
  }

  public static synchronized PxCache.Item get(OrdTarget op, BAbstractPxView pxView) throws Exception {
    // A null view is passed on with an empty view name, which is only valid when the target itself
    // is a px data file.
    return get(op, pxView != null ? pxView.getName() : "", pxView);
  }

  /**
   * Get the PxCache.Item for the specified target and view.
   */
  public static synchronized PxCache.Item get(OrdTarget op, String viewName, BAbstractPxView pxView) throws Exception {
    // A BDataFile target is the px file itself. For any other target the view decides the source:
    // a BPxView names a px file ORD, and a BDynamicPxView supplies a unique id. Exactly one of
    // pxFileOrd and uid carries the identity.
    BObject target = op.get();

    // init px ord or uid
    BOrd pxFileOrd = BOrd.NULL;
    String uid = "";
    if (target instanceof BDataFile)
      pxFileOrd = op.getOrd();
    else {
      if (pxView == null)
        throw new IllegalArgumentException("pxView cannot be null when using " + target.getType());

      if (pxView instanceof BPxView)
        pxFileOrd = ((BPxView)pxView).getPxFile();
      else if (pxView instanceof BDynamicPxView)
        uid = ((BDynamicPxView)pxView).getUniqueId(op);
      else
        throw new IllegalArgumentException("Don't know how to handle " + pxView.getType());
    }

    // cache check
    if (log.isLoggable(Level.FINE))
      log.fine(op.getOrd() + " [" + target.getType() + "] px=" + pxFileOrd + " type=" + (pxView == null ? "null" : pxView.getType()));
    // The op is used as the context, so separate users or languages get separate cache entries for
    // the same target and view.
    Key key = new Key(target, pxFileOrd, uid, op);
    Item item = cache.get(key);
    if (item != null) {
      // An entry is discarded if its px file's timestamp has changed, or if a loadable view
      // reports a change since fileTime. In either case execution falls through to a fresh load.
      if (item.hasFileBeenModified() || (pxView instanceof BILoadablePxView && ((BILoadablePxView)pxView).isPxViewModified(item.fileTime))) {
        if (log.isLoggable(Level.FINE))
          log.fine("  cache out of date");
        cache.remove(key);
      } else {
        if (log.isLoggable(Level.FINE))
          log.fine("  cached");
        // A cached shell can be handed out for another OrdTarget, so it is re-pointed and rebound
        // on every hit before its age is refreshed.
        item.shell.setActiveOrdTarget(op);
        item.shell.setActiveViewId(viewName);
        bindAll(target, item.shell, op);
        item.lastUsedTicks = Clock.ticks();
        return item;
      }
    }

    // cache load
    int max = getMaxCacheSize();
    while (cache.size() > max - 1) removeLeastRecentlyUsed();
    // Before this point the cache has been trimmed to max-1 entries (9 for the default of 10) by
    // evicting least recently used items, leaving room for the new one.
    Context cx = new BasicContext(op.getUser(), op.getLanguage());
    BIFile file = null;

    if (log.isLoggable(Level.FINE))
      log.fine("  load");

    BWidget widget = null;

    // A px file is resolved relative to the target and decoded with the caller's user and
    // language.
    if (!(pxFileOrd.isNull())) {
      file = (BIFile)pxFileOrd.get(target);
      widget = new PxDecoder(file, cx).decodeDocument();
    } else {
      BComponent comp = op.getComponent();

      // With no local station and a mounted component, the XML is requested over a Fox RPC call to
      // generateXml on the view property named viewName. Any failure in that attempt is swallowed,
      // leaving widget null.
      if (pxView != null && viewName != null && pxView instanceof BDynamicPxView
        && Sys.getStation() == null && comp != null && comp.isMounted()) {
        try {
          BString xml = (BString)FoxRpcUtil.doRpcProperty(comp, comp.getProperty(viewName), "generateXml", new Object[0])
            .orElseThrow(() -> new BajaRuntimeException("RPC call to generateXml failed"));
          InputStream in = new ByteArrayInputStream(xml.toString().getBytes("UTF8"));
          widget = new PxDecoder(comp.getNavOrd(), in, op).decodeDocument();
        }catch (Throwable e){}
      }

      // Falls back to generating the XML locally through the dynamic view whenever the RPC path
      // produced no widget.
      if (widget == null && pxView instanceof BDynamicPxView) {
        String xml = ((BDynamicPxView)pxView).generateXml(target, op);
        widget = new PxDecoder(op.getOrd(), new ByteArrayInputStream(xml.getBytes("UTF8")), cx).decodeDocument();
      }
    }

    if (widget == null)
      throw new IllegalStateException("Cannot decode Widget from PxCache");

    // The decoded widget is wrapped in a shell that records the active target and view id before
    // bindings are resolved.
    BPxCacheShell shell = new BPxCacheShell();
    shell.setContent(widget);
    shell.setActiveOrdTarget(op);
    shell.setActiveViewId(viewName);
    BComponentSpace space = load(target, shell, op);
    // For dynamic views file stays null, so the Item's timestamp is set to the load time.
    item = new Item(key, file, space);
    item.lastUsedTicks = Clock.ticks();
    cache.put(key, item);
    return item;
  }

  private static int getMaxCacheSize() { return MAX_CACHE_SIZE; }

  /**
   * Synchronizes on the same class monitor as the static synchronized get, so clearing cannot
   * interleave with a lookup.
   */
  public static void trimAll() {
    log.info("Entire cache cleared");
    synchronized (PxCache.class) {
      cache.clear();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Implementation
  ////////////////////////////////////////////////////////////////

  /**
   * Trim the least recently used item in the cache
   */
  private static void removeLeastRecentlyUsed() {
    // Called only from get while the class lock is held; it scans every entry for the smallest
    // lastUsedTicks.
    Iterator<Item> it = cache.values().iterator();
    PxCache.Item lru = null;
    while (it.hasNext()) {
      PxCache.Item item = it.next();
      // The >= test keeps the first entry found among equal ages; a HashMap's iteration order
      // decides which one that is.
      if (lru != null && item.lastUsedTicks >= lru.lastUsedTicks) continue;
      lru = item;
    }
    if (lru != null) {
      if (log.isLoggable(Level.FINE))
        log.fine("  remove LRU " + lru.key);
      cache.remove(lru.key);
    }
  }

  /**
   * Bind and initialize a PxCacheShell.
   */
  private static BComponentSpace load(BObject target, BWidget widget, Context cx) throws Exception {
    // Bindings are resolved before the shell becomes the root of a new space, which has the fixed
    // name "foo" and the ORD "foo:".
    bindAll(target, widget, cx);
    BComponentSpace space = new BComponentSpace("foo", null, BOrd.make("foo:"));
    space.setRootComponent(widget);
    return space;
  }

  private static void bindAll(BObject target, BComponent comp, Context cx) {
    // Walks only component-valued properties, recursing depth-first. A BBinding is bound but not
    // descended into.
    SlotCursor<Property> cursor = comp.getProperties();
    while (cursor.nextComponent()) {
      BComponent kid = (BComponent) cursor.get();
      if (kid instanceof BBinding) {
        bind(target, (BBinding) kid, cx);
      } else {
        bindAll(target, kid, cx);
      }
    }
  }

  private static void bind(BObject base, BBinding binding, Context cx) {
    BOrd ord = binding.getOrd();

    try {
      // The binding ORD is resolved relative to the base object. A failed resolve or a missing
      // read permission leaves the binding unchanged and logs a warning, unless the ORD is null.
      OrdTarget target = ord.resolve(base, cx);
      if (!target.canRead()) throw new PermissionException();
      Binder.updateBinding(binding, target);
    } catch (PermissionException e) {
      if (ord != null && !ord.isNull())
        Binder.log.warning("no read permission: " + ord);
    } catch (Exception e) {
      if (ord != null && !ord.isNull())
        Binder.log.warning("unresolved: " + ord);
    }
  }

  ////////////////////////////////////////////////////////////////
  // PxCacheSpy
  ////////////////////////////////////////////////////////////////

  private static class PxCacheSpy extends Spy {
    public void write(SpyWriter out) throws Exception {
      Item[] items;
      synchronized (PxCache.class) {
        // The entries are copied while holding the lock, and the HTML table is built outside it.
        items = cache.values().toArray(new Item[cache.size()]);
      }
      long now = Clock.ticks();
      // ages lines up index for index with items, so SortUtil can order the rows by age since last
      // use.
      Long[] ages = new Long[items.length];
      for (int i = 0; i < ages.length; ++i)
        ages[i] = now - items[i].lastUsedTicks;

      SortUtil.sort(ages, items);

      out.startTable(true);
      out.trTitle("PxCache [max=" + getMaxCacheSize() + "]", 4);
      out.w("<tr>").th("Target").th("PxFile").th("UID").th("Age").w("</tr>\n");
      for (int i = 0; i < items.length; ++i) {
        Item item = items[i];
        String age = BRelTime.toString(now - item.lastUsedTicks);
        out.tr(item.key.targetToString(), item.key.pxFileOrd, item.key.uid, age);
      }
      out.endTable();
    }
  }

  ////////////////////////////////////////////////////////////////
  // PxCache.Key
  ////////////////////////////////////////////////////////////////

  private static class Key {
    /**
     * The hash is computed once here. A missing language falls back to the system language, and a
     * missing user falls back to the shared dummyUser, so keys without a user still match one
     * another.
     */
    private Key(BObject target, BOrd pxFileOrd, String uid, Context cx) {
      this.target = target;
      this.pxFileOrd = pxFileOrd;
      this.uid = uid;

      if (cx != null) {
        this.user = cx.getUser();
        this.lang = cx.getLanguage();
      }
      if (lang == null) lang = Sys.getLanguage();
      if (user == null) user = dummyUser;

      hashCode = target.hashCode() ^ pxFileOrd.hashCode() ^ uid.hashCode() ^ lang.hashCode() ^ user.hashCode();
    }

    @Override
    public int hashCode() { return hashCode; }

    @Override
    public boolean equals(Object obj) {
      if (obj == null) return false;
      if (!(obj instanceof Key)) return false;
      Key key = (Key) obj;

      // Users are compared by reference rather than with equals, so two distinct BUser instances
      // never share an entry.
      return target.equals(key.target)
        && pxFileOrd.equals(key.pxFileOrd)
        && uid.equals(key.uid)
        && lang.equals(key.lang)
        && user == key.user;
    }

    @Override
    public String toString() { return targetToString() + " " + pxFileOrd + " " + uid; }

    private String targetToString() {
      if (target.isComponent()) return target.asComponent().toPathString();
      else return target.toDebugString();
    }

    private BObject target;
    private BOrd pxFileOrd;
    private String uid;
    private BUser user;
    private String lang;

    private int hashCode;
  }

  /**
   * Shared sentinel for keys whose context has no user; being one instance, it satisfies the
   * reference comparison in equals.
   */
  private static final BUser dummyUser = new BUser();

  ////////////////////////////////////////////////////////////////
  // PxCache.Item
  ////////////////////////////////////////////////////////////////

  public static final class Item {
    /**
     * The shell is taken from the space's root component, which load set to the BPxCacheShell.
     */
    private Item(Key key, BIFile file, BComponentSpace space) {
      this.key = key;
      this.file = file;
      this.fileTime = (file == null) ? BAbsTime.now() : file.getLastModified();
      this.space = space;
      this.shell = (BPxCacheShell)space.getRootComponent();
    }

    private boolean hasFileBeenModified() {
      if (file == null) return false;
      // The file's nav ORD is resolved again to get a current BIFile, and that file's timestamp is
      // compared with the one captured at load time.
      BIFile x = (BIFile)file.getNavOrd().get();
      return !x.getLastModified().equals(fileTime);
    }

    /**
     * Written under the class lock on each hit or load, and read by the LRU scan and the spy page.
     */
    private long lastUsedTicks;
    private final Key key;
    private final BIFile file;
    private final BAbsTime fileTime;
    public final BComponentSpace space;
    public final BPxCacheShell shell;

    public final HashMap<Key, Item> cache = new HashMap<>();
  }

  ////////////////////////////////////////////////////////////////
  // Static Vars
  ////////////////////////////////////////////////////////////////

  private static HashMap<Key, Item> cache = new HashMap<>();
  private static Logger log = Logger.getLogger("px.cache");
  /**
   * Set once in the static initializer below and never changed afterward.
   */
  private static int MAX_CACHE_SIZE;

  ////////////////////////////////////////////////////////////////
  // Static init
  ////////////////////////////////////////////////////////////////

  static {
    // Registers the cache listing under the name pxCache in the spy tree.
    Spy.ROOT.add("pxCache", new PxCacheSpy());

    // The limit is read through doPrivileged so the system property can still be read under a
    // security manager; it defaults to 10 when the property is unset.
    MAX_CACHE_SIZE =
      AccessController.doPrivileged(
        (PrivilegedAction<Integer>)() -> Integer.getInteger("niagara.ui.pxCache.max",10)
      );
  }

}
