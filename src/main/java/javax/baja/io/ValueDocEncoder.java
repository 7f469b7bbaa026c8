package javax.baja.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

/**
 * ValueDocEncoder writes a value and its tree of properties as an
 * XML value document:
 * <pre>
 *   &lt;valueDoc version="1.0"&gt;
 *     &lt;p t="module:Type" h="handle"&gt;
 *       &lt;p n="name" t="module:Type" f="flags" x="facets" v="simple"/&gt;
 *       &lt;p n="child" t="module:Type"&gt; ... &lt;/p&gt;
 *     &lt;/p&gt;
 *   &lt;/valueDoc&gt;
 * </pre>
 * Dynamic properties are always written with their type; frozen
 * ones only when their value or flags differ from the default, and
 * with a type only when it is not the default's. Transient
 * properties are left out unless setEncodeTransients(true).
 */
public class ValueDocEncoder
{
  /**
   * Encode to a new file; encodeDocument closes it.
   */
  public ValueDocEncoder(File file)
    throws IOException
  {
    this(new BogEncoderPlugin(new FileOutputStream(file), null), null);
    plugin.ownsStream = true;
  }

  /**
   * Encode to a stream, which close() flushes but leaves open.
   */
  public ValueDocEncoder(OutputStream out)
    throws IOException
  {
    this(out, null);
  }

  public ValueDocEncoder(OutputStream out, Context cx)
    throws IOException
  {
    this(new BogEncoderPlugin(out, cx), cx);
  }

  public ValueDocEncoder(BogEncoderPlugin plugin, Context cx)
    throws IOException
  {
    this.plugin = plugin;
    this.cx = cx;
  }

////////////////////////////////////////////////////////////////
// Options
////////////////////////////////////////////////////////////////

  /**
   * Write transient properties too; false by default.
   */
  public void setEncodeTransients(boolean encodeTransients)
  {
    this.encodeTransients = encodeTransients;
  }

  /**
   * Write the document as the single entry of a zip file; set
   * before the first value is encoded.
   */
  public void setZipped(boolean zipped)
  {
    plugin.zipped = zipped;
  }

  public BogEncoderPlugin getPlugin() { return plugin; }

  public Context getContext() { return cx; }

////////////////////////////////////////////////////////////////
// Encode
////////////////////////////////////////////////////////////////

  /**
   * Encode the value as the whole document and close it.
   */
  public void encodeDocument(BValue value)
    throws IOException
  {
    try
    {
      encode(value);
    }
    finally
    {
      close();
    }
  }

  /**
   * Encode one value element into the document, starting the
   * document first if needed.
   */
  public void encode(BValue value)
    throws IOException
  {
    plugin.start();
    encodeValue(null, value, 0, null, true, 1);
  }

  /**
   * End the document and flush it; a file is closed.
   */
  public void close()
    throws IOException
  {
    plugin.end();
  }

  /**
   * Get the string form of a simple value.
   */
  protected String encodeSimple(BSimple simple)
    throws IOException
  {
    return simple.encodeToString(cx);
  }

  private void encodeValue(String name, BValue value, int flags, BFacets facets, boolean withType, int depth)
    throws IOException
  {
    Writer w = plugin.writer;
    plugin.indent(depth);
    w.write("<p");
    if (name != null) plugin.attr("n", name);
    if (withType) plugin.attr("t", value.getType().toString());
    if (flags != 0) plugin.attr("f", Flags.encodeToString(flags));
    if (facets != null && !facets.isNull()) plugin.attr("x", encodeSimple(facets));
    if (value instanceof BComponent)
    {
      Object handle = ((BComponent)value).getHandle();
      if (handle != null) plugin.attr("h", handle.toString());
    }
    if (value.isSimple())
    {
      plugin.attr("v", encodeSimple((BSimple)value));
      w.write("/>\n");
      return;
    }

    BComplex complex = (BComplex)value;
    boolean open = false;
    SlotCursor<Property> c = complex.getProperties();
    while (c.next())
    {
      Property prop = c.property();
      int f = complex.getFlags(prop);
      if (!encodeTransients && (f & Flags.TRANSIENT) != 0) continue;
      BValue kid = c.get();
      if (!open)
      {
        w.write(">\n");
        open = true;
      }
      if (prop.isDynamic())
      {
        encodeValue(prop.getName(), kid, f, complex.getFacets(prop), true, depth + 1);
      }
      else
      {
        BValue def = prop.getDefaultValue();
        boolean sameFlags = f == prop.getDefaultFlags();
        if (sameFlags && kid.equivalent(def)) continue;
        encodeValue(prop.getName(), kid, sameFlags ? 0 : f, null, kid.getType() != def.getType(), depth + 1);
      }
    }
    if (open)
    {
      plugin.indent(depth);
      w.write("</p>\n");
    }
    else
    {
      w.write("/>\n");
    }
  }

////////////////////////////////////////////////////////////////
// BogEncoderPlugin
////////////////////////////////////////////////////////////////

  /**
   * The output side of an encoder: the stream, optionally zipped,
   * and an escaping XML writer over it.
   */
  public static class BogEncoderPlugin
  {
    public BogEncoderPlugin(OutputStream out, Context cx)
    {
      this.out = out;
      this.cx = cx;
    }

    public Context getContext() { return cx; }

    void start()
      throws IOException
    {
      if (writer != null) return;
      OutputStream os = out;
      if (zipped)
      {
        zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("file.xml"));
        os = zip;
      }
      writer = new OutputStreamWriter(new BufferedOutputStream(os), StandardCharsets.UTF_8);
      writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      writer.write("<valueDoc version=\"1.0\">\n");
    }

    void end()
      throws IOException
    {
      if (ended) return;
      ended = true;
      try
      {
        start();
        writer.write("</valueDoc>\n");
        writer.flush();
        if (zip != null)
        {
          zip.closeEntry();
          zip.finish();
        }
        out.flush();
      }
      finally
      {
        if (ownsStream) out.close();
      }
    }

    void indent(int depth)
      throws IOException
    {
      for (int i = 0; i < depth; ++i) writer.write("  ");
    }

    void attr(String name, String value)
      throws IOException
    {
      writer.write(' ');
      writer.write(name);
      writer.write("=\"");
      for (int i = 0; i < value.length(); ++i)
      {
        char ch = value.charAt(i);
        switch (ch)
        {
          case '&': writer.write("&amp;"); break;
          case '<': writer.write("&lt;"); break;
          case '>': writer.write("&gt;"); break;
          case '"': writer.write("&quot;"); break;
          case '\n': writer.write("&#xA;"); break;
          case '\r': writer.write("&#xD;"); break;
          case '\t': writer.write("&#x9;"); break;
          default:
            if (ch < 0x20) writer.write("&#x" + Integer.toHexString(ch) + ";");
            else writer.write(ch);
        }
      }
      writer.write('"');
    }

    private final OutputStream out;
    private final Context cx;
    boolean zipped;
    boolean ownsStream;
    private boolean ended;
    private ZipOutputStream zip;
    Writer writer;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final BogEncoderPlugin plugin;
  private final Context cx;
  private boolean encodeTransients;
}
