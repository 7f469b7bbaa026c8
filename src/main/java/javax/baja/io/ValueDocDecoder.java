package javax.baja.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import javax.baja.file.BIFile;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

import com.tridium.sys.schema.ComponentSlotMap;

/**
 * ValueDocDecoder reads the value documents of ValueDocEncoder,
 * plain or zipped. Each complex is made with its type's instance
 * and its properties set or added under Context.decoding.
 * <p>
 * A stream that cannot be read fails with an IOException, XML that
 * is not well-formed with an XException, and content that cannot be
 * decoded (an unknown type, a bad value) with a BajaRuntimeException
 * naming the line, whose cause is the framework's error.
 */
public class ValueDocDecoder
{
  public ValueDocDecoder(File file)
    throws IOException
  {
    this(new BogDecoderPlugin(new FileInputStream(file), null));
  }

  public ValueDocDecoder(InputStream in)
    throws IOException
  {
    this(new BogDecoderPlugin(in, null));
  }

  public ValueDocDecoder(BIFile file)
    throws IOException
  {
    this(new BogDecoderPlugin(file));
  }

  public ValueDocDecoder(BogDecoderPlugin plugin)
  {
    this(plugin, null);
  }

  public ValueDocDecoder(BogDecoderPlugin plugin, Context cx)
  {
    this.plugin = plugin;
    this.cx = cx;
  }

  public BogDecoderPlugin getPlugin() { return plugin; }

  public Context getContext() { return cx; }

////////////////////////////////////////////////////////////////
// Decode
////////////////////////////////////////////////////////////////

  /**
   * Decode the document's first value.
   */
  public BValue decodeDocument()
    throws IOException
  {
    plugin.next();
    return decode();
  }

  /**
   * Decode the value element the plugin is on; next() moves it
   * to the following one.
   */
  public BValue decode()
    throws IOException
  {
    XElem elem = plugin.elem;
    if (elem == null) throw plugin.err("No value element", null);
    return decodeValue(null, elem);
  }

  /**
   * Decode the string form of a simple, given an instance of its type.
   */
  protected BSimple decodeSimple(BObject obj, String value)
  {
    try
    {
      return (BSimple)((BSimple)obj).decodeFromString(value, cx);
    }
    catch (IOException | RuntimeException e)
    {
      throw plugin.err("Invalid " + obj.getType() + " '" + value + "'", e);
    }
  }

  private BValue decodeValue(BComplex parent, XElem elem)
  {
    plugin.elem = elem;
    String name = elem.get("n", null);
    String typeStr = elem.get("t", null);
    String f = elem.get("f", null);
    int flags = 0;
    try
    {
      if (f != null) flags = Flags.decodeFromString(f);
    }
    catch (IllegalArgumentException e)
    {
      throw plugin.err(e.getMessage(), e);
    }
    Property prop = parent == null || name == null ? null : parent.getProperty(name);

    // a frozen complex of its default type is decoded in place
    if (prop != null && typeStr == null && prop.isFrozen() && !parent.get(prop).isSimple())
    {
      decodeChildren((BComplex)parent.get(prop), elem);
      setFlags(parent, prop, f, flags);
      return parent.get(prop);
    }

    BValue value = plugin.getTypeResolver().newInstance(this, parent, name, prop, typeStr);
    plugin.elem = elem;
    if (value.isSimple())
    {
      value = decodeSimple(value, elem.get("v"));
    }
    else
    {
      String handle = elem.get("h", null);
      if (handle != null && value instanceof BComponent)
        ((ComponentSlotMap)value.fw(1, null, null, null, null)).setHandle(handle);
      decodeChildren((BComplex)value, elem);
      plugin.elem = elem;
    }

    if (parent == null) return value;
    try
    {
      if (prop != null)
      {
        parent.set(prop, value, Context.decoding);
        setFlags(parent, prop, f, flags);
      }
      else if (parent instanceof BComponent)
      {
        BFacets facets = null;
        String x = elem.get("x", null);
        if (x != null) facets = (BFacets)decodeSimple(BFacets.DEFAULT, x);
        ((BComponent)parent).add(name, value, flags, facets, Context.decoding);
      }
      else if (parent instanceof BVector)
      {
        ((BVector)parent).add(name, value);
      }
      else
      {
        throw plugin.err("No property '" + name + "' on " + parent.getType(), null);
      }
    }
    catch (BajaRuntimeException e)
    {
      throw e;
    }
    catch (RuntimeException e)
    {
      throw plugin.err("Cannot decode property '" + name + "'", e);
    }
    return value;
  }

