package javax.baja.spy;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;

/**
 * ObjectSpy is a spy page showing one object: its class, its
 * type and text, and for a complex the values of its properties.
 */
public class ObjectSpy
  extends Spy
{
  /**
   * Make a page of the object.
   */
  public ObjectSpy(Object obj)
  {
    this.obj = obj;
  }

  public void write(SpyWriter out)
    throws Exception
  {
    out.startProps();
    out.trTitle("Object", 2);
    if (obj == null)
    {
      out.prop("value", "null");
      out.endProps();
      return;
    }
    out.prop("class", SpyWriter.escape(obj.getClass().getName()));
    if (obj instanceof BObject)
      out.prop("type", SpyWriter.escape(((BObject)obj).getType()));
    out.prop("toString", SpyWriter.escape(obj));
    if (obj instanceof BComplex)
    {
      out.trTitle("Properties", 2);
      BComplex complex = (BComplex)obj;
      for (Property p : complex.getPropertiesArray())
        out.prop(SpyWriter.escape(p.getName()), SpyWriter.escape(complex.get(p)));
    }
    out.endProps();
  }

  private final Object obj;
}
