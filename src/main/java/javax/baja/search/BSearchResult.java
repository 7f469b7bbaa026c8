package javax.baja.search;

import com.tridium.util.CompUtil;

import java.lang.ref.SoftReference;
import java.util.Optional;

import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Tags;

/**
 * A search result.
 *
 */
@NiagaraType
@NiagaraSlots(properties = {
  @NiagaraProperty(name = "ord", type = "baja:Ord", defaultValue = "BOrd.NULL",
    flags = 3),
  @NiagaraProperty(name = "epoch", type = "baja:Simple",
    defaultValue = "BAbsTime.NULL",
    flags = 3)})
public final class BSearchResult extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $javax.baja.search.BSearchResult(746823308)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "ord"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ord} property.
   * @see #getOrd
   * @see #setOrd
   */
  public static final Property ord = newProperty(3, BOrd.NULL, null);
  
  /**
   * Get the {@code ord} property.
   * @see #ord
   */
  public BOrd getOrd() { return (BOrd)get(ord); }
  
  /**
   * Set the {@code ord} property.
   * @see #ord
   */
  public void setOrd(BOrd v) { set(ord, v, null); }

////////////////////////////////////////////////////////////////
// Property "epoch"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code epoch} property.
   * @see #getEpoch
   * @see #setEpoch
   */
  public static final Property epoch = newProperty(3, BAbsTime.NULL, null);
  
  /**
   * Get the {@code epoch} property.
   * @see #epoch
   */
  public BSimple getEpoch() { return (BSimple)get(epoch); }
  
  /**
   * Set the {@code epoch} property.
   * @see #epoch
   */
  public void setEpoch(BSimple v) { set(epoch, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSearchResult.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  /** No-Arg constructor. */
  public BSearchResult()
  {
    this(BOrd.DEFAULT, null, BAbsTime.DEFAULT);
  }

  private BSearchResult(BOrd ord,
                        BIObject object,
                        BSimple epoch)
  {
    setOrd(ord == null ? BOrd.DEFAULT : ord);

    if (object != null)
    {
      this.object = new SoftReference<>(object);
    }

    setEpoch(epoch == null ? BAbsTime.now() : epoch);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Create a search result from the given ord.
   *
   * @param ord The object's ord
   */
  public static BSearchResult make(BOrd ord)
  {
    return new BSearchResult(ord, null, null);
  }

  /**
   * Create the given search result from the ord and object.
   *
   * @param ord The object's ord.
   * @param object The object or null if to be resolved later.
   */
  public static BSearchResult make(BOrd ord, BIObject object)
  {
    return make(ord, object, null);
  }

  /**
   * Create the given search result from the ord, object and epoch.
   *
   * @param ord The object's ord.
   * @param object The object or null if to be resolved later.
   * @param epoch The epoch in which the object was obtained
   */
  public static BSearchResult make(BOrd ord, BIObject object, BSimple epoch)
  {
    BSearchResult result = new BSearchResult(ord, object, epoch);
    if (object instanceof Entity)
    {
      result.applyTags((Entity) object, null);
    }

    return result;
  }

  /**
   * Get the object from the search result.
   */
  public BIObject getObject()
  {
    if ((object == null || object.get() == null) && !getOrd().equals(BOrd.DEFAULT))
    {
      BIObject obj = getOrd().resolve().get();

      if (obj != null)
      {
        object = new SoftReference<>(obj);

        if (obj instanceof BINavNode)
        {
          BINavNode navNode = (BINavNode)obj;
          setOrd(navNode.getNavOrd().relativizeToSession());
          CompUtil.setOrAdd(this, N_TYPE_SLOT_NAME, BString.make(obj.getType().toString()), null);
          CompUtil.setOrAdd(this, N_DISPLAYNAME_SLOT_NAME, BString.make(navNode.getNavDisplayName(null)), null);
        }
      }
    }

    if (object != null)
    {
      return object.get();
    }

    return null;
  }

  /**
   * Set the object on the search result.
   *
   * @param object The object.
   */
  public void setObject(BIObject object)
  {
    if (object != null)
    {
      this.object = new SoftReference<>(object);
    }
  }

  public boolean hasObject()
  {
    return object != null && object.get() != null;
  }

  void applyTags(Entity e, Context cx)
  {
    Tags tags = e.tags();

    if (!applyTagIfPresent(tags, "n:displayName"))
    {
      if (e instanceof BComplex)
      {
        String displayName = ((BComplex) e).getDisplayName(null);
        if (displayName != null)
        {
          add(N_DISPLAYNAME_SLOT_NAME, BString.make(displayName));
        }
      }
    }

    if (!applyTagIfPresent(tags, "n:type"))
    {
      if (e instanceof BIObject)
      {
        BIObject object = (BIObject)e;
        add(N_TYPE_SLOT_NAME, BString.make(object.getType().toString()));
      }
    }

    if (!(e instanceof BIObject))
    {
      Optional<BIDataValue> historyTag = tags.get(historyTagId);
      if (historyTag.isPresent())
      {
        // Stop unless the tagged history exists and is readable
        BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
        try (HistorySpaceConnection conn = service.getDatabase().getConnection(cx))
        {
          BIHistory history = conn.getHistory(BHistoryId.make(historyTag.get().toString()));
          if (history == null || !history.getPermissions(cx).hasOperatorRead())
          {
            return;
          }
        }
        catch (Exception ex)
        {
          return;
        }
      }
    }

    if (!applyTagIfPresent(tags, "n:history"))
    {
      if (e instanceof BControlPoint)
      {
        BHistoryId.getHistoryIdFromPoint((BControlPoint) e).ifPresent(
          id -> add(N_HISTORY_SLOT_NAME, BString.make(id.toString())));
      }
    }

  }

  private boolean applyTagIfPresent(Tags tags, String tagName)
  {
    Optional<BIDataValue> maybe = tags.get(Id.newId(tagName));
    if (maybe.isPresent())
    {
      CompUtil.setOrAdd(this, SlotPath.escape(tagName),
                        maybe.get().as(BValue.class), null);
      return true;
    }

    return false;
  }

  private static final Id historyTagId = Id.newId("n:history");
  private static final String N_TYPE_SLOT_NAME = SlotPath.escape("n:type");
  private static final String N_DISPLAYNAME_SLOT_NAME = SlotPath.escape("n:displayName");
  private static final String N_HISTORY_SLOT_NAME = SlotPath.escape("n:history");

  private SoftReference<BIObject> object;
}
