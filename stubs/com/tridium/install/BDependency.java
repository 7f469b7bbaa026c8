/*
 * Stand-in for the platform installer's dependency: a part, by name and
 * type, of a version met at least or exactly.
 */
package com.tridium.install;

import javax.baja.platform.install.BVersionRelation;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BDependency names a part an installable needs.
 */
public class BDependency
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDependency.class);

  public BDependency()
  {
    this("", BVersion.ZERO, BTypeSpec.NULL);
  }

  /**
   * A dependency on at least the version.
   */
  public BDependency(String partName, BVersion version, BTypeSpec partType)
  {
    this(partName, version, BVersionRelation.atLeast, partType);
  }

  public BDependency(String partName, BVersion version, BVersionRelation relation, BTypeSpec partType)
  {
    this.partName = partName;
    this.version = version;
    this.relation = relation;
    this.partType = partType;
  }

  public String getPartName() { return partName; }
  public BVersion getVersion() { return version; }
  public BVersionRelation getRelation() { return relation; }
  public BTypeSpec getPartType() { return partType; }

  private final String partName;
  private final BVersion version;
  private final BVersionRelation relation;
  private final BTypeSpec partType;
}