  private void decodeChildren(BComplex complex, XElem elem)
  {
    for (XElem kid : elem.elems("p"))
      decodeValue(complex, kid);
  }

  private void setFlags(BComplex parent, Property prop, String f, int flags)
  {
    if (f != null && parent instanceof BComponent)
      ((BComponent)parent).setFlags(prop, flags, Context.decoding);
  }

////////////////////////////////////////////////////////////////
// BogTypeResolver
////////////////////////////////////////////////////////////////

  /**
   * Makes the instance a value element is decoded into.
   */
  public static class BogTypeResolver
  {
    /**
     * Make an instance of the named type, or without a type, of
     * the frozen property's default value. A simple's instance
     * serves as the template its string is decoded with.
     */
    public BValue newInstance(ValueDocDecoder decoder, BComplex parent, String propName,
                              Property prop, String typeStr)
    {
      BogDecoderPlugin plugin = decoder.getPlugin();
      if (typeStr == null)
      {
        if (prop == null) throw plugin.err("Missing type for '" + propName + "'", null);
        BValue def = prop.getDefaultValue();
        return def.isSimple() ? def : def.newCopy();
      }
      BObject obj;
      try
      {
        Type type = Sys.getType(typeStr);
        obj = type.getInstance();
      }
      catch (RuntimeException e)
      {
        throw plugin.err("Cannot make type '" + typeStr + "'", e);
      }
      if (!(obj instanceof BValue)) throw plugin.err("Not a value type '" + typeStr + "'", null);
      return (BValue)obj;
    }
  }

////////////////////////////////////////////////////////////////
// BogDecoderPlugin
////////////////////////////////////////////////////////////////

  /**
   * The input side of a decoder: the document, parsed whole on the
   * first next(), and the value element being decoded.
   */
  public static class BogDecoderPlugin
  {
    public BogDecoderPlugin(InputStream in, Context cx)
    {
      this.in = in;
      this.cx = cx;
    }

    public BogDecoderPlugin(BIFile file)
      throws IOException
    {
      this(file.getInputStream(), null);
    }

    public Context getContext() { return cx; }

    public BogTypeResolver getTypeResolver() { return resolver; }

    public void setTypeResolver(BogTypeResolver resolver)
    {
      this.resolver = resolver == null ? new BogTypeResolver() : resolver;
    }

    /**
     * Move to the next value element of the document, parsing it on
     * the first call; return it, or null at the end.
     */
    public XElem next()
      throws IOException
    {
      if (elems == null) parse();
      elem = index < elems.length ? elems[index++] : null;
      return elem;
    }

    /**
     * Make the error for a problem at the current element.
     */
    public BajaRuntimeException err(String msg, Throwable cause)
    {
      if (elem != null && elem.line() > 0) msg += " [line " + elem.line() + "]";
      return new BajaRuntimeException(msg, cause);
    }

    private void parse()
      throws IOException
    {
      XElem root;
      try
      {
        BufferedInputStream bin = new BufferedInputStream(in);
        bin.mark(4);
        int b0 = bin.read();
        int b1 = bin.read();
        bin.reset();
        InputStream src = bin;
        if (b0 == 'P' && b1 == 'K')
        {
          ZipInputStream zin = new ZipInputStream(bin);
          if (zin.getNextEntry() == null) throw new IOException("Empty zip");
          src = zin;
        }
        root = XParser.make(src).parse();
      }
      catch (IOException | XException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new BajaIOException("Cannot parse value document", e);
      }
      finally
      {
        in.close();
      }
      if (!root.name().equals("valueDoc")) throw new XException("Not a value document", root);
      elems = root.elems("p");
    }

    private final InputStream in;
    private final Context cx;
    private BogTypeResolver resolver = new BogTypeResolver();
    private XElem[] elems;
    private int index;
    XElem elem;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected final BogDecoderPlugin plugin;
  private final Context cx;
}
