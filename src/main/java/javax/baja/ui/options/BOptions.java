package javax.baja.ui.options;

import java.io.File;
import java.util.HashMap;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOptions is a component of user options kept between runs in the
 * user home: each is stored under a slot name in the file
 * "options/&lt;name&gt;.options" as a value document.  load gives the
 * one instance per name, read from its file or made new; save
 * writes it back.
 */
public class BOptions
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptions.class);

  /**
   * Load the options of a type, stored under the type's module and name.
   */
  public static BOptions load(Type type)
  {
    return load(type.getModuleName() + "_" + type.getTypeName(), type);
  }

  /**
   * Load the options stored under a slot name, of the type given
   * when they are made new.
   */
  public static BOptions load(String slotName, Type type)
  {
    synchronized (cache)
    {
      BOptions options = cache.get(slotName);
      if (options != null) return options;
      File file = file(slotName);
      try
      {
        if (file.exists())
          options = (BOptions)new ValueDocDecoder(file).decodeDocument();
      }
      catch (Exception e)
      {
        System.err.println("Cannot load options " + file + ": " + e);
      }
      if (options == null || !options.getType().is(type))
        options = (BOptions)type.getInstance();
      options.slotName = slotName;
      try
      {
        options.loaded();
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException("Cannot load options " + slotName, e);
      }
      cache.put(slotName, options);
      return options;
    }
  }

  /**
   * Called when the options have been read from their file, or
   * made new, before load returns them.
   */
  public void loaded()
    throws Exception
  {
  }

  /**
   * Write the options to their file.
   */
  public void save()
  {
    File file = file(slotName);
    file.getParentFile().mkdirs();
    try
    {
      ValueDocEncoder encoder = new ValueDocEncoder(file);
      try { encoder.encodeDocument(this); }
      finally { encoder.close(); }
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot save options " + file, e);
    }
  }

  static File file(String slotName)
  {
    return new File(Sys.getNiagaraUserHome(), "options" + File.separator + slotName + ".options");
  }

  private static final HashMap<String, BOptions> cache = new HashMap<>();
  private String slotName;
}
