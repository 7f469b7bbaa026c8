package com.tridium.box.typenode;

/**
 * CommonTypes lists the types every script client is given up front,
 * in its type library: the simple values and the bases of the
 * component model. None declares frozen slots.
 */
public final class CommonTypes
{
  private CommonTypes() {}

  public static final String[] commonTypes =
  {
    "baja:Boolean",
    "baja:Integer",
    "baja:Long",
    "baja:Float",
    "baja:Double",
    "baja:String",
    "baja:Marker",
    "baja:AbsTime",
    "baja:RelTime",
    "baja:Time",
    "baja:Ord",
    "baja:Facets",
    "baja:DynamicEnum",
    "baja:FrozenEnum",
    "baja:Component"
  };
}
