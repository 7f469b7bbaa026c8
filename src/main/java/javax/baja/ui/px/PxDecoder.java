package javax.baja.ui.px;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import javax.baja.file.BIFile;
import javax.baja.io.ValueDocDecoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * PxDecoder reads a px document: a value document (see
 * ValueDocDecoder) whose first value is the root widget, and whose
 * pxProperty elements declare the px properties:
 * <pre>
 * &lt;valueDoc&gt;
 *   &lt;pxProperty n="title" t="baja:String" v="Boiler" targets="label/text;other/text"/&gt;
 *   &lt;p t="bajaui:CanvasPane"&gt; ... &lt;/p&gt;
 * &lt;/valueDoc&gt;
 * </pre>
 * Targets are slot paths relative to the root widget, separated by
 * semicolons; the last name of each is the target property.
 */
public class PxDecoder
{
  public PxDecoder(BIFile file)
    throws IOException
  {
    this(file, null);
  }

  public PxDecoder(BIFile file, Context cx)
    throws IOException
  {
    this(file.getNavOrd(), file.getInputStream(), cx);
  }

  public PxDecoder(BOrd ord, InputStream in, Context cx)
    throws IOException
  {
    this.ord = ord;
    this.cx = cx;
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      bytes = out.toByteArray();
    }
    finally
    {
      in.close();
    }
  }

  /**
   * Decode the root widget and the px properties.
   */
  public BWidget decodeDocument()
    throws Exception
  {
    ValueDocDecoder.BogDecoderPlugin plugin =
      new ValueDocDecoder.BogDecoderPlugin(new ByteArrayInputStream(bytes), cx);
    BValue root = new ValueDocDecoder(plugin, cx).decodeDocument();
    if (!(root instanceof BWidget))
      throw new BajaRuntimeException("Root of px " + ord + " is no widget: " + root.getType());

    XElem[] elems = XParser.make(unzipped()).parse().elems("pxProperty");
    props = new PxProperty[elems.length];
    for (int i=0; i<elems.length; ++i)
      props[i] = decodeProperty(elems[i]);
    return (BWidget)root;
  }

  /**
   * The px properties of the last decodeDocument.
   */
  public PxProperty[] getPxProperties()
  {
    return props;
  }

  private PxProperty decodeProperty(XElem elem)
    throws Exception
  {
    String name = elem.get("n");
    String typeSpec = elem.get("t");
    BValue value = (BValue)Sys.getType(typeSpec).getInstance();
    value = (BValue)((BSimple)value).decodeFromString(elem.get("v", ""), cx);
    String[] paths = elem.get("targets", "").split(";");
    int n = 0;
    SlotPath[] targets = new SlotPath[paths.length];
    for (String path : paths)
      if (!path.trim().isEmpty()) targets[n++] = new SlotPath(path.trim());
    SlotPath[] trimmed = new SlotPath[n];
    System.arraycopy(targets, 0, trimmed, 0, n);
    return new PxProperty(name, typeSpec, value, trimmed);
  }

  /**
   * The document's XML: px documents may be zipped like value documents.
   */
  private InputStream unzipped()
    throws IOException
  {
    InputStream in = new ByteArrayInputStream(bytes);
    if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K')
    {
      ZipInputStream zin = new ZipInputStream(in);
      if (zin.getNextEntry() == null) throw new IOException("Empty zip: " + ord);
      return zin;
    }
    return in;
  }

  private final BOrd ord;
  private final Context cx;
  private final byte[] bytes;
  private PxProperty[] props = new PxProperty[0];
}
