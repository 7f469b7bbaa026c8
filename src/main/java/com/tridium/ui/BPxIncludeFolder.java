/*
 * A folder that accepts only Px includes and nested folders of the same type, and lists its
 * includes as directory files. It also moves the directory thumbnails view to the top of its
 * agents.
 */
package com.tridium.ui;

import javax.baja.agent.AgentList;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.px.BPxInclude;
import javax.baja.util.BFolder;

/**
 * BPxIncludeFolder is a folder of Px includes which lists its
 * includes as files and puts the directory thumbnails view first
 * in its agent list.
 */
public class BPxIncludeFolder
  extends BFolder implements BIDirectory
{
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BPxIncludeFolder.class);

  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList list = super.getAgents(cx);
    // The agent is named by id; the rest of the list keeps the order the superclass gave.
    list.toTop("raster:DirectoryThumbnails");
    return list;
  }

  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BPxInclude || child instanceof BPxIncludeFolder;
  }

  @Override
  public BIFile[] listFiles()
  {
    // Only direct BPxInclude children are listed, not nested folders; each include's ord is
    // resolved to its target, so the array matches the includes in number and order.
    BPxInclude[] kids = getChildren(BPxInclude.class);
    BIFile[] rp = new BIFile[kids.length];
    for (int i=0; i<kids.length; ++i)
      rp[i] = (BIFile)kids[i].getOrd().resolve().get();
    return rp;
  }
    
}
