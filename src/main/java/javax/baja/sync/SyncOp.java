package javax.baja.sync;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

/**
 * SyncOp is the base class modeling a change to the database. 
 * The abstract methods must be implemented to handle 
 * I/O and network transmission of the sync operation.
 *
 */
public abstract class SyncOp
{

  /**
   * SyncOp id for a LOAD operation
   * @see javax.baja.sync.LoadOp
   */
  public static final int LOAD                 = 'l';

  /**
   * SyncOp id for a SET operation
   * @see javax.baja.sync.SetOp
   */
  public static final int SET                  = 's';

  /**
   * SyncOp id for an ADD operation
   * @see javax.baja.sync.AddOp
   */
  public static final int ADD                  = 'a';

  /**
   * SyncOp id for an REMOVE operation
   * @see javax.baja.sync.RemoveOp
   */
  public static final int REMOVE               = 'v';

  /**
   * SyncOp id for an RENAME operation
   * @see javax.baja.sync.RenameOp
   */
  public static final int RENAME               = 'r';

  /**
   * SyncOp id for an REORDER operation
   * @see javax.baja.sync.ReorderOp
   */
  public static final int REORDER              = 'o';

  /**
   * SyncOp id for an SET_FLAGS operation
   * @see javax.baja.sync.SetFlagsOp
   */
  public static final int SET_FLAGS            = 'f';

  /**
   * SyncOp id for an SET_FACETS operation
   * @see javax.baja.sync.SetFacetsOp
   */
  public static final int SET_FACETS           = 'x';

  /**
   * SyncOp id for an ADD_KNOB operation
   * @see javax.baja.sync.AddKnobOp
   */
  public static final int ADD_KNOB             = 'k';

  /**
   * SyncOp id for an REMOVE_KNOB operation
   * @see javax.baja.sync.RemoveKnobOp
   */
  public static final int REMOVE_KNOB          = 'j';

  /**
   * SyncOp id for an ADD_RELATION_KNOB operation
   * @see javax.baja.sync.AddRelationKnobOp
   */
  public static final int ADD_RELATION_KNOB    = 'm';

  /**
   * SyncOp id for an REMOVE_RELATION_KNOB operation
   * @see javax.baja.sync.RemoveRelationKnobOp
   */
  public static final int REMOVE_RELATION_KNOB = 'n';

  /**
   * SyncOp id for an FIRE_TOPIC operation
   * @see javax.baja.sync.FireTopicOp
   */
  public static final int FIRE_TOPIC           = 't';

  /**
   * SyncOp id for an SET_CATEGORY_MASK operation
   * @see javax.baja.sync.SetCategoryMaskOp
   */
  public static final int SET_CATEGORY_MASK    = 'c';
  
//////////////////////////////////////////////////////////////////////////
// Make
//////////////////////////////////////////////////////////////////////////

