package com.tridium.sys.tag;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;

/**
 * BEntityObjectWrapper is the object that stands for an entity
 * which is not itself an object, so that it can be the target
 * of an ord.
 */
public final class BEntityObjectWrapper
  extends BObject
{
  /**
   * Get the entity as an object: the entity itself if it is one,
   * otherwise a wrapper holding it; null for null.
   */
  public static BObject makeEntityObject(Entity entity)
  {
    if (entity == null || entity instanceof BObject) return (BObject)entity;
    return new BEntityObjectWrapper(entity);
  }

  private BEntityObjectWrapper(Entity entity)
  {
    this.entity = entity;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEntityObjectWrapper.class);

  /**
   * Get the entity this object holds.
   */
  public Entity getEntity() { return entity; }

  public String toString()
  {
    return String.valueOf(entity);
  }

  private final Entity entity;
}
