package com.tridium.sys.schema;

import com.tridium.dataRecovery.BDataRecoveryComponentEvent;
import com.tridium.dataRecovery.BDataRecoveryComponentRecorder;
import com.tridium.sys.Nre;
import com.tridium.sys.engine.ComponentKnobs;
import com.tridium.sys.engine.EngineUtil;
import com.tridium.sys.engine.LocalKnob;
import com.tridium.sys.engine.LocalRelationKnob;
import com.tridium.sys.engine.NKnob;
import com.tridium.sys.engine.NRelationKnob;
import com.tridium.sys.engine.SlotKnobs;
import com.tridium.sys.station.Station;
import com.tridium.sys.transfer.TransferListener;
import com.tridium.sys.transfer.TransferStrategy;
import com.tridium.util.CategoryValidator;
import com.tridium.util.EscUtil;
import com.tridium.util.ObjectUtil;
import com.tridium.util.PasswordUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.naming.BasicQuery;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BIDeferOwnership;
import javax.baja.security.BIProtected;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.space.TrapCallbacks;
import javax.baja.sync.Transaction;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.AlreadyParentedException;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelation;
import javax.baja.sys.BString;
import javax.baja.sys.BTopic;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.CopyHints;
import javax.baja.sys.DuplicateSlotException;
import javax.baja.sys.Flags;
import javax.baja.sys.FrozenSlotException;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Knob;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.RelationKnob;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Topic;
import javax.baja.tag.Id;
import javax.baja.tag.TagDictionaryService;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BUnrestrictedFolder;

/**
 * The base class for all BComponent instance data.
 * Rules for synchronization:
 * ComponentSlotMap uses the BComponent object as an explicit
 * lock when mutating the instance.  This limits concurrency
 * to one component mutation at a time, but it makes it easy to
 * handle recursion, etc.
 */