  /**
   * Construct a SyncOp using the SyncOp id.
   * @see javax.baja.sync.SyncOp#LOAD
   * @see javax.baja.sync.SyncOp#SET
   * @see javax.baja.sync.SyncOp#ADD
   * @see javax.baja.sync.SyncOp#REMOVE
   * @see javax.baja.sync.SyncOp#RENAME
   * @see javax.baja.sync.SyncOp#REORDER
   * @see javax.baja.sync.SyncOp#SET_FLAGS
   * @see javax.baja.sync.SyncOp#SET_FACETS
   * @see javax.baja.sync.SyncOp#ADD_KNOB
   * @see javax.baja.sync.SyncOp#REMOVE_KNOB
   * @see javax.baja.sync.SyncOp#ADD_RELATION_KNOB
   * @see javax.baja.sync.SyncOp#REMOVE_RELATION_KNOB
   * @see javax.baja.sync.SyncOp#FIRE_TOPIC
   */
  public static SyncOp make(int id)
  {
    switch(id)
    {
      case LOAD:                 return new LoadOp();
      case SET:                  return new SetOp();
      case ADD:                  return new AddOp();
      case REMOVE:               return new RemoveOp();
      case RENAME:               return new RenameOp();
      case REORDER:              return new ReorderOp();
      case SET_FLAGS:            return new SetFlagsOp();
      case SET_FACETS:           return new SetFacetsOp();
      case ADD_KNOB:             return new AddKnobOp();
      case REMOVE_KNOB:          return new RemoveKnobOp();
      case ADD_RELATION_KNOB:    return new AddRelationKnobOp();
      case REMOVE_RELATION_KNOB: return new RemoveRelationKnobOp();
      case FIRE_TOPIC:           return new FireTopicOp();
      case SET_CATEGORY_MASK:    return new SetCategoryMaskOp();
      default:                   throw new IllegalArgumentException(String.valueOf(id));
    }
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Construct with the specified target of this operation.
   */
  protected SyncOp(BComponent component)
  {
    this.component = component;
    if (this.component != null) this.handle = String.valueOf(this.component.getHandle());
  }

  /**
   * Default protected constructor
   */
  protected SyncOp()
  {
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Get the id of this operation. 
   * @see javax.baja.sync.SyncOp#LOAD
   * @see javax.baja.sync.SyncOp#SET
   * @see javax.baja.sync.SyncOp#ADD
   * @see javax.baja.sync.SyncOp#REMOVE
   * @see javax.baja.sync.SyncOp#RENAME
   * @see javax.baja.sync.SyncOp#REORDER
   * @see javax.baja.sync.SyncOp#SET_FLAGS
   * @see javax.baja.sync.SyncOp#SET_FACETS
   * @see javax.baja.sync.SyncOp#ADD_KNOB
   * @see javax.baja.sync.SyncOp#REMOVE_KNOB
   * @see javax.baja.sync.SyncOp#ADD_RELATION_KNOB
   * @see javax.baja.sync.SyncOp#REMOVE_RELATION_KNOB
   * @see javax.baja.sync.SyncOp#FIRE_TOPIC
   */
  public abstract int getId();

  /**
   * Get the component which is target of this operation.
   */
  public BComponent getComponent()
  {
    return component;
  }

////////////////////////////////////////////////////////////////
// Commit
////////////////////////////////////////////////////////////////

  /**
   * This method commits this operation against
   * the virtual component space.
   *
   * @param sync The sync buffer
   * @param vspace Virtual component space to commit against
   * @param cx Permissions context
   * @exception Exception if an error occurs
   */
  abstract void commit(SyncBuffer sync, BComponentSpace vspace, Context cx)
    throws Exception;

////////////////////////////////////////////////////////////////
// Encode
////////////////////////////////////////////////////////////////

  /**
   * This method encodes this operation into the specified encode
   * stream. If there is no component, the handle is written
   * as simply "?".
   *
   * @param out Encode stream to write to
   * @exception Exception if an error occurs
   */
  void encode(SyncEncoder out)
    throws Exception
  {
    if (component == null)
    {
      handle = "?";
    }
    else
    {
      handle = String.valueOf(component.getHandle());
    }
    out.start(String.valueOf((char)getId())).attr("h", handle);
    out.encodingSyncOp(this);
  }

////////////////////////////////////////////////////////////////
// Decode
////////////////////////////////////////////////////////////////

  /**
   * This method decodes this operation from the specified decode
   * stream against the virtual component space.
   *
   * @param buffer The sync buffer
   * @param vspace Virtual component space to decode against
   * @param in Decode stream to read from
   * @exception Exception if an error occurs
   */
  void decode(SyncBuffer buffer, BComponentSpace vspace, SyncDecoder in)
    throws Exception
  {
    handle = in.elem().get("h");
    if (buffer != null)
      this.component = buffer.findByHandle(handle, false);
    else
      this.component = vspace.findByHandle(handle, false);

  }

////////////////////////////////////////////////////////////////
// Debug
////////////////////////////////////////////////////////////////

  /**
   * String representation of this operation.
   */
  @Override
  public abstract String toString();

  String componentToString()
  {
    return (component != null ? component.toPathString() : "null");
  }


////////////////////////////////////////////////////////////////
// Utillity
////////////////////////////////////////////////////////////////

  static class SyncOpSecurityException extends SecurityException
  {
    SyncOpSecurityException() { }
    SyncOpSecurityException(String msg) { super(msg);  }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  SyncBuffer buffer;     // buffer which I am part of
  BComponent component;  // component which this op applies to
  SyncOp prev;           // previous sync op for same component
  SyncOp next;           // next sync op for same component
  String handle;         // handle used if op above gets removed
  boolean committed;     // have I been committed
}
