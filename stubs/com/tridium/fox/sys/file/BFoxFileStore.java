/*
 * Stand-in for the remote station protocol (fox): the store of a file
 * on the peer, known by its path.
 */
package com.tridium.fox.sys.file;

import javax.baja.file.BAbstractFileStore;
import javax.baja.file.BFileSpace;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFoxFileStore names a file of the peer's file space.
 */
public class BFoxFileStore
  extends BAbstractFileStore
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxFileStore.class);

  public BFoxFileStore(BFileSpace space, FilePath path)
  {
    super(space, path);
  }
}
