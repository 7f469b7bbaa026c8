package com.tridium.alarm;

import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BTextCustomizer changes a text by its op: useExisting keeps the
 * text, replace gives the format, in which "%.%" stands for the
 * existing text.
 */
public class BTextCustomizer
  extends BStruct
{
  public static final Property op = newProperty(0, BTextOp.useExisting, null);
  public BTextOp getOp() { return (BTextOp)get(op); }
  public void setOp(BTextOp v) { set(op, v, null); }

  public static final Property format = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getFormat() { return (BFormat)get(format); }
  public void setFormat(BFormat v) { set(format, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextCustomizer.class);

  public BTextCustomizer()
  {
  }

  public BTextCustomizer(BTextOp op, BFormat format)
  {
    setOp(op);
    setFormat(format);
  }

  /**
   * The text changed by the op.
   */
  public String customize(String text)
  {
    if (getOp() == BTextOp.replace) return getFormat().format(BString.make(text));
    return text;
  }
}
