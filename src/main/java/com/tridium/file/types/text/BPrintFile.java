/*
 * An XML file type that differs from BXmlFile only in its icon, which is a standard print image.
 * Both constructors pass straight through to the parent.
 */
package com.tridium.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BXmlFile;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * XML file instance with a print icon.
 */
public class BPrintFile extends BXmlFile
{                                           
  /**
   * Wraps the given store, as BXmlFile does.
   */
  public BPrintFile(BIFileStore store) { super(store); }
  
  /**
   * Leaves the store to the BXmlFile no-argument constructor.
   */
  public BPrintFile() {}

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////  
  
  /**
   * Get icon for BPrintFile instance.
   */
  public BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private static final BIcon icon = BIcon.std("print.png");

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * Registers this class as its own type, separate from BXmlFile.
   */
  public static final Type TYPE = Sys.loadType(BPrintFile.class); 
}