public abstract class ComponentSlotMap
  extends ComplexSlotMap
  implements ObjectUtil.NameContainer
{

  ///////////////////////////////////////////////////////////////
  // Component event ids
  ///////////////////////////////////////////////////////////////

  static final int CHANGED               = 0;
  /**
   * Internal event ids. Each value is used directly as an index into COMPONENT_EVENT and
   * COMPONENT_CHILD_EVENT, so the numbering must stay dense from 0 and in step with those tables.
   */
  static final int ADDED                 = 1;
  static final int REMOVED               = 2;
  static final int RENAMED               = 3;
  static final int REORDERED             = 4;
  static final int PARENTED              = 5;
  static final int UNPARENTED            = 6;
  static final int ACTION_INVOKED        = 7;
  static final int TOPIC_FIRED           = 8;
  static final int FLAGS_CHANGED         = 9;
  static final int FACETS_CHANGED        = 10;
  static final int RECATEGORIZED         = 11;
  static final int KNOB_ADDED            = 12;
  static final int KNOB_REMOVED          = 13;
  static final int STARTED               = 14;
  static final int STOPPED               = 15;
  static final int RELATION_KNOB_ADDED   = 16;
  static final int RELATION_KNOB_REMOVED = 17;

  ///////////////////////////////////////////////////////////////
  // Methods from ComplexSlotMap
  ///////////////////////////////////////////////////////////////

  /**
   * See ComplexSlotMap.init() for documentation
   */
  public final void init(ComplexType type, BComplex instance)
  {
    // The superclass binds type and instance first. Only then is the initialized bit set;
    // fireComponentEvent and findRecoveryData do nothing until that bit is on, so no events or
    // recovery records can come out of a half-built map.
    super.init(type, instance);

    setInitialized(true);
    // frozenFlags starts as a private copy of the type's defaultFlags. This lets setFlags change
    // one instance's frozen slot flags without touching the shared type array or any other
    // instance of the same type.
    int[] defaultFlags = type.defaultFlags;
    int[] frozenFlags = new int[defaultFlags.length];
    System.arraycopy(defaultFlags, 0, frozenFlags, 0, frozenFlags.length);
    this.frozenFlags = frozenFlags;

    // A non-null result from this fw hook marks the instance as a widget. That bit is what makes
    // getOverride look up overrides; non-widgets skip the lookup.
    if (instance.fw(301) != null)
    {
      this.setIsWidget(true);
    }
  }

  /**
   * See ComplexSlotMap.getName() for documentation
   */
  public final String getName()
  {
    // A parented component takes its name from the property holding it in the parent. An
    // unparented one has no such property, so the instance supplies the name through an fw hook.
    if (propertyInParent != null)
      return propertyInParent.getName();
    else
      return (String)instance.fw(24);
  }

  /**
   * See ComplexSlotMap.getDisplayName() for documentation
   */
  public final String getDisplayName(Context c)
  {
    // Three cases, tried in order: a parented component uses the superclass display name, the root
    // of its space uses the space's nav display name, and anything else asks the instance through
    // an fw hook.
    if (propertyInParent != null)
      return super.getDisplayName(c);
    else if ((space != null) && (space.getRootComponent() == instance))
      return space.getNavDisplayName(c);
    else
      return (String)instance.fw(25, c, null, null, null);
  }

  /**
   * See ComplexSlotMap.getHandle() for documentation
   */
  public final Object getHandle()
  {
    return handle;
  }

  /**
   * See ComplexSlotMap.setHandle() for documentation
   */
  public final void setHandle(Object handle)
  {
    // The handle is stored as a String, so passing any other object type throws
    // ClassCastException.
    this.handle = (String)handle;
  }

  /**
   * See ComplexSlotMap.getSlotPath() for documentation
   */
  public final SlotPath getSlotPath()
  {
    // An unmounted component has no slot path and gets null. Otherwise the loop below walks
    // parents from this component up to, but not including, the space root, collecting names leaf
    // first.
    if (space == null) return null;

    List<String> v = new ArrayList<String>();
    BComponent p = instance.asComponent();
    BComponent root = space.getRootComponent();

    // The walk also ends at a null parent, so a component whose chain does not reach the root
    // still yields the names gathered so far.
    while (p != null && p != root)
    {
      v.add(p.getName());
      p = (BComponent)p.getParent();
    }

    // The names are reversed into root-first order. For a component b under a under the root, v
    // holds [b, a] and names becomes [a, b]; the root itself yields an empty names array.
    String[] names = new String[v.size()];

    for (int i=0, count = v.size(); i<count; ++i)
    {
      names[count-i-1] = v.get(i);
    }


    return new SlotPath("slot", names);
  }


  /**
   * Return slot path for auditing.
   * If component is not mounted then use context.
   */
  SlotPath getAuditSlotPath(Context cx)
  {
    // The mounted path is preferred. When it is null because the component is unmounted and a
    // context is given, a path taken from the context is used, so audits of unmounted components
    // can still name a location.
    SlotPath slotPath = instance.asComponent().getSlotPath();
    if (slotPath == null && cx != null)
    {
      slotPath = getSlotPathFromContext(cx);
    }
    return slotPath;
  }

  /**
   * See ComplexSlotMap.equivalent() for documentation
   */
  public final boolean equivalent(ComplexSlotMap map)
  {
    // The superclass compares the frozen state first. Dynamic tables are then compared, and a null
    // table counts as equal to an empty one, so a map whose dynamic slots were all removed matches
    // one that never had any.
    if (!super.equivalent(map)) return false;
    ComponentSlotMap x = (ComponentSlotMap)map;
    if (table != null && table.count != 0)
      return table.equivalent(x.table);
    else
      return x.table == null || x.table.count == 0;
  }

  /**
   * See ComplexSlotMap.newCopy() for documentation
   */
  public final BComplex newCopy(CopyHints hints, final int serialNum)
  {
    // Copy progress is reported when the hints object is also a TransferListener.
    if (hints instanceof TransferListener)
    {
      TransferListener listener = (TransferListener)hints;
      listener.updateStatus("Copying \"" + TransferStrategy.toString(instance) + "\"...");
    }

    // A mounted component first offers the copy to the space's load callbacks. If they return an
    // array whose first element is non-null, that element is the result and none of the work below
    // is done.
    if (space != null)
    {
      BValue[] temp = new BValue[]{ instance };
      temp = space.getLoadCallbacks().newCopy(temp, hints);
      if (temp != null && temp[0] != null)
        return (BComplex)temp[0];
    }

    // The superclass produces the copy with its frozen state; the rest of this method layers on
    // the handle, flags, category mask and dynamic slots. Dynamic slots are added under
    // Context.copying rather than the caller's context.
    BComponent copy = (BComponent)super.newCopy(hints, serialNum);
    final Context cx = Context.copying;

    // A user counts as present when the copy context has a user or a username facet. In that case
    // password-typed slots are left out of the copy.
    boolean hasUser = hints.cx != null && (hints.cx.getUser() != null || hints.cx.getFacets() != null && hints.cx.getFacets().gets("username", null) != null);

    ComponentSlotMap map = getComponentSlotMap(copy);

    // swizzleHandles wins over keepHandles; with neither set, the copy has no handle. Example:
    // handle "12" with serialNum 255 is swizzled to "copy-ff-12", because the serial is written in
    // hex.
    if (handle != null)
    {
      if (hints.swizzleHandles)
        map.handle = swizzle(handle, serialNum);
      else if (hints.keepHandles)
        map.handle = handle;
    }

    // Frozen flags are copied into a new array, so later setFlags calls on the copy do not alter
    // the original's flags.
    map.frozenFlags = new int[frozenFlags.length];
    System.arraycopy(frozenFlags, 0, map.frozenFlags, 0, frozenFlags.length);

    // The copy gets the same category mask as the original.
    map.cat = cat;

    if (table != null)
    {
      // Dynamic slots are copied in table order and added to the copy with their flags and facets.
      // The checks below decide which slots are skipped.
      for (int i=0; i<table.count; ++i)
      {
        NProperty slot = table.slots[i];
        String name = slot.name;
        BValue value = slot.value;
        // Direct links are not copied.
        if (value instanceof BLink && ((BLink)value).isDirect()) continue;
        // A name that already exists on the copy keeps the copy's slot and the original's slot is
        // skipped. This also prevents add from throwing DuplicateSlotException.
        if (copy.getSlot(name) != null) continue;

        // When defaultOnClone is set, slots that carry the 0x2000 flag bit are left out.
        if (hints.defaultOnClone && ((slot.flags & 0x2000) == 0x2000))
          continue;

        if (hasUser && slot.getType().equals(BPassword.TYPE))
          continue;

        // With a copy context, a component child is copied only if its permissions under that
        // context include operator read. Other values, and every value when there is no context,
        // are copied recursively with the same hints and serial number.
        if (value.isComponent() && hints.cx != null)
        {
          if (((BComponent)value).getPermissions(hints.cx).hasOperatorRead())
          {
            value = newCopy(value, hints, serialNum);
            copy.add(name, value, slot.flags, slot.facets, cx);
          }
        }
        else
        {
          value = newCopy(value, hints, serialNum);
          copy.add(name, value, slot.flags, slot.facets, cx);
        }
      }
    }

    return copy;
  }

  /**
   * See ComplexSlotMap.getOverride() for documentation
   */
  BValue getOverride(Property prop)
  {
    // Overrides are looked up only for widget instances (see init); every other instance returns
    // null.
    if (isWidget())
      return (BValue)instance.fw(19, prop, null, null, null);
    return null;
  }

  ///////////////////////////////////////////////////////////////
  // ComponentSlotMap
  ///////////////////////////////////////////////////////////////

  /**
   * Return total number of slots.
   */
  public final int getSlotCount()
  {
    // Frozen slots come from the type and dynamic slots from the table. With no table the count is
    // just the type's slot count; for example, 4 frozen slots and 3 dynamic ones give 7.
    if (table == null)
      return getType().slots.length;
    else
      return getType().slots.length + table.count;
  }

  /**
   * Get the slot in this container with the given case
   * sensitive name.  Return null if the slot is not found.
   */
  public final Slot getSlot(String name)
  {
    // Frozen slots are looked up first, so a dynamic slot cannot shadow a frozen one. add also
    // rejects such a name as a duplicate, since it calls this method.
    Slot slot = getType().byName.get(name);
    if (slot != null) return slot;

    if (table != null)
      return (Slot)table.get(name);
    else
      return null;
  }

  /**
   * Low level routine to return a property slot from
   * a dynamic array of propertys. This method does not
   * pay attention to frozen or inlined props.
   */
  public final Property getDynamicPropertyByIndex(int index)
  {
    // index counts only dynamic properties, with 0 as the first. A missing table or an
    // out-of-range index yields null instead of throwing.
    return table != null && index >= 0 && index < table.count ? table.slots[index] : null;
  }

  /**
   * Get a read-only array of the slots in this container.
   */
  public final Slot[] getSlotsArray()
  {
    // The result lists frozen slots first, then dynamic slots in table order. When there are
    // dynamic slots, a new array is built on each call.
    if (table == null) return super.getSlotsArray();

    Slot[] frozen = getType().slots;
    Slot[] copy = new Slot[frozen.length + table.count];
    System.arraycopy(frozen, 0, copy, 0, frozen.length);
    table.copyInto(copy, frozen.length);
    return copy;
  }

  /**
   * Get the number of properties in this container.
   */
  public final int getPropertyCount()
  {
    // Adds the size of the dynamic table to the frozen property count reported by the superclass.
    if (table == null) return super.getPropertyCount();
    return super.getPropertyCount() + table.size();
  }

  /**
   * Get an array of the properties in this container.
   */
  public final Property[] getPropertiesArray()
  {
    if (table == null) return super.getPropertiesArray();

    Property[] frozen = getType().properties;
    Property[] copy = new Property[frozen.length + table.count];
    System.arraycopy(frozen, 0, copy, 0, frozen.length);
    table.copyInto(copy, frozen.length);
    return copy;
  }

  /**
   * Return the frozen properties of this component.
   */
  public Property[] getFrozenPropertiesArray()
  {
    // Frozen properties only: the superclass does not see the dynamic table.
    return super.getPropertiesArray();
  }

  /**
   * Return the dynamic properties of this component.
   */
  public Property[] getDynamicPropertiesArray()
  {
    // Dynamic properties in table order, in a new array.
    if (table == null) return super.getDynamicPropertiesArray();
    Property[] copy = new Property[table.count];
    table.copyInto(copy, 0);
    return copy;
  }

  /**
   * Get an array of the actions in this container.
   */
  public final Action[] getActionsArray()
  {
    // Dynamic action properties are appended after the type's frozen actions.
    if (table == null) return super.getActionsArray();

    Action[] frozen = getType().actions;
    // copy is sized for the worst case, where every dynamic slot is an action, and then trimmed.
    // With 2 frozen actions and 5 dynamic slots of which 1 is an action, copy has 7 entries and
    // result has 3.
    Action[] copy = new Action[frozen.length + table.count];
    int count = frozen.length;
    System.arraycopy(frozen, 0, copy, 0, count);

    for (int i=0; i<table.count; ++i)
      if (table.slots[i].isAction())
        copy[count++] = table.slots[i].asAction();

    Action[] result = new Action[count];
    System.arraycopy(copy, 0, result, 0, count);
    return result;
  }

  /**
   * Get an array of the topics in this container.
   */
  public final Topic[] getTopicsArray()
  {
    if (table == null) return super.getTopicsArray();

    // Same scheme as getActionsArray: frozen topics first, then dynamic topic properties, in an
    // oversized array that is then trimmed to the real count.
    Topic[] frozen = getType().topics;
    Topic[] copy = new Topic[frozen.length + table.count];
    int count = frozen.length;
    System.arraycopy(frozen, 0, copy, 0, count);

    for (int i=0; i<table.count; ++i)
      if (table.slots[i].isTopic())
        copy[count++] = table.slots[i].asTopic();

    Topic[] result = new Topic[count];
    System.arraycopy(copy, 0, result, 0, count);
    return result;
  }

  /**
   * Get a cursor for efficiently iterating through the slots
   * in this Complex.  See SlotCursor.
   */
  public final SlotCursor<Slot> getSlots()
  {
    // Each cursor gets the frozen array of the type plus the dynamic table, and walks frozen
    // entries first, then dynamic ones.
    return new SlotsCursor(instance, getType().slots, table);
  }

  /**
   * Get a cursor for efficiently iterating through the
   * properties in this Complex.  See PropertyCursor.
   */
  public final SlotCursor<Property> getProperties()
  {
    return new PropertyCursor(instance, getType().properties, table);
  }

  /**
   * Get a cursor for efficiently iterating through the
   * actions in this Complex.  See ActionCursor.
   */
  public final SlotCursor<Action> getActions()
  {
    return new ActionCursor(instance, getType().actions, table);
  }

  /**
   * Get a cursor for efficiently iterating through the
   * topics in this Complex.  See TopicCursor.
   */
  public final SlotCursor<Topic> getTopics()
  {
    return new TopicCursor(instance, getType().topics, table);
  }

  /**
   * Get the flags associated with a slot.
   */
  public int getFlags(Slot s)
  {
    // Frozen slots read their per-instance flags from frozenFlags by slot index. Dynamic slots
    // keep their flags on the slot object itself.
    NSlot slot = (NSlot)s;
    try
    {
      if (slot.isFrozen)
        return frozenFlags[slot.index];
      else
        return slot.flags;
    }
    catch (RuntimeException e)
    {
      System.out.println("ComponentSlotMap.getFlags: " + slot);
      System.out.println("  instance.type  " + getType());
      System.out.println("  slot.type:     " + slot.getDeclaringType());
      System.out.println("  slot.index:    " + slot.index);
      System.out.println("  slot.isFrozen: " + slot.isFrozen);
      System.out.println("  type.slots.length:        " + getType().slots.length);
      System.out.println("  type.defaultFlags.length: " + getType().defaultFlags.length);
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Set the flags associated with a slot.
   */
  public void setFlags(Slot s, int flags, Context context)
  {
    NSlot slot = (NSlot)s;// always NSlot
    // Setting the flags a slot already has is a no-op, before any check, event or audit.
    if (getFlags(slot) == flags) return;

    BComponent instance = (BComponent)this.instance;
    // The component may veto by throwing here, before anything is queued, trapped or changed.
    instance.checkSetFlags(s, flags, context); // might throw

    // Inside a Transaction the change is handed to the transaction and this call returns without
    // changing the flags, firing events or auditing.
    if (context instanceof Transaction)
    {
      ((Transaction)context).setFlags(instance, slot, flags, null);
      return;
    }

    // With the space trap enabled, the trap takes the change and this call returns. Context.commit
    // bypasses the trap, so under it the change is applied here.
    TrapCallbacks trap = getSpaceTrap();
    if (trap != null && trap.isTrapEnabled() && context != Context.commit)
    {
      trap.setFlags(instance, slot, flags, context);
      return;
    }

    // Only calls whose context has a user are permission-checked and audited. The user needs admin
    // write on the component and, for a property holding a protected value, on that value too.
    BUser user = null;
    String oldValue = null;
    if (context != null && context.getUser() != null)
    {
      user = context.getUser();
      user.check(instance, BPermissions.adminWrite);
      if (slot instanceof NProperty)
      {
        BValue value = get((NProperty)slot);
        if (value instanceof BIProtected)
          user.check((BIProtected)value, BPermissions.adminWrite);
      }
      oldValue = Flags.encodeToString(getFlags(s));
    }

    // The 0x4000 bit is tracked across the change because checkTagAdded and checkTagRemoved read
    // the current flags and return early when that bit is clear. So a removal is reported here,
    // while the bit is still set, and an addition is reported after the update.
    int oldMetaFlag = getFlags(s) & 0x4000;
    int newMetaFlag = flags & 0x4000;
    if (oldMetaFlag != 0 && newMetaFlag == 0 && slot.isProperty())
      checkTagRemoved(instance, slot.asProperty(), context);

    // Recovery judges the event with the new flags, and the record is written before the flags
    // actually change.
    BDataRecoveryComponentRecorder recorder = findRecoveryData(6, slot, flags, context);
    if (recorder != null)
      recorder.record(BDataRecoveryComponentEvent.makeFlagsChangeEvent(instance, slot.getName(), flags), context);

    // The equality test is repeated under the lock, since another thread may have set the same
    // flags after the first check. In that case the method returns and no event fires.
    synchronized (instance)
    {
      if (slot.isFrozen)
      {
        if (frozenFlags[slot.index] == flags) return;
        frozenFlags[slot.index] = flags;
      }
      else
      {
        if (slot.flags == flags) return;
        slot.flags = flags;
      }
    }

    // The event fires after the lock is released.
    fireComponentEvent(FLAGS_CHANGED, slot, null, null, context);
    if (oldMetaFlag == 0 && newMetaFlag != 0 && slot.isProperty())
      checkTagAdded(instance, slot.asProperty(), context);

    if (user != null)
    {
      String value = Flags.encodeToString(flags);
      audit(getAuditSlotPath(context), user, "Flags Changed", slot.name, oldValue, value);
    }
  }

  /**
   * Get the space this component is mounted in, or null.
   */
  public final BComponentSpace getSpace()
  {
    return space;
  }

  /**
   * Get the trap callbacks for this space or null if not mounted.
   */
  public final TrapCallbacks getSpaceTrap()
  {
    // Null when unmounted; otherwise the space's trap callbacks, which may themselves be null.
    if (space == null) return null;
    return space.getTrapCallbacks();
  }

  /**
   * Make sure that the slots of this complex are loaded,
   * otherwise load them.
   */
  public void loadSlots()
  {
    // An unmounted map has nothing to load. Once loaded, the BROKER_PROPS_LOADED bit stops repeat
    // loads, and mount reads the same bit to decide whether it may recurse into children.
    if (space == null) return;
    if (isBrokerPropsLoaded()) return;

    space.getLoadCallbacks().loadSlots((BComponent)instance);
    setBrokerPropsLoaded(true);
  }

  /**
   * See ComplexSlotMap.isSubscribed() for documentation
   */
  public final boolean isSubscribed()
  {
    // A component counts as subscribed if it is permanently subscribed, or running with at least
    // one knob, or holds any subscriber that is not a PendingSubscriber. Pending entries on their
    // own do not count.
    if (isPermanentlySubscribed() || (knobCount > 0 && isRunning())) return true;
    boolean foundValidSubscriber = false;
    for(int i=0; i < subscribers.length; i++)
    {
      Subscriber s = null;
      try
      {
        s = subscribers[i];
      }
      catch (Exception ex) { }

      if(!(s instanceof PendingSubscriber))
      {
        foundValidSubscriber = true;
        break;
      }
    }
    return foundValidSubscriber;
  }

  /**
   * See ComplexSlotMap.isPermanentlySubscribed() for documentation
   */
  public final boolean isPermanentlySubscribed()
  {
    return (mask & PERMANENT_SUBSCRIBE) != 0;
  }

  /**
   * See ComplexSlotMap.setPermanentlySubscribed() for documentation
   */
  public final void setPermanentlySubscribed(boolean subscribed)
  {
    // The bit is toggled under the lock. The subscribe or unsubscribe callbacks, including the
    // space's, run only if the overall isSubscribed result flips; turning it on for a component
    // that already has a real subscriber changes nothing else.
    if (subscribed == isPermanentlySubscribed()) return;

    synchronized (instance)
    {
      boolean oldState = isSubscribed();
      if (subscribed)
        mask |= PERMANENT_SUBSCRIBE;
      else
        mask &= ~PERMANENT_SUBSCRIBE;
      boolean newState = isSubscribed();
      if (oldState != newState)
      {
        if (newState)
          subscribe(true);
        else
          unsubscribe(true);
      }
    }
  }

  /**
   * See ComplexSlotMap.getSubscribers() for documentation
   */
  public Subscriber[] getSubscribers()
  {
    // The field is read once into subs. Pending wrappers are left out of the result.
    Subscriber[] subs = subscribers;
    int len = subs.length;
    List<Subscriber> copy = new ArrayList<Subscriber>();
    for(int i=0; i < len; i++)
    {
      if(!(subs[i] instanceof PendingSubscriber))
        copy.add(subs[i]);
    }
    return copy.toArray(new Subscriber[copy.size()]);
  }

  /**
   * See ComplexSlotMap.isSubscribed() for documentation
   */
  public boolean isSubscribed(int componentEventId)
  {
    // -1 is the table value for ids with no event, so it is not subscribed. Unlike isSubscribed(),
    // pending wrappers count here, judged by the mask of the subscriber they wrap.
    if(componentEventId == -1) return false;
    for(int i=0; i < subscribers.length; i++)
    {
      Subscriber s = subscribers[i];
      if(s instanceof PendingSubscriber)
        s = ((PendingSubscriber)s).subscriber;
      if(s.getMask().includes(componentEventId))
        return true;
    }
    return false;
  }

  /**
   * See ComplexSlotMap.subscribe() for documentation
   */
  public final void subscribe(Subscriber s)
  {
    // A subscriber already present as a pending wrapper is promoted in place instead of being
    // added again. Otherwise a copy of the array one longer, with s at the end, replaces the
    // field. The search only looks at pending wrappers, so adding the same subscriber twice gives
    // two entries.
    synchronized (instance)
    {
      boolean oldState = isSubscribed();
      int len = subscribers.length;
      boolean noMatch = true;
      for(int i=0; i < len; i++)
      {
        Subscriber subscriber = subscribers[i];
        if(subscriber instanceof PendingSubscriber && ((PendingSubscriber)subscriber).subscriber == s)
        {
          subscribers[i] = s;
          noMatch = false;
          break;
        }
      }
      if(noMatch)
      {
        Subscriber[] temp = new Subscriber[subscribers.length + 1];
        System.arraycopy(subscribers, 0, temp, 0, subscribers.length);
        temp[subscribers.length] = s;
        subscribers = temp;
      }
      // subscribe(false) skips the space's subscribe callbacks and runs only the component-side
      // hook and callback.
      boolean newState = isSubscribed();
      if (oldState != newState)
        subscribe(false);
    }
  }

  /**
   * See ComplexSlotMap.unsubscribe() for documentation
   */
  public final void unsubscribe(Subscriber s)
  {
    // Removes the first entry that is s or a pending wrapper of s, by copying around index i into
    // an array one shorter. For example, removing index 1 from [a, b, c] gives [a, c].
    synchronized (instance)
    {
      boolean oldState = isSubscribed();
      for(int i=0; i < subscribers.length; i++)
      {
        if(subscribers[i] == s || (subscribers[i] instanceof PendingSubscriber && ((PendingSubscriber)subscribers[i]).subscriber == s))
        {
          Subscriber[] temp = new Subscriber[subscribers.length - 1];
          System.arraycopy(subscribers, 0, temp, 0, i);
          if(i < subscribers.length)
            System.arraycopy(subscribers, i + 1, temp, i, subscribers.length - i - 1);
          subscribers = temp;
          break;
        }
      }

      // As in subscribe, the space callbacks are not called when this ends the subscription.
      boolean newState = isSubscribed();
      if (oldState != newState)
        unsubscribe(false);
    }
  }

  /**
   * Unsubscribe all subscribers.
   */
  public final void unsubscribeAll()
  {
    synchronized (instance)
    {
      boolean oldState = isSubscribed();
      // All entries are dropped at once, pending wrappers included. If that ends the subscription,
      // the space is told as well (callSpace true).
      subscribers = noSubscribers;
      boolean newState = isSubscribed();
      if (oldState != newState)
        unsubscribe(true);
    }
  }

  /**
   * Invoke subscribe.  If callSpace is true,
   * call into the space's subscribe callbacks first.
   */
  public final void subscribe(boolean callSpace)
  {
    // Failures in the space callbacks are printed and swallowed so the component's own hooks still
    // run.
    try
    {
      if (callSpace)
      {
        if (space != null)
        {
          space.getSubscribeCallbacks().subscribe(new BComponent[] {(BComponent)instance}, 0);
        }
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }

    try
    {
      // The fw hook runs in every case. The subscribed() callback is skipped when the space turns
      // off direct callbacks; its failures are printed, not thrown.
      instance.fw(17, null, null, null, null);
      if (space == null || space.fireDirectCallbacks())
      {
        ((BComponent)instance).subscribed();
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Invoke unsubscribe.
   * If callSpace is true, call into the space's subscribe callbacks first.
   */
  public final void unsubscribe(boolean callSpace)
  {
    // Mirror of subscribe(boolean): optional space callback first, then the fw hook and the
    // unsubscribed() callback, each guarded on its own.
    try
    {
      if (callSpace)
      {
        if (space != null)
        {
          space.getSubscribeCallbacks().unsubscribe(new BComponent[] {(BComponent)instance});
        }
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }

    try
    {
      instance.fw(18, null, null, null, null);
      if (space == null || space.fireDirectCallbacks())
      {
        ((BComponent)instance).unsubscribed();
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }

  }

  /**
   * See ComplexSlotMap.getCachedPermissions() for documentation
   */
  public final BPermissions getCachedPermissions()
  {
    return this.cachedPermissions;
  }

  /**
   * See ComplexSlotMap.setCachedPermissions() for documentation
   */
  public final void setCachedPermissions(BPermissions p)
  {
    this.cachedPermissions = p;
  }


  ///////////////////////////////////////////////////////////////
  // ComponentSlotMap
  ///////////////////////////////////////////////////////////////

  /**
   * See ComplexSlotMap.modified() for documentation
   */
  final void modified(NProperty prop, Context cx, BDataRecoveryComponentRecorder recorder)
  {
    // Links leaving the changed property are propagated before the CHANGED event fires, so linked
    // targets are updated before listeners hear about the change.
    SlotKnobs knobs = getSlotKnobs(prop);
    if (knobs != null)
      knobs.propagate(null);
    fireComponentEvent(CHANGED, prop, null, null, cx);
  }

  /**
   * Propagates a batch change of properties to the component.
   */
  void batchModified(Property[] properties, Context context)
  {
    // The fw hook and the batchChanged callback are guarded separately, so a failure in one does
    // not stop the other. batchChanged is skipped when the space turns off direct callbacks. No
    // component event is fired for a batch.
    BComponent me = instance.asComponent();

    try
    {
      me.fw(30, properties, context, null, null);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    if (space == null || space.fireDirectCallbacks())
    {
      try
      {
        me.batchChanged(properties, context);
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }

    }

  }

  // Maps the event ids above to BComponentEvent ids; -1 means no event.
  static final int[] COMPONENT_EVENT       = { 0, 1, 2, 3, 4, -1, -1, -1, 5, 6, 7, 10,
    8, 9, 19, 20, 17, 18 };
  // Maps the event ids above to child BComponentEvent ids; -1 means no event.
  static final int[] COMPONENT_CHILD_EVENT = { -1, 11, 12, 13, 14, -1, -1, -1, -1, 15, 16,
    -1, -1, -1, -1, -1, -1, -1, -1, -1 };

  /**
   * Dispatch the component event with the given id to the
   * component hooks and callbacks, the space and the
   * subscribers of this component and of an affected child.
   */
  protected void fireComponentEvent(int id, Slot slot, Object data, String name, Context context)
  {
    // Nothing is dispatched before init. Dispatch order is fw hooks, direct callbacks,
    // space.modified, the event for an affected child, then this component's own event. Failures
    // in hooks, callbacks and individual subscribers are printed and swallowed so later stages
    // still run.
    if (!isInitialized()) return;
    BComponent comp = instance.asComponent();
    try
    {
      // fw hooks exist for CHANGED through TOPIC_FIRED; flags, facets, category, knob and
      // lifecycle ids fall through this switch.
      switch (id)
      {
        case CHANGED:    comp.fw(2,  slot, context, null, null); break;
        case ADDED:      comp.fw(3,  slot, context, null, null); break;
        case REMOVED:    comp.fw(4,  slot, data, context, null); break;
        case RENAMED:    comp.fw(5,  slot, name, context, null); break;
        case REORDERED:  comp.fw(6,  context, null, null, null); break;
        case PARENTED:   comp.fw(7,  slot, data, context, null); break;
        case UNPARENTED: comp.fw(8,  slot, data, context, null); break;
        case ACTION_INVOKED: comp.fw(9, slot, data, context, null); break;
        case TOPIC_FIRED: comp.fw(10, slot, data, context, null); break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // direct callbacks
    if (space == null || space.fireDirectCallbacks())
    {
      try
      {
        // An unknown id reaches the default branch, whose IllegalStateException is caught and
        // printed below instead of escaping to the caller.
        switch (id)
        {
          case CHANGED:    comp.changed((Property)slot, context); break;
          case ADDED:      comp.added((Property)slot, context); break;
          case REMOVED:    comp.removed((Property)slot, (BValue)data, context); break;
          case RENAMED:    comp.renamed((Property)slot, name, context); break;
          case REORDERED:  comp.reordered(context); break;
          case PARENTED:   comp.childParented((Property)slot, (BValue)data, context); break;
          case UNPARENTED: comp.childUnparented((Property)slot, (BValue)data, context); break;
          case FLAGS_CHANGED: comp.flagsChanged(slot, context);  break;
          case FACETS_CHANGED: comp.facetsChanged(slot, context);  break;
          case RECATEGORIZED: comp.recategorized(context); break;
          case KNOB_ADDED: comp.knobAdded((Knob)data, context); break;
          case KNOB_REMOVED: comp.knobRemoved((Knob)data, context); break;
          case RELATION_KNOB_ADDED: comp.relationKnobAdded((RelationKnob)data, context); break;
          case RELATION_KNOB_REMOVED: comp.relationKnobRemoved((RelationKnob)data, context); break;
          case STARTED:
          case STOPPED:
          case ACTION_INVOKED:
          case TOPIC_FIRED: break; // no direct callback

          default: throw new IllegalStateException();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    if (space != null)
    {
      try
      {
        // Only structural and metadata changes mark the space modified. Knob, lifecycle, action
        // and topic events do not.
        switch (id)
        {
          case CHANGED:
          case ADDED:
          case REMOVED:
          case RENAMED:
          case REORDERED:
          case PARENTED:
          case UNPARENTED:
          case FLAGS_CHANGED:
          case FACETS_CHANGED:
          case RECATEGORIZED: space.modified(comp, context); break;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // dispatch child event to the affected child component
    BValue targetValue = null;
    // Picks the child component the change concerns. For REMOVED this is the removed value passed
    // in data, since the slot no longer holds it; for the others it is the slot's current value.
    // REORDERED has no single child and is handled per child below.
    switch(id)
    {
      case ADDED: if(slot.isProperty()) targetValue = get((NProperty)slot); break;
      case REMOVED: targetValue = (BValue)data; break;
      case RENAMED: if(slot.isProperty()) targetValue = get((NProperty)slot); break;
      case REORDERED: targetValue = null; break;

      case FLAGS_CHANGED: if(slot.isProperty()) targetValue = get((NProperty)slot); break;
      case FACETS_CHANGED: if(slot.isProperty()) targetValue = get((NProperty)slot); break;
      case KNOB_ADDED: if(slot.isProperty()) targetValue = get((NProperty)slot); break;
      case KNOB_REMOVED: if(slot != null && slot.isProperty()) targetValue = get((NProperty)slot); break;

    }

    if(targetValue != null && targetValue.isComponent())
    {
      // A child event is built only if the child's own subscribers or the space's type subscribers
      // want it. COMPONENT_CHILD_EVENT maps ADDED (1) to 11, REMOVED (2) to 12, RENAMED (3) to 13
      // and FLAGS_CHANGED (9) to 15. The child's slot map is fetched through fw(1).
      boolean componentSubscribed = ((ComponentSlotMap)targetValue.asComponent().fw(1)).isSubscribed(COMPONENT_CHILD_EVENT[id]);
      boolean typeSubscribed = getSpace() != null && getSpace().isSubscribed(targetValue.getType(), COMPONENT_CHILD_EVENT[id]);
      if(typeSubscribed || componentSubscribed)
      {
        BComponentEvent event = null;
        switch(id)
        {
          case ADDED: event = new BComponentEvent(11, targetValue.asComponent(), null, comp); break;
          case REMOVED: event = new BComponentEvent(12, targetValue.asComponent(), null, comp); break;
          case RENAMED: event = new BComponentEvent(13, targetValue.asComponent(), null, BString.make(name)); break;

          case FLAGS_CHANGED: event = new BComponentEvent(15, targetValue.asComponent(), null, null); break;
          case FACETS_CHANGED: event = new BComponentEvent(16, targetValue.asComponent(), null, (BFacets)data); break;
        }

        // Every subscriber of the child gets the event, with pending wrappers unwrapped. The event
        // value is the parent for ADDED and REMOVED, the old name for RENAMED, and the new facets
        // for FACETS_CHANGED.
        Subscriber[] subscribers = ((ComponentSlotMap)targetValue.asComponent().fw(1)).subscribers;
        for(int i = 0; i < subscribers.length; i++)
        {
          try
          {
            Subscriber s = subscribers[i];
            if(s instanceof PendingSubscriber)
              s = ((PendingSubscriber)s).subscriber;
            s.event(event);
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
          }
        }
        if(typeSubscribed)
          getSpace().event(event);
      }
    }
    else if(id == REORDERED && getSpace() != null)
    {
      // On a reorder, each child component gets its own event with id 14, but only the space's
      // type subscribers hear it, not the child's own subscribers.
      BComponent[] children = comp.getChildComponents();
      for(int i=0; i < children.length; i++)
      {
        if(getSpace().isSubscribed(children[i].getType(), 14))
          getSpace().event(new BComponentEvent(14, children[i], null, comp));
      }
    }

    // dispatch event
    boolean componentSubscribed = isSubscribed(COMPONENT_EVENT[id]);
    // COMPONENT_EVENT translates the internal id: CHANGED (0) stays 0, TOPIC_FIRED (8) becomes 5,
    // FLAGS_CHANGED (9) becomes 6, RECATEGORIZED (11) becomes 10, STARTED (14) becomes 19.
    // PARENTED, UNPARENTED and ACTION_INVOKED map to -1 and hit the default branch below, which
    // returns without dispatching.
    boolean typeSubscribed = getSpace() != null && getSpace().isSubscribed(getType(), COMPONENT_EVENT[id]);
    if(typeSubscribed || componentSubscribed)
    {
      BComponentEvent event = null;
      switch(id)
      {
        case CHANGED:
        {
          // CHANGED and ADDED carry the slot's current value; REMOVED carries the removed value
          // taken from data.
          BValue cv = get((NProperty)slot);
          event = new BComponentEvent(0, comp, slot, cv);
        }
        break;
        case ADDED:
        {
          BValue av = get((NProperty)slot);
          event = new BComponentEvent(1, comp, slot, av);
        }
        break;
        case REMOVED:
        {
          BValue rv=(BValue)data;
          event = new BComponentEvent(2, comp, slot, rv);
        }
        break;
        case RENAMED:
          event = new BComponentEvent(3, comp, slot, BString.make(name));
        break;
        case REORDERED:
          event = new BComponentEvent(4, comp, null, null);
        break;
        case TOPIC_FIRED:
          event = new BComponentEvent(5, comp, slot, (BValue)data);
        break;
        case FLAGS_CHANGED:
          event = new BComponentEvent(6, comp, slot, null);
        break;
        case FACETS_CHANGED:
          event = new BComponentEvent(7, comp, slot, (BFacets)data);
        break;
        case RECATEGORIZED:
          // The event carries the old category mask, which setCategoryMask passes in data.
          event = new BComponentEvent(10, comp, null, (BCategoryMask)data);
        break;
        case KNOB_ADDED:
          event = new BComponentEvent(8, comp, (Knob)data);
        break;
        case KNOB_REMOVED:
          event = new BComponentEvent(9, comp, (Knob)data);
          break;
        case STARTED:
          event = new BComponentEvent(19, comp, null, null);
          break;
        case STOPPED:
          event = new BComponentEvent(20, comp, null, null);
          break;
        case RELATION_KNOB_ADDED:
          event = new BComponentEvent(17, comp, (RelationKnob)data);
          break;
        case RELATION_KNOB_REMOVED:
          event = new BComponentEvent(18, comp, (RelationKnob)data);
          break;
        default:
          // no event for other ids
          return;
      }

      // notify component subscribers
      Subscriber[] subs = this.subscribers;
      // Reads through the local subs snapshot. A subscriber that fails is printed, and the rest
      // still receive the event.
      for(int i=0; i < subs.length; i++)
      {
        try
        {
          Subscriber s = subs[i];
          if(s instanceof PendingSubscriber)
            s = ((PendingSubscriber)s).subscriber;
          s.event(event);
        }
        catch(Exception ex)
        {
          ex.printStackTrace();
        }
      }

      // notify type subscribers
      if(typeSubscribed)
        getSpace().event(event);
    }
  }

  // Bits of mask.
  static final int INITIALIZED        = 1<<0;
  /**
   * Bits of the byte-sized mask field. Seven are in use, each with its own setter and getter
   * below.
   */
  static final int MOUNTED            = 1<<1;
  static final int RUNNING            = 1<<2;
  static final int BROKER_PROPS_LOADED = 1<<3;
  static final int PENDING_MOVE       = 1<<4;
  static final int PERMANENT_SUBSCRIBE        = 1<<5;
  static final int IS_WIDGET            = 1<<6;

  /**
   * Find recovery data
   */
  BDataRecoveryComponentRecorder findRecoveryData(int eventId, Slot slot, Context context)
  {
    // Returns the space's recovery recorder only when one exists and it judges the event critical;
    // otherwise null, so callers can skip building a record. The flags come from the slot, or are
    // -1 when there is no slot. Before init nothing is recorded.
    if (!this.isInitialized()) return null;
    BComponent comp = this.instance.asComponent();

    BDataRecoveryComponentRecorder recoveryDataRecorder =  (BDataRecoveryComponentRecorder)Nre.getServiceManager().getDataRecoveryComponentRecorder(this.space);
    boolean notifyDataRecovery = recoveryDataRecorder != null;
    if (notifyDataRecovery)
    {
      int flags = slot != null ? this.getFlags(slot) : -1;
      notifyDataRecovery = recoveryDataRecorder.isEventCritical(eventId, comp, slot, flags, context);
    }
    if (!notifyDataRecovery) return null;
    return recoveryDataRecorder;
  }

  /**
   * Find recovery data using the given flags.
   */
  BDataRecoveryComponentRecorder findRecoveryData(int eventId, Slot slot, int flags, Context context)
  {
    // Same as the overload above, but the caller supplies the flags. This lets setFlags have the
    // new flags judged, and lets reorder and setCategoryMask pass -1 with no slot.
    if (!this.isInitialized()) return null;
    BComponent comp = this.instance.asComponent();

    BDataRecoveryComponentRecorder dataRecoveryRecorder = (BDataRecoveryComponentRecorder)Nre.getServiceManager().getDataRecoveryComponentRecorder(this.space);
    boolean notifyDataRecovery = dataRecoveryRecorder != null;
    if (notifyDataRecovery)
    {
      notifyDataRecovery = dataRecoveryRecorder.isEventCritical(eventId, comp, slot, flags, context);
    }
    if (!notifyDataRecovery) return null;
    return dataRecoveryRecorder;
  }

  ///////////////////////////////////////////////////////////////
  // Knobs
  ///////////////////////////////////////////////////////////////

  /**
   * Get the slot knobs for specified slot.
   * This method does *NOT* check inherited
   * parent slots.
   */
  public final SlotKnobs getSlotKnobs(NSlot slot)
  {
    // Frozen slots keep their knobs in frozenKnobs by slot index, and the array is allocated
    // lazily. Dynamic slots keep their knobs on the slot object.
    if (slot.isFrozen)
    {
      if (frozenKnobs == null) return null;
      return frozenKnobs[slot.index];
    }
    else
    {
      return slot.knobs;
    }
  }

  /**
   * Install a knob.
   */
  public final Knob installKnob(BLink link)
  {
    // Wraps the link in a LocalKnob and installs it without checking for a duplicate.
    return installKnob(new LocalKnob(link), false);
  }

  /**
   * Install a knob.
   */
  public final NKnob installKnob(NKnob knob, boolean checkForDuplicate)
  {
    synchronized(instance)
    {
      // check slot
      NSlot slot = (NSlot)knob.getSourceSlot();
      // A knob whose source slot is null is returned as is, without being counted or stored.
      if (slot == null) return knob;

      // check for existing knob
      SlotKnobs knobs = getSlotKnobs(slot);
      // With the duplicate check on, a knob with the same id already on this slot is updated from
      // the new one and the existing instance is returned. The count is not raised in that case.
      if (checkForDuplicate && knobs != null)
      {
        NKnob dup = knobs.get(knob.id);
        if (dup != null)
        {
          dup.copyFrom(knob);
          return dup;
        }
      }

      // update knobCount
      boolean oldState = isSubscribed();
      // knobCount is raised before the second subscription test, so the first knob on a running
      // component can turn the subscription on. Only local knobs make that transition call the
      // space's subscribe callbacks.
      knobCount++;
      boolean newState = isSubscribed();
      if (knob.isLocal() && oldState != newState)
        subscribe(true);

      // allocate slotKnobs if necessary
      if (knobs != null)
        knobs.add(knob);
      else
      {
        // The first knob on a slot creates its SlotKnobs. frozenKnobs is sized to the type's slot
        // count the first time any frozen slot gets a knob.
        knobs = new SlotKnobs((BComponent)instance, slot, knob);
        if (slot.isFrozen)
        {
          if (frozenKnobs == null)
            frozenKnobs = new SlotKnobs[getType().slots.length];
          frozenKnobs[slot.index] = knobs;
        }
        else
          slot.knobs = knobs;
      }

      // The KNOB_ADDED event fires while the component's monitor is still held.
      fireComponentEvent(KNOB_ADDED, slot, knob, null, null);
      return knob;
    }
  }

  /**
   * Uninstall a knob.
   */
  public final void uninstallKnob(BLink link)
  {
    uninstallKnob((NKnob)link.getKnob());
  }

  /**
   * Uninstall a knob.
   */
  public final void uninstallKnob(NKnob knob)
  {
    synchronized(instance)
    {
      // update knob count
      boolean oldState = isSubscribed();
      // The count is lowered even when the knob's slot or slot list is missing. Each uninstall
      // must therefore pair with one install that was counted, that is one that had a source slot
      // and was not merged as a duplicate.
      knobCount--;
      boolean newState = isSubscribed();
      if (knob.isLocal()&& oldState != newState)
        unsubscribe(true);

      // handle source slot
      NSlot slot = (NSlot)knob.getSourceSlot();
      if (slot != null)
      {
        SlotKnobs knobs = getSlotKnobs(slot);
        if (knobs != null)
          knobs.remove(knob);
      }

      // slot may be null here and is passed on to fireComponentEvent as is.
      fireComponentEvent(KNOB_REMOVED, slot, knob, null, null);
    }
  }

  /**
   * Merge the specified knobs with the existing
   * set of Knobs within this component.  This
   * method efficiently handles add and remove...
   * it also updates existing knobs if necessary.
   */
  public final void mergeKnobs(List<NKnob> knobs)
  {
    synchronized(instance)
    {
      // Knobs are matched by id. Example: existing ids {a, b} and incoming {b, c}: b is updated in
      // place through copyFrom, a is uninstalled and c is installed. Matched incoming entries are
      // set to null so step 2 skips them. Everything runs under the monitor, which the nested
      // install and uninstall calls take again.
      NKnob[] existing = getKnobs();
      NKnob[] actual   = knobs.toArray(new NKnob[knobs.size()]);
      int existingLength = existing.length;
      int actualLength   = actual.length;

      // 1. Iterate through all existing knobs and attempt to match against knobs being merged.
      //    For those that are in both cases, copy all values (this allows for updates like
      //    flags changed).  In the case that the component's knob is not in the incoming, remove
      //    from existing.
      boolean found = false;
      for (int i=0; i<existingLength; i++)
      {
        found = false;
        for (int j=0; j<actualLength; j++)
        {
          if (actual[j] != null && existing[i].id == actual[j].id)
          {
            existing[i].copyFrom(actual[j]);
            found = true;
            actual[j] = null;
            break;
          }
        }

        if (!found)
        {
          uninstallKnob(existing[i]);
        }
      }

      // 2. Iterate over the incoming knobs and install any that were not matched in the above loop
      for (int i=0; i<actualLength; i++)
      {
        if (actual[i] != null)
          installKnob(actual[i], false);
      }
    }
  }

  /**
   * Get the number of knobs in this container.
   */
  public int getKnobCount()
  {
    return knobCount;
  }

  /**
   * Get a read-only array of all the knobs in this container.
   */
  public NKnob[] getKnobs()
  {
    // A zero knobCount returns the shared empty array. Otherwise knobs are gathered from frozen
    // slots in index order, then from dynamic slots in table order.
    if (knobCount == 0) return noKnobs;
    List<NKnob> list = new ArrayList<NKnob>();
    if (frozenKnobs != null)
    {
      for (int i=0; i<frozenKnobs.length; i++)
      {
        if (frozenKnobs[i] != null)
          frozenKnobs[i].appendTo(list);
      }
    }
    if (table != null)
    {
      for (int i=0; i<table.count; i++)
      {
        NProperty slot = table.slots[i];
        if (slot.knobs != null)
          slot.knobs.appendTo(list);
      }
    }
    return list.toArray(new NKnob[list.size()]);
  }

  /**
   * Return read-only array of knobs for Slot.
   * This does *not* include inherited parent slots.
   */
  public NKnob[] getKnobs(Slot slot)
  {
    SlotKnobs knobs = getSlotKnobs((NSlot)slot);
    // A slot without knobs gives a new empty array.
    if (knobs == null) return new NKnob[0];
    return knobs.list();
  }


  ///////////////////////////////////////////////////////////////
  // RelationKnobs
  ///////////////////////////////////////////////////////////////

  /**
   * Install a relation knob.
   */
  public final RelationKnob installRelationKnob(BRelation relation)
  {
    // Wraps the relation in a LocalRelationKnob and installs it without checking for a duplicate.
    return installRelationKnob(new LocalRelationKnob(relation), false);
  }

  /**
   * Install a relation knob.
   */
  public final NRelationKnob installRelationKnob(NRelationKnob relationKnob, boolean checkForDuplicate)
  {
    synchronized(instance)
    {
      // Relation knobs are kept in one ComponentKnobs set for the whole component, not per slot.
      // With the duplicate check on, an existing knob with the same id is updated and returned,
      // and the count is not raised.
      if (checkForDuplicate && componentKnobs != null)
      {
        NRelationKnob dup = componentKnobs.get(relationKnob.id);
        if (dup != null)
        {
          dup.copyFrom(relationKnob);
          return dup;
        }
      }

      // update knobCount
      boolean oldState = isSubscribed();
      relationKnobCount++;
      boolean newState = isSubscribed();
      if (relationKnob.isLocal() && oldState != newState)
        subscribe(true);

      // allocate componentKnobs if necessary
      if (componentKnobs != null)
        componentKnobs.add(relationKnob);
      else
        componentKnobs = new ComponentKnobs((BComponent)instance, relationKnob);

      // Relation knob events carry no slot; the knob travels in data.
      fireComponentEvent(RELATION_KNOB_ADDED, null, relationKnob, null, null);
      return relationKnob;
    }
  }

  /**
   * Uninstall a relation knob.
   */
  public final void uninstallRelationKnob(BRelation relation)
  {
    uninstallRelationKnob((NRelationKnob)relation.getRelationKnob());
  }

  /**
   * Uninstall a relation knob.
   */
  public final void uninstallRelationKnob(NRelationKnob knob)
  {
    synchronized(instance)
    {
      // update knob count
      boolean oldState = isSubscribed();
      relationKnobCount--;
      boolean newState = isSubscribed();
      if (knob.isLocal() && oldState != newState)
        unsubscribe(true);

      // Requires an earlier install: componentKnobs is null until the first installRelationKnob
      // creates it.
      componentKnobs.remove(knob);
      fireComponentEvent(RELATION_KNOB_REMOVED, null, knob, null, null);
    }
  }

  /**
   * Merge the specified relation knobs with the existing
   * set of RelationKnobs within this component.  This
   * method efficiently handles add and remove...
   * it also updates existing knobs if necessary.
   */
  public final void mergeRelationKnobs(List<NRelationKnob> knobs)
  {
    synchronized(instance)
    {
      // Same id matching as mergeKnobs, applied to the component-wide set of relation knobs:
      // matched knobs are updated, missing ones uninstalled and new ones installed.
      NRelationKnob[] existing = getRelationKnobs();
      NRelationKnob[] actual   = knobs.toArray(new NRelationKnob[knobs.size()]);
      int existingLength = existing.length;
      int actualLength   = actual.length;

      // 1. Iterate through all existing knobs and attempt to match against knobs being merged.
      //    For those that are in both cases, copy all values (this allows for updates like
      //    flags changed).  In the case that the component's knob is not in the incoming, remove
      //    from existing.
      boolean found = false;
      for (int i=0; i<existingLength; i++)
      {
        found = false;
        for (int j=0; j<actualLength; j++)
        {
          if (actual[j] != null && existing[i].id == actual[j].id)
          {
            existing[i].copyFrom(actual[j]);
            found = true;
            actual[j] = null;
            break;
          }
        }

        if (!found)
        {
          uninstallRelationKnob(existing[i]);
        }
      }

      // 2. Iterate over the incoming knobs and install any that were not matched in the above loop
      for (int i=0; i<actualLength; i++)
      {
        if (actual[i] != null)
          installRelationKnob(actual[i], false);
      }
    }
  }

  /**
   * Get the number of relation knobs in this container.
   */
  public int getRelationKnobCount()
  {
    return relationKnobCount;
  }

  /**
   * Get a read-only array of all the relation knobs in this container.
   */
  public NRelationKnob[] getRelationKnobs()
  {
    if (componentKnobs == null) return noRelationKnobs;
    return componentKnobs.list();
  }

  /**
   * Get the relation knob with the given id, or null.
   */
  public NRelationKnob getRelationKnob(String id)
  {
    if (componentKnobs == null) return null;
    return componentKnobs.get(id);
  }


  ///////////////////////////////////////////////////////////////
  // Functions
  ///////////////////////////////////////////////////////////////

  public final BValue invoke(Action action, BValue arg, Context context)
  {
    // Runs synchronously unless the action is flagged async.
    return invoke(action, arg, context, false);
  }

  /**
   * Invoke an action.
   */
  public final BValue invoke(Action action, BValue arg, Context context, boolean forceAsync)
  {
    BComponent instance = (BComponent)this.instance;

    // handle safe mode trapping
    TrapCallbacks trap = getSpaceTrap();
    // With the space trap enabled, the trap takes the invocation and its result is returned,
    // unless the context is Context.commit. Actions have no Transaction branch.
    if (trap != null && trap.isTrapEnabled() && context != Context.commit)
      return trap.invoke(instance, action, arg, context);

    // check user
    BUser user = null;
    if (context != null && context.getUser() != null)
    {
      user = context.getUser();
      // checkInvoke throws when the user may not invoke this action, before anything runs.
      user.checkInvoke(instance, action);
    }

    // check async
    if (Flags.isAsync(instance, action) && !forceAsync)
    {
      // Async actions are posted and null is returned at once; posting errors are printed, not
      // thrown. With forceAsync true the action runs here even when it is flagged async.
      try { instance.post(action, arg, context); }
      catch (Throwable e) {  e.printStackTrace(); }
      return null;
    }

    // dispatch
    BValue result = null;
    try
    {
      // Frozen actions dispatch by their index through the invoke overload that takes an index.
      // Dynamic action properties call their BAction value with the component and the argument.
      if (action.isFrozen())
      {
        NAction a = (NAction)action;
        result = invoke(a.index, instance, arg, context);
      }
      else
      {
        NActionProperty a = (NActionProperty)action;
        BAction handler = (BAction)a.value;
        result = handler.invoke(instance, arg);
      }
    }
    catch (UnhandledSlotException e)
    {
      e.printStackTrace();
      throw new NoSuchSlotException(getType(), action);
    }
    catch (Throwable e)
    {
      throw new ActionInvokeException(e);
    }

    try
    {
      // After a successful invoke, links leaving the action slot are fired with the argument.
      // Propagation errors are printed and do not fail the call.
      SlotKnobs knobs = getSlotKnobs((NSlot)action);
      if (knobs != null)
        knobs.propagate(arg);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }

    fireComponentEvent(ACTION_INVOKED, action, arg, null, context);

    // audit
    if (user != null)
    {
      // Actions flagged no-audit are not audited even when a user invoked them.
      if (!Flags.isNoAudit  (instance, action))
      {
        audit(getAuditSlotPath(context), user, "Invoked", action.getName(), null, toAuditString(instance, action, arg, context));
      }
    }

    // return result
    return result;
  }

  /**
   * Topics propagate the event to their links and then fire TOPIC_FIRED. This path has no
   * permission check, trap or audit.
   */
  public final void fire(Topic topic, BValue event, Context context)
  {
    SlotKnobs knobs = getSlotKnobs((NSlot)topic);
    if (knobs != null)
      knobs.propagate(event);

    fireComponentEvent(TOPIC_FIRED, topic, event, null, context);
  }


  ///////////////////////////////////////////////////////////////
  // Lifecycle Impl
  ///////////////////////////////////////////////////////////////

  /**
   * See ComplexSlotMap.start() for documentation
   */
  public final void start()
  {
    // A component held by a property flagged no-run in its parent is not started.
    if (propertyInParent != null && Flags.isNoRun(parent.instance, propertyInParent))
      return;

    if (!isRunning())
    {
      // A restricted component that fails its parent check is logged, removed from its parent and
      // not started.
      if (this.getParent() != null && this.instance.getType().is(BIRestrictedComponent.TYPE))
      {
        try
        {
          ((BIRestrictedComponent)this.instance).checkParentForRestrictedComponent(this.getParent().asComponent(), ((Context) null));
        }
        catch (Throwable t)
        {
          serviceLog.log(Level.SEVERE, "Unable to start duplicate restricted component: " +
              this.instance.asComponent().toDisplayPathString(null) + ". This component will be removed.", t);
          this.getParent().asComponent().remove(this.instance);
          return;
        }
      }

      // Running is set before the engine starts the component, so the second isSubscribed test
      // sees it. With knobs present this turns the subscription on before STARTED fires.
      synchronized (this.instance)
      {
        boolean oldState = isSubscribed();
        setRunning(true);
        BComponent instance = (BComponent)this.instance;
        Nre.getEngineManager().start(instance);
        boolean newState = isSubscribed();
        if (oldState != newState)
          subscribe(true);
        fireComponentEvent(STARTED, null, null, null, null);
      }
    }
  }

  /**
   * See ComplexSlotMap.stop() for documentation
   */
  public final void stop()
  {
    // Mirror of start: running is cleared first, so isSubscribed can drop to false and the space
    // is unsubscribed before STOPPED fires.
    if (isRunning())
    {
      synchronized (this.instance)
      {
        boolean oldState = isSubscribed();
        setRunning(false);
        BComponent instance = (BComponent)this.instance;
        Nre.getEngineManager().stop(instance);
        boolean newState = isSubscribed();
        if (oldState != newState)
          unsubscribe(true);
        fireComponentEvent(STOPPED, null, null, null, null);
      }
    }
  }


  ///////////////////////////////////////////////////////////////
  // Container
  ///////////////////////////////////////////////////////////////

  /**
   * Return the parent container or null if not mount.
   */
  public final BComplex getParent()
  {
    if (parent == null) return null;
    return parent.instance;
  }

  /**
   * Get the property which contains the slotMap.instance.
   * Return null for non-children or un-mounted children.
   */
  public final Property getPropertyInParent()
  {
    return super.getPropertyInParent();
  }


  ///////////////////////////////////////////////////////////////
  // Container Callbacks
  ///////////////////////////////////////////////////////////////

  final void parent(NProperty property, ComplexSlotMap map, Context context, TransferListener listener, BDataRecoveryComponentRecorder recorder, BDataRecoveryComponentEvent event)
  {
    // The superclass records the binding; recovery recording is done below in this method, so null
    // is passed to it. The space is told and PARENTED fires before a component child is mounted.
    super.parent(property, map, context, listener, null, null);

    if (space != null)
      space.childParented((BComponent)instance, property, map.instance, context);
    fireComponentEvent(PARENTED, property, map.instance, null, context);

    if (map.instance.isComponent())
    {
      ComponentSlotMap compMap = (ComponentSlotMap)map;
      // A child being added must not already be running; it is started below once it has been
      // mounted.
      if (map.isRunning())
        throw new IllegalStateException("Child is running?");

      // If mounting fails, the binding is undone, the space is told and UNPARENTED fires before
      // the exception is rethrown. add then takes the slot back out of its table.
      try
      {
        if (space != null)
          compMap.mount(space, context, listener);
      }
      catch (RuntimeException e)
      {
        super.unparent(property, map, context);
        if (space != null)
          space.childUnparented((BComponent)instance, property, map.instance, context);
        fireComponentEvent(UNPARENTED, property, map.instance, null, context);
        throw e;
      }

      // The add is recorded for recovery only after a successful mount.
      if (recorder != null && event != null) recorder.record(event, context);

      // A running parent starts the new child unless the context sets niagaraAutoStart to false.
      if (isRunning() && getContextFacet(context, "niagaraAutoStart", true))
        map.start();
    }
    else if (map.instance instanceof BLink)
    {
      if (recorder != null && event != null) recorder.record(event, context);

      // A link added to a running component is activated through the engine at once.
      if (isRunning())
      {
        BLink link = (BLink)map.instance;
        EngineUtil.activate(link);
      }
    }
    else if (map.instance instanceof BRelation)
    {
      if (recorder != null && event != null) recorder.record(event, context);

      // A relation added to a running component is activated through the engine at once.
      if (isRunning())
      {
        BRelation relation = (BRelation)map.instance;
        EngineUtil.activate(relation);
      }
    }
    else
    {
      if (recorder != null && event != null) recorder.record(event, context);
    }
  }

  final void unparent(NProperty property, ComplexSlotMap map, Context context)
  {
    // Teardown runs in the reverse order of parent: a component child is stopped and unmounted, or
    // a link or relation deactivated, before the superclass clears the binding and UNPARENTED
    // fires.
    if (map.instance.isComponent())
    {
      ComponentSlotMap compMap = (ComponentSlotMap)map;
      compMap.stop();
      if (space != null) compMap.unmount(context);
    }
    else
    if (map.instance instanceof BLink)
    {
      BLink link = (BLink)map.instance;
      EngineUtil.deactivate(link);
    }
    else if (map.instance instanceof BRelation)
    {
      BRelation relation = (BRelation)map.instance;
      EngineUtil.deactivate(relation);
    }

    super.unparent(property, map, context);
    if (space != null)
      space.childUnparented((BComponent)instance, property, map.instance, context);
    fireComponentEvent(UNPARENTED, property, map.instance, null, context);
  }

  /**
   * Reset a frozen target property to its default
   * value when the link is deactivated.
   */
  public void deactivating(BLink link)
  {
    try
    {
      // Only frozen target properties are reset, to a new copy of their default value; dynamic
      // targets keep their last value. Any failure is printed, not thrown.
      Slot targetSlot = link.getTargetSlot();
      if (!targetSlot.isProperty()) return;
      if (targetSlot.isFrozen())
      {
        Property prop = targetSlot.asProperty();
        BValue def = prop.getDefaultValue().newCopy();
        instance.set(prop, def);
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }


  ///////////////////////////////////////////////////////////////
  // Management
  ///////////////////////////////////////////////////////////////

  /**
   * Mount this container into the given space.
   */
  public final void mount(BComponentSpace space, Context context, TransferListener listener)
  {
    // These checks run only when the context has a user. Program types and the user and category
    // services need a super user, and a user may only add a BUser whose permissions lie within the
    // user's own.
    if (context != null && context.getUser() != null)
    {
      // The program type infos are resolved on first use and cached in static fields.
      if (PROG_CODE_TYPE_INFO == null)
      {
        PROG_CODE_TYPE_INFO = BTypeSpec.make("program", "Code").getTypeInfo();
      }
      if (PROG_OBJ_TYPE_INFO == null)
      {
        PROG_OBJ_TYPE_INFO = BTypeSpec.make("program", "Program").getTypeInfo();
      }
      if ((getType().is(PROG_CODE_TYPE_INFO) || getType().is(PROG_OBJ_TYPE_INFO)) &&
          !context.getUser().getPermissions().isSuperUser())
      {
        throw new IllegalChildException("baja", "RestrictedProgramObjException", null);
      }
      if ((getType().is(BUserService.TYPE) || getType().is(BCategoryService.TYPE)) &&
          !context.getUser().getPermissions().isSuperUser())
      {
        throw new IllegalChildException("baja", "RestrictedServiceException", new Object[]{this.getType()});
      }
      if (getType().is(BUser.TYPE))
      {
        BPermissionsMap cxUserPermissions = context.getUser().getPermissions();
        BPermissionsMap newUserPermissions = ((BUser)this.instance).getPermissions();
        // The new user's permissions must equal their intersection with the caller's permissions,
        // which means they must be a subset. A caller lacking any permission that the new user has
        // is refused.
        if (!newUserPermissions.equals(cxUserPermissions.and(newUserPermissions)))
        {
          throw new IllegalChildException("baja", "RestrictedUserAddException", new Object[]{this.getType()});
        }
      }
    }

    if (this.parent != null)
    {
      // The parent and child types must also be a legal pair before the child joins the space.
      ObjectUtil.checkForLegalChild(this.parent.instance.asComponent(), this.instance, context);
    }

    // The space is handed this map through an fw hook before the space field is set.
    space.fw(101, this, null, null, null);
    this.space = space;

    if (this.instance instanceof BIService)
    {
      // Services are registered with the service manager on mount and unregistered on unmount.
      Nre.getServiceManager().register((BComponent)(BIService)((BComponent)this.instance));
    }

    // if the broker doesn't load slots on demand, or we've
    // already loaded them, then we can recursively mount
    // all my children
    if (!space.getLoadCallbacks().isLazyLoad() || isBrokerPropsLoaded())
    {
      // If a child's mount fails, this map is unmounted, which also unmounts its children, and the
      // error is rethrown.
      SlotCursor<Property> c = getProperties();
      for (int i=0; c.nextComponent(); ++i)
      {
        try
        {
          getComponentSlotMap(c.get()).mount(space, context, listener);
        }
        catch (RuntimeException e)
        {
          this.unmount(context);
          throw e;
        }

        // Progress is reported every eighth child: at i = 0, 8, 16 and so on.
        if (listener != null && i % 8 == 0)
          listener.updateStatus("Mounting \"" + TransferStrategy.toString(instance) + "\"...");
      }
    }
  }

  /**
   * Unmount this container.
   */
  public final void unmount(Context context)
  {
    if (this.instance instanceof BIService)
    {
      Nre.getServiceManager().unregister((BComponent)(BIService)((BComponent)this.instance));
    }

    // determine if I should remove indirect links
    boolean niagaraRemoveLinks = getContextFacet(context, "niagaraRemoveLinks", true);

    // remove indirect knobs
    Knob[] knobs = getKnobs();
    // Indirect links on this component's knobs are handled here. By default each is removed from
    // its target component, which also removes its knobs. When the context sets niagaraRemoveLinks
    // to false, the link is only deactivated. A failure is printed and the loop goes on.
    for (int i=0; i<knobs.length; ++i)
    {
      BLink link = ((NKnob)knobs[i]).getLink();
      if (link != null && link.isIndirect())
      {
        try
        {
          BComponent target = link.getTargetComponent();
          if (niagaraRemoveLinks)
          {
            // remove link which will
            // automatically remove the knobs
            target.remove(link.getPropertyInParent(), Context.commit);
          }
          else
          {
            // remove just the knobs
            getComponentSlotMap(target);
            EngineUtil.deactivate(link);
          }
        }
        catch (Throwable e)
        {
          e.printStackTrace();
        }
      }
    }

    // remove indirect relation knobs
    RelationKnob[] rKnobs = getRelationKnobs();
    // Same handling for indirect relations, which are removed from, or deactivated on, the
    // component that owns them.
    for (int i=0; i<rKnobs.length; ++i)
    {
      BRelation relation = ((NRelationKnob)rKnobs[i]).getRelation();
      if (relation != null && relation.isIndirect())
      {
        try
        {
          BComponent source = relation.getParent().asComponent();
          if (niagaraRemoveLinks)
          {
            // remove relation which will
            // automatically remove the knobs
            source.remove(relation.getPropertyInParent(), Context.commit);
          }
          else
          {
            // remove just the knobs
            getComponentSlotMap(source);
            EngineUtil.deactivate(relation);
          }
        }
        catch (Throwable e)
        {
          e.printStackTrace();
        }
      }
    }

    // unsubscribe all my own subscribers
    unsubscribeAll();

    // unregister from the space
    if (space != null)
      space.fw(102, this, null, null, null);
    // The space field is cleared after the space's fw hook has run. Children are then unmounted
    // depth first.
    space = null;

    // unmount children
    SlotCursor<Property> c = getProperties();
    while (c.nextComponent())
      getComponentSlotMap(c.get()).unmount(context);
  }


  ///////////////////////////////////////////////////////////////
  // Slots
  ///////////////////////////////////////////////////////////////

  /**
   * Check if the given name, value, and context are legal
   * to add.  This method is called automatically by
   * Component.add.  Throw an exception if illegal.
   * Besides the basic checks it calls the component's
   * checkAdd and verifies the parent/child constraints.
   */
  public final void checkAdd(String name, int flags, BValue value, BFacets facets, Context context)
  {
    BComponent instance = (BComponent)this.instance;

    // basic checks
    if (value == null) throw new NullPointerException();
    // A component cannot be added to itself.
    if (value == instance) throw new IllegalArgumentException("value == this");

    // let the component veto the add
    instance.checkAdd(name, value, flags, facets, context);

    // verify parent/child constraints if this or value component
    if (value.isComponent())
    {
      BComponent me = instance;
      BComponent v = value.asComponent();

      // A BUnrestrictedFolder parent skips the child's isParentLegal check, but its own
      // isChildLegal check still applies.
      boolean skipParentCheck = me instanceof BUnrestrictedFolder;

      if(!me.isChildLegal(v))
        throw new IllegalChildException("baja", "IllegalChildException.parentAndChild", new Object[]{this.getType(), value.getType()});

      if(!skipParentCheck)
      {
        if(!v.isParentLegal(me))
          throw new IllegalParentException("baja", "IllegalParentException.parentAndChild", new Object[]{this.getType(), value.getType()});
      }
    }
  }

  public final Property add(String name, int flags, BValue value, ComplexSlotMap valueSlotMap, BFacets facets, Context context, TransferListener listener)
  {
    BComponent instance = (BComponent)this.instance;

    // assign password ownership
    if (value.getType().equals(BPassword.TYPE))
    {
      // A password value is replaced by a copy owned by this component, built inside a privileged
      // block. A value that defers ownership instead has its child passwords assigned to this
      // component.
      final BPassword password = (BPassword)value;
      value = AccessController.doPrivileged(new PrivilegedAction<BValue>()
      {
        public BValue run() { return PasswordUtil.assignPasswordOwner(password, instance, null); }
      });
    }
    else if (value instanceof BIDeferOwnership)
    {
      final BIDeferOwnership defer = (BIDeferOwnership)value;
      AccessController.doPrivileged(new PrivilegedAction<Object>()
      {
        public Object run()
        {
          PasswordUtil.assignChildPasswordOwner(defer, instance);
          return null;
        }
      });
    }

    // null facets to default instance
    if (facets == null) facets = BFacets.NULL;

    // check permissions, several constraints
    checkAdd(name, flags, value, facets, context);

    // call into pending mode if necessary
    if (context instanceof Transaction)
    {
      ((Transaction)context).add(instance, name, value, flags, facets, null);
      // Inside a Transaction the add is handed to the transaction and null is returned, since no
      // slot exists yet.
      return null;
    }

    // handle safe mode trapping
    TrapCallbacks trap = getSpaceTrap();
    if (trap != null && trap.isTrapEnabled() && context != Context.commit)
    {
      // The trap's return value becomes the result of this call.
      return trap.add(instance, name, value, flags, facets, context);
    }

    // check user
    BUser user = null;
    if (context != null && context.getUser() != null)
    {
      user = context.getUser();
      user.check(instance, BPermissions.adminWrite);
    }

    // determine name
    NProperty slot;
    synchronized (instance)
    {
      // A null name is generated from the escaped type name. A name ending in "?" uses its escaped
      // prefix as the base, and generateUniqueSlotName makes it unique among the existing slots.
      if (name == null)
      {
        name = ObjectUtil.generateUniqueSlotName(EscUtil.slot.escape(value.getType().getTypeName()), this);
      }
      else if (name.endsWith("?"))
      {
        String defName = EscUtil.slot.escape(name.substring(0, name.length()-1));
        // The prefix is validated before it is used to build a name.
        SlotPath.verifyValidName(defName);
        name = ObjectUtil.generateUniqueSlotName(defName, this);
      }

      // check duplicate
      Slot dup = getSlot(name);
      // The duplicate check runs under the lock and covers both frozen and dynamic names.
      if (dup != null)
      {
        throw new DuplicateSlotException(dup);
      }

      // validate characters
      SlotPath.verifyValidName(name);

      // verify not parented
      if (!value.isSimple() && valueSlotMap.parent != null)
        throw new AlreadyParentedException(name);

      // create slot
      if (value instanceof BAction)
        slot = new NActionProperty(name, flags, (BAction)value, facets);
      else if (value instanceof BTopic)
        slot = new NTopicProperty(name, flags, (BTopic)value, facets);
      else
        slot = new NProperty(name, flags, value, facets);

      // set declaring type from component
      slot.declaringType = instance.getType();

      // Recovery is asked with the requested flags. The add event is built here, but parent()
      // writes it after a successful mount; for simple values it is written below.
      BDataRecoveryComponentRecorder recorder = findRecoveryData(1, slot, flags, context);
      BDataRecoveryComponentEvent event = null;
      if (recorder != null)
        event = BDataRecoveryComponentEvent.makeAddEvent(instance, name, value, flags, facets);

      // allocate dynamic table
      if (table == null)
        table = new DynamicTable(getType().slots.length);

      // add to instance
      table.put(slot);

      // bind
      if (!value.isSimple())
      {
        // If binding fails, the slot is taken back out of the table and the error rethrown,
        // leaving the table as it was before the add.
        try
        {
          this.parent(slot, valueSlotMap, context, listener, recorder, event);
        }
        catch (RuntimeException e)
        {
          table.remove(slot);
          throw e;
        }
      }
      else
      {
        if (recorder != null && event != null) recorder.record(event, context);
      }
    }

    // dispatch
    fireComponentEvent(ADDED, slot, null, null, context);

    // check nav event
    BOrd ord = checkNavEvent(value);
    // Nav listeners hear about the add only when the value is a nav child of a component that has
    // a nav ord.
    if (ord != null) BNavRoot.INSTANCE.fireNavEvent(NavEvent.makeAdded(instance, name, context));

    // auditing
    if (user != null)
    {
      // The audit records the added value as text, with no old value.
      audit(getAuditSlotPath(context), user, "Added", slot.name, null,
            toAuditString(instance, slot, value, context));
    }

    // Check for a tag addition
    checkTagAdded(instance, slot, context);

    // return slot
    return slot;
  }

  /**
   * Check if this container slot map has a slot with the
   * given name.  Make sure loaded first.
   */
  public boolean contains(String name)
  {
    // Lazily loaded slots are loaded first so the lookup sees them.
    this.loadSlots();
    return getSlot(name) != null;
  }

  /**
   * Remove a dynamic slot.
   */
  public final BValue remove(Property slot, Context context)
  {
    // basic checks
    if (slot.isFrozen())
      throw new FrozenSlotException(slot);
    // Only dynamic slots can be removed; a map with no dynamic table has nothing to remove.
    if (table == null)
      throw new NoSuchSlotException(this.getType(), slot);

    // call component's checkRemove to see if override
    BComponent instance = (BComponent)this.instance;
    // Context.skipRemoveCheck bypasses the component's own veto.
    if (!Context.skipRemoveCheck.equals(context))
      instance.checkRemove(slot, context); // throws exceptions

    NProperty prop = (NProperty)slot;
    BValue value = prop.value;
    getFlags(slot);

    // call into pending mode if necessary
    if (context instanceof Transaction)
    {
      ((Transaction)context).remove(instance, prop, null);
      return null;
    }

    // handle safe mode trapping
    TrapCallbacks trap = getSpaceTrap();
    if (trap != null && trap.isTrapEnabled() && context != Context.commit)
    {
      trap.remove(instance, prop, context);
      return null;
    }

    // check user
    BUser user = null;
    if (context != null && context.getUser() != null)
    {
      user = context.getUser();
      user.check(instance, BPermissions.adminWrite);
      if (value instanceof BIProtected)
        user.check((BIProtected)value, BPermissions.adminWrite);
    }

    // The remove is recorded for recovery before anything changes.
    BDataRecoveryComponentRecorder recorder = findRecoveryData(2, slot, context);
    if (recorder != null)
      recorder.record(BDataRecoveryComponentEvent.makeRemoveEvent(instance, prop.getName()), context);

    // Remove all associated links
    try
    {
      // In a mounted space that is not a proxy space, when the removed value is neither a
      // component nor a link, links tied to the slot are removed first. Each knob on the slot
      // removes its link from the target, and the links getLinks returns for the slot are removed
      // from this component. Failures are printed and the remove carries on.
      if (!(space == null) && space.isProxyComponentSpace() == false && !(value instanceof BComponent) && !(value instanceof BLink))
      {
        Knob[] knobs = getKnobs(prop);
        for (int i=0; i<knobs.length; ++i)
        {
          removeLink(knobs[i]);
        }

        BLink[] links = instance.getLinks(prop);
        for (int i=0; i<links.length; ++i)
        {
          removeLink(links[i]);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // unmount
    synchronized (instance)
    {
      // unbind
      if (!value.isSimple())
        this.unparent(prop, getSlotMap(value), context);

      // remove from instance
      table.remove(prop);
      // The property's index is set to -1 once it has left the table.
      prop.index = -1;
    }

    // fire event
    fireComponentEvent(REMOVED, prop, value, null, context);

    // check nav event
    BOrd ord = checkNavEvent(value);
    // Nav listeners get the removal only for nav child components.
    if (ord != null) BNavRoot.INSTANCE.fireNavEvent(NavEvent.makeRemoved(instance, prop.name, context));

    // auditing
    if (user != null)
    {
      // The audit records the old value as text, with no new value.
      audit(getAuditSlotPath(context), user, "Removed", prop.name,
            toAuditString(instance, slot, value, context), null);
    }

    // Check for a tag removal
    checkTagRemoved(instance, slot, context);

    // return value
    return value;
  }

  /**
   * Convenience for removing a link
   */
  private void removeLink(Knob knob)
  {
    // Removes the link from its target component; a knob without a target or a link is ignored.
    BComponent target = knob.getTargetComponent();
    BLink link = knob.getLink();
    if (target != null && link != null)
    {
      target.remove(link);
    }
  }

  /**
   * Convenience for removing a link
   */
  private void removeLink(BLink link)
  {
    // Removes a link stored on this component by its property, with a null context, so no user
    // check or audit applies.
    this.remove(link.getPropertyInParent(), null);
  }

  /**
   * Convenience for removing a relation
   */
  private void removeRelation(RelationKnob knob)
  {
    // Removes the relation from the component that holds it; a knob without either part is
    // ignored.
    BComponent relationSource = knob.getRelationComponent();
    BRelation relation = knob.getRelation();
    if (relationSource != null && relation != null)
    {
      relationSource.remove(relation);
    }
  }

  /**
   * Rename a dynamic slot.
   */
  public final void rename(Property slot, String newName, Context context)
  {
    NProperty prop = (NProperty)slot;

    // Renaming to the current name is a no-op, tested before any validation.
    if (newName.equals(prop.name))
      return;

    // The duplicate lookup runs before validation, but its result is only acted on after the
    // frozen check below.
    Slot dup = getSlot(newName);
    SlotPath.verifyValidName(newName);

    if (slot.isFrozen())
      throw new FrozenSlotException(slot);
    if (dup != null)
      throw new DuplicateSlotException(dup);
    if (table == null)
      throw new NoSuchSlotException(this.getType(), slot);

    BComponent instance = (BComponent)this.instance;
    instance.checkRename(slot, newName, context);

    // call into pending mode if necessary
    if (context instanceof Transaction)
    {
      ((Transaction)context).rename(instance, slot, newName, null);
      return;
    }

    // handle safe mode trapping
    TrapCallbacks trap = getSpaceTrap();
    if (trap != null && trap.isTrapEnabled() && context != Context.commit)
    {
      trap.rename(instance, slot, newName, context);
      return;
    }

    BUser user = null;
    if (context != null && context.getUser() != null)
    {
      user = context.getUser();
      user.check(instance, BPermissions.adminWrite);
      if (prop.value instanceof BIProtected)
        user.check((BIProtected)prop.value, BPermissions.adminWrite);
    }

    BValue value = prop.value;
    String oldName = prop.name;
    synchronized (instance)
    {
      BDataRecoveryComponentRecorder recorder = findRecoveryData(3, prop, context);
      if (recorder != null) recorder.record(BDataRecoveryComponentEvent.makeRenameEvent(instance, oldName, newName), context);

      // remove/rename/reinsert, then restore the previous slot order
      Property[] order = table.slots.clone();
      // Lookup is by name, so the property is removed and put back under its new name, and the
      // saved order then restores its original position. displayName is cleared so the old display
      // name does not remain.
      table.remove(prop);
      prop.name = newName;
      prop.displayName = null;
      table.put(prop);
      table.reorder(order);
    }
    // The old name travels in the name argument, so listeners get the old name while the slot
    // already carries the new one.
    fireComponentEvent(RENAMED, prop, null, oldName, context);

    // check nav event
    BOrd ord = checkNavEvent(value);
    if (ord != null) BNavRoot.INSTANCE.fireNavEvent(NavEvent.makeRenamed(instance, oldName, newName, context));

    // auditing
    if (user != null)
      audit(getAuditSlotPath(context), user, "Renamed", oldName, null, newName);
  }

  /**
   * Set slot facets.
   */
  public void setFacets(Slot s, BFacets facets, Context context)
  {
    // basic checks
    if (facets == null) facets = BFacets.NULL;
    // Only dynamic slots can have their facets changed.
    NSlot slot = (NSlot)s; // always NSlot
    if (slot.isFrozen())
      throw new FrozenSlotException(s);
    // Equal facets make this a no-op. A null argument was mapped to BFacets.NULL above, so
    // clearing facets compares against that.
    if (facets.equals(slot.facets)) return;

    BComponent instance = (BComponent)this.instance;
    instance.checkSetFacets(s, facets, context); // might throw

    if (context instanceof Transaction)
    {
      ((Transaction)context).setFacets(instance, slot, facets, null);
      return;
    }

    TrapCallbacks trap = getSpaceTrap();
    if (trap != null && trap.isTrapEnabled() && context != Context.commit)
    {
      trap.setFacets(instance, slot, facets, context);
      return;
    }

    // check user
    BUser user = null;
    String oldValue = null;
    if (context != null && context.getUser() != null)
    {
      user = context.getUser();
      user.check(instance, BPermissions.adminWrite);
      if (slot instanceof NProperty)
      {
        BValue value = ((NProperty)slot).value;
        if (value instanceof BIProtected)
          user.check((BIProtected)value, BPermissions.adminWrite);
      }
      // The old facets are captured as text for the audit before they change.
      oldValue = slot.facets.toString();
    }

    BDataRecoveryComponentRecorder recorder = findRecoveryData(7, slot, context);
    if (recorder != null)
      recorder.record(BDataRecoveryComponentEvent.makeFacetsChangeEvent(instance, slot.getName(), facets), context);

    // update
    synchronized (instance)
    {
      // The new facets object is stored on the slot itself.
      slot.facets = facets;
    }

    // fire event
    fireComponentEvent(FACETS_CHANGED, slot, facets, null, context);

    // auditing
    if (user != null)
    {
      String value = facets.toString();
      audit(getAuditSlotPath(context), user, "Facets Changed", slot.name, oldValue, value);
    }
  }


  ///////////////////////////////////////////////////////////////
  // Ordering
  ///////////////////////////////////////////////////////////////

  public void reorderToTop(Property prop, Context cx)
  {
    // Moves prop to index 0 and shifts the entries before it down by one: for [a, b, c] and prop c
    // the result is [c, a, b].
    if (table == null || table.count == 0)
      throw new IllegalArgumentException("No dynamic properties");

    if (prop.isFrozen())
      throw new FrozenSlotException(prop);

    Property[] array = new Property[table.count];
    table.copyInto(array, 0);

    // find slot
    int index = -1;
    for (int i=0; i<array.length; ++i)
    {
      if (prop == array[i]) { index = i; break; }
    }
    if (index == -1) throw new IllegalArgumentException("Property not in component");

    // if first, then nothing to do
    if (index == 0) return;

    // shift the preceding properties down
    System.arraycopy(array, 0, array, 1, index);
    array[0] = prop;

    // reorder
    reorderImpl(array, cx);
  }

  /**
   * Moves prop to the last index and shifts the entries after it up by one: for [a, b, c] and prop
   * a the result is [b, c, a].
   */
  public void reorderToBottom(Property prop, Context cx)
  {
    // basic checks
    if (table == null || table.count == 0)
      throw new IllegalStateException("No dynamic properties");
    if (prop.isFrozen())
      throw new FrozenSlotException(prop);

    Property[] array = new Property[table.count];
    table.copyInto(array, 0);

    // find slot
    int index = -1;
    for (int i=0; i<array.length; ++i)
    {
      if (prop == array[i]) { index = i; break; }
    }
    if (index == -1) throw new IllegalArgumentException("Property not in component");

    // if last, then nothing to do
    if (index == (array.length-1)) return;

    // shift the following properties up
    System.arraycopy(array, index+1, array, index, array.length - index - 1);
    array[array.length-1] = prop;

    // reorder
    reorderImpl(array, cx);
  }

  /**
   * props must have as many entries as the table holds, and frozen entries are refused. Any
   * further checks on the order are left to the component and the table.
   */
  public void reorder(Property[] props, Context cx)
  {
    // basic checks
    if (table == null)
      throw new ArrayIndexOutOfBoundsException("no dynamic props");
    if (table.count != props.length)
      throw new ArrayIndexOutOfBoundsException("actual count " + table.count + " != param count " + props.length);
    for (int i=0; i<props.length; ++i)
      if (props[i].isFrozen()) throw new FrozenSlotException(props[i]);

    // reorder
    reorderImpl(props, cx);
  }

  /**
   * Shared tail of every reorder: the component's veto, the Transaction and trap hand-offs, the
   * user check, recovery, the table update under the lock, then the event, nav event and audit.
   */
  private void reorderImpl(Property[] props, Context context)
  {
    BComponent instance = (BComponent)this.instance;
    instance.checkReorder(props, context);

    // call into pending mode if necessary
    if (context instanceof Transaction)
    {
      ((Transaction)context).reorder(instance, props, null);
      return;
    }

    // handle safe mode trapping
    TrapCallbacks trap = getSpaceTrap();
    if (trap != null && trap.isTrapEnabled() && context != Context.commit)
    {
      trap.reorder(instance, props, context);
      return;
    }

    BUser user = null;
    if (context != null && context.getUser() != null)
    {
      user = context.getUser();
      user.check(instance, BPermissions.adminWrite);
    }

    // A reorder involves no single slot, so recovery gets a null slot and -1 flags.
    BDataRecoveryComponentRecorder recorder = findRecoveryData(4, null, -1, context);
    if (recorder != null)
      recorder.record(BDataRecoveryComponentEvent.makeReorderEvent(instance, props), context);

    synchronized(instance)
    {
      table.reorder(props);
    }

    // fire event
    fireComponentEvent(REORDERED, null, null, null, context);

    // check nav event
    BOrd ord = instance.getNavOrd();
    if (ord != null)
    {
      // The nav event carries the whole new order of dynamic property names.
      String[] newOrder = new String[table.count];
      for (int i=0; i<newOrder.length; ++i)
        newOrder[i] = table.slots[i].name;
      BNavRoot.INSTANCE.fireNavEvent(NavEvent.makeReordered(instance, newOrder, context));
    }

    // auditing
    if (user != null)
      audit(getAuditSlotPath(context), user, "Reordered", null, null, null);
  }


  ///////////////////////////////////////////////////////////////
  // Recategorize
  ///////////////////////////////////////////////////////////////

  public final BCategoryMask getAppliedCategoryMask()
  {
    // A null mask inherits from the parent map, recursively, up to the first non-null mask or a
    // component with no parent.
    if (cat.isNull() && parent != null)
      return parent.getAppliedCategoryMask();
    else
      return cat;
  }

  public final BCategoryMask getCategoryMask()
  {
    return cat;
  }

  public final void setCategoryMask(BCategoryMask cat, Context context)
  {
    BComponent instance = (BComponent)this.instance;

    // basic checks
    if (cat == null) throw new NullPointerException();
    // The no-op test uses identity, not equality.
    if (cat == this.cat) return;

    // call into pending mode if necessary
    if (context instanceof Transaction)
    {
      ((Transaction)context).setCategoryMask(instance, cat, null);
      return;
    }

    TrapCallbacks trap = getSpaceTrap();
    if (trap != null && trap.isTrapEnabled() && context != Context.commit)
    {
      trap.setCategoryMask(instance, cat, context);
      return;
    }

    BUser user = null;
    if (context != null && context.getUser() != null)
    {
      user = context.getUser();
      user.check(instance, BPermissions.adminWrite);
      // For a user, the requested mask goes through CategoryValidator, and the adjusted mask is
      // the one stored, recorded and audited.
      cat = CategoryValidator.adjustPendingCategoryMask(instance, cat, context);
    }

    BCategoryMask old = this.cat;

    BDataRecoveryComponentRecorder recorder = findRecoveryData(10, null, -1, context);
    if (recorder != null)
      recorder.record(BDataRecoveryComponentEvent.makeRecategorizeEvent(instance, cat, old), context);

    // update
    this.cat = cat;

    // fire event
    fireComponentEvent(RECATEGORIZED, null, old, null, context);

    // check nav event
    BOrd ord = instance.getNavOrd();
    if (ord != null)
      BNavRoot.INSTANCE.fireNavEvent(NavEvent.makeRecategorized(instance, old, cat, context));

    // auditing
    if (user != null)
    {
      audit(getAuditSlotPath(context), user, "Recategorized",
        null, old.encodeToString(), cat.encodeToString());
    }
  }

  public final BCategoryMask getDeepOrCategoryMask()
  {
    return catDeepOr;
  }

  public void updateDeepOr(BCategoryMask[] working, int depth)
  {
    // Depth-first fold over the tree, with working as an accumulator per depth. Each child ORs its
    // own mask and its subtree into working[depth+1], which becomes this component's catDeepOr
    // (descendants only). This component then ORs its own mask and catDeepOr into working[depth]
    // for its parent. The caller seeds working[depth] and needs room for the deepest leaf's depth
    // plus two.
    working[depth+1] = BCategoryMask.NULL;
    SlotCursor<Property> cursor = getProperties();
    while(cursor.nextComponent())
    {
      BComponent kid = (BComponent)cursor.get();
      ComponentSlotMap kidMap = (ComponentSlotMap)kid.fw(1, null, null, null, null);
      kidMap.updateDeepOr(working, depth+1);
    }
    catDeepOr = working[depth+1];
    working[depth] = BCategoryMask.or(
      BCategoryMask.or(working[depth], cat), catDeepOr);
  }


  ///////////////////////////////////////////////////////////////
  // Context Facets
  ///////////////////////////////////////////////////////////////

  /**
   * Get a boolean facet.
   */
  public static boolean getContextFacet(Context c, String key, boolean def)
  {
    // A null context or a missing facet gives the default.
    if (c == null) return def;
    // A facet value under this key that is not a BBoolean throws ClassCastException.
    BBoolean value = (BBoolean)c.getFacet(key);
    if (value == null) return def;
    return value.getBoolean();
  }


  ///////////////////////////////////////////////////////////////
  // Utils
  ///////////////////////////////////////////////////////////////

  /**
   * Return nav event if value is child nav node.
   */
  final BOrd checkNavEvent(BValue value)
  {
    // The nav ord comes from this component, not from the value; a non-component or non-nav-child
    // value gives null.
    if (value instanceof BComponent && ((BComponent)value).isNavChild())
      return ((BComponent)instance).getNavOrd();
    else
      return null;
  }

  /**
   * If the ord is a handle ord ("h:..."), then swizzle its handle.
   */
  public static BOrd swizzle(BOrd ord, final int serialNum)
  {
    // Only ords whose text starts with "h:" are rewritten. The body of the first query is swizzled
    // and any later queries are kept. A failure is printed and the ord is returned unchanged.
    try
    {
      if (!ord.toString().startsWith("h:"))
        return ord;
      OrdQuery[] q = ord.parse();
      q[0] = new BasicQuery("h", swizzle(q[0].getBody(), serialNum));
      return BOrd.make(q);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return ord;
    }
  }

  /**
   * Swizzle handle by prefixing with serial number.
   */
  public static String swizzle(String handle, final int serialNum)
  {
    // Example: handle "4a" with serialNum 26 gives "copy-1a-4a", since the serial is written in
    // hex.
    String serialStr = Integer.toHexString(serialNum);
    return SWIZZLE_PREFIX + serialStr + "-" + handle;
  }

  /**
   * Unswizzle a swizzled handle.  If not swizzled or not valid
   * syntax, then return unaltered.
   */
  public static String unswizzle(String handle)
  {
    // The dash is searched from one past the end of the prefix, so the serial must have at least
    // one character. "copy-1a-4a" gives "4a", while a prefixed string with no later dash is
    // returned unchanged.
    if (!handle.startsWith(SWIZZLE_PREFIX)) return handle;
    int dash = handle.indexOf('-', SWIZZLE_PREFIX.length()+1);
    if (dash < 0) return handle;
    return handle.substring(dash+1);
  }


  /**
   * Private helper for BComponent.generateUniqueSlotName
   */
  public String generateUniqueSlotName(String base)
  {
    return ObjectUtil.generateUniqueSlotName(base, this);
  }

  /**
   * Checks for tag value addition and tells tag dictionary if so.
   * Just like checkNavEvent it is ok if cx is null
   */
  private void checkTagAdded(BComponent comp, Property prop, Context cx)
  {
    // A tag addition is reported only for a running component, once the station is at steady
    // state, outside decoding, when the property has the 0x4000 flag bit and its value is a
    // BIDataValue. The tag id is the property name.
    if (!comp.isRunning()) return; // must be running to check for data values

    if (!Station.atSteadyState)
    {
      return;// waiting...
    }

    if (cx != null && cx.equals(Context.decoding))
    {
      return;
    }

    if ((comp.getFlags(prop) & 0x4000) == 0) return;
    if (comp.get(prop) instanceof BIDataValue == false) return;

    TagDictionaryService tagDictionaryService = comp.getComponentSpace().getTagDictionaryService();
    if (tagDictionaryService != null)
    {
      tagDictionaryService.tagAdded(comp, Id.newId(prop.getName()));
    }
  }

  /**
   * Checks for tag value removal and tells tag dictionary if so.
   * Just like checkNavEvent it is ok if cx is null
   */
  private void checkTagRemoved(BComponent comp, Property prop, Context cx)
  {
    // Same gates as checkTagAdded. setFlags calls this before clearing the 0x4000 bit, so the flag
    // test below still passes.
    if (!comp.isRunning()) return; // must be running to check for data values

    if (!Station.atSteadyState)
    {
      return;// waiting...
    }

    if (cx != null && cx.equals(Context.decoding))
    {
      return;
    }

    if ((comp.getFlags(prop) & 0x4000) == 0) return;
    if (comp.get(prop) instanceof BIDataValue == false) return;

    TagDictionaryService tagDictionaryService = comp.getComponentSpace().getTagDictionaryService();
    if (tagDictionaryService != null)
    {
      tagDictionaryService.tagRemoved(comp, Id.newId(prop.getName()));
    }
  }


  ///////////////////////////////////////////////////////////////
  // Mask
  ///////////////////////////////////////////////////////////////

  public final boolean isInitialized() { return (mask & INITIALIZED) != 0; }

  /**
   * Each setter sets or clears a single bit and leaves the others unchanged.
   */
  public final void setInitialized(boolean b)
  {
    if (b)
      mask |= INITIALIZED;
    else
      mask &= ~INITIALIZED;
  }

  public final boolean isRunning() { return (mask & RUNNING) != 0; }

  public final void setRunning(boolean b)
  {
    if (b)
      mask |= RUNNING;
    else
      mask &= ~RUNNING;
  }

  public final boolean isBrokerPropsLoaded() { return (mask & BROKER_PROPS_LOADED) != 0; }

  public final void setBrokerPropsLoaded(boolean b)
  {
    if (b)
      mask |= BROKER_PROPS_LOADED;
    else
      mask &= ~BROKER_PROPS_LOADED;
  }

  public final boolean isPendingMove() { return (mask & PENDING_MOVE) != 0; }

  public final void setPendingMove(boolean b)
  {
    if (b)
      mask |= PENDING_MOVE;
    else
      mask &= ~PENDING_MOVE;
  }

  public final boolean isWidget() { return (mask & IS_WIDGET) != 0; }

  public final void setIsWidget(boolean b)
  {
    if (b)
      mask |= IS_WIDGET;
    else
      mask &= ~IS_WIDGET;
  }



  ///////////////////////////////////////////////////////////////
  // subscribe proxy
  ///////////////////////////////////////////////////////////////

  public final void setPendingSubscribe(Subscriber s)
  {
    // Only proxy component spaces record pending subscribers; elsewhere this call does nothing. A
    // pending wrapper receives events but counts neither for isSubscribed() nor in
    // getSubscribers(). A later subscribe of the same subscriber replaces the wrapper in place.
    if(this.space != null && space.isProxyComponentSpace())
    {
      synchronized (instance)
      {
        int len = subscribers.length;
        boolean noMatch = true;
        for(int i=0; i < len; i++)
        {
          Subscriber subscriber = subscribers[i];
          if(subscriber instanceof PendingSubscriber && ((PendingSubscriber)subscriber).subscriber == s)
          {
            noMatch = false;
            break;
          }
        }
        if(noMatch)
        {
          Subscriber[] temp = new Subscriber[subscribers.length + 1];
          System.arraycopy(subscribers, 0, temp, 0, subscribers.length);
          temp[subscribers.length] = new PendingSubscriber(s);
          subscribers = temp;
        }
      }
    }
  }

  public final void clearPendingSubscribe(Subscriber s)
  {
    // Removes only a pending wrapper of s; a subscriber already promoted by subscribe stays.
    synchronized (instance)
    {
      for(int i=0; i < subscribers.length; i++)
      {
        if(subscribers[i] instanceof PendingSubscriber && ((PendingSubscriber)subscribers[i]).subscriber == s)
        {
          Subscriber[] temp = new Subscriber[subscribers.length - 1];
          System.arraycopy(subscribers, 0, temp, 0, i);
          if(i < subscribers.length)
            System.arraycopy(subscribers, i + 1, temp, i, subscribers.length - i - 1);
          subscribers = temp;
          break;
        }
      }
    }
  }

  /**
   * Marks a subscriber as pending while forwarding every event to the subscriber it wraps.
   */
  static class PendingSubscriber extends Subscriber
  {
    public PendingSubscriber(Subscriber s)
    {
      subscriber = s;
    }
    public void event(BComponentEvent event)
    {
      subscriber.event(event);
    }
    Subscriber subscriber;
  }

  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////

  static final Logger serviceLog = Logger.getLogger("sys.service");
  /**
   * Cached type infos for the program types, filled by the first mount whose context has a user.
   */
  static TypeInfo PROG_OBJ_TYPE_INFO;
  static TypeInfo PROG_CODE_TYPE_INFO;

  /**
   * Prefix that marks swizzled handles; swizzle and unswizzle both depend on it.
   */
  public final static String SWIZZLE_PREFIX = "copy-";

  /**
   * Shared empty arrays returned when there is nothing to list.
   */
  private final static Subscriber[] noSubscribers = new Subscriber[0];
  private final static NKnob[] noKnobs = new NKnob[0];
  private final static NRelationKnob[] noRelationKnobs = new NRelationKnob[0];

  /**
   * One entry per frozen slot, indexed like the type's slots and defaultFlags.
   */
  private int[] frozenFlags;
  /**
   * Dynamic properties; null until the first add.
   */
  private DynamicTable table;
  /**
   * Knobs of frozen slots by slot index; null until a frozen slot gets its first knob.
   */
  private SlotKnobs[] frozenKnobs;
  /**
   * Add and remove swap in a new array, so a reader that copied the field keeps a stable array;
   * subscribe also writes into it in place when it promotes a pending entry.
   */
  private Subscriber[] subscribers = noSubscribers;
  /**
   * Count of installed knobs; isSubscribed uses it to keep a running component with knobs
   * subscribed.
   */
  private short knobCount;

  private short relationKnobCount;
  /**
   * Holds the state bits declared above, such as INITIALIZED and RUNNING.
   */
  private byte mask;
  private String handle;
  private BComponentSpace space;
  private BPermissions cachedPermissions;
  /**
   * This component's own category mask; BCategoryMask.NULL means inherit from the parent (see
   * getAppliedCategoryMask).
   */
  private BCategoryMask cat  = BCategoryMask.NULL;
  /**
   * OR of all descendants' masks, excluding this component's own, as last computed by
   * updateDeepOr.
   */
  private BCategoryMask catDeepOr = BCategoryMask.NULL;

  /**
   * Component-wide relation knobs; null until the first installRelationKnob.
   */
  private ComponentKnobs componentKnobs;

}
