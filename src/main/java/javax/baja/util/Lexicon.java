package javax.baja.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.baja.sys.BModule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/**
 * Lexicon holds the localized texts of a module: the properties
 * file "lexicon/&lt;module&gt;.lexicon" on the classpath, overlaid by
 * "lexicon/&lt;language&gt;/&lt;module&gt;.lexicon" when that exists.
 */
public final class Lexicon
{
  /**
   * Get the lexicon of a module in this VM's language.
   */
  public static Lexicon make(String module)
  {
    return make(module, Sys.getLanguage());
  }

  /**
   * Get the lexicon of the module a class belongs to.
   */
  public static Lexicon make(Class<?> cls)
  {
    return make(Sys.moduleNameFor(cls));
  }

  /**
   * Get the lexicon of a module in the context's language.
   */
  public static Lexicon make(String module, Context cx)
  {
    return make(module, cx == null ? Sys.getLanguage() : cx.getLanguage());
  }

  /**
   * Get the lexicon of a module in the context's language.
   */
  public static Lexicon make(BModule module, Context cx)
  {
    return make(module.getModuleName(), cx);
  }

  /**
   * Get the lexicon of a module in the locale's language.
   */
  public static Lexicon make(BModule module, Locale locale)
  {
    return make(module.getModuleName(), locale);
  }

  /**
   * Get the lexicon of a module in the locale's language.
   */
  public static Lexicon make(String module, Locale locale)
  {
    return make(module, locale.getLanguage());
  }

  private static Lexicon make(String module, String language)
  {
    String key = module + ':' + language;
    synchronized (cache)
    {
      Lexicon lex = cache.get(key);
      if (lex == null)
      {
        lex = new Lexicon(module, language);
        cache.put(key, lex);
      }
      return lex;
    }
  }

  private Lexicon(String module, String language)
  {
    this.module = module;
    load("lexicon/" + module + ".lexicon");
    if (language != null && !language.isEmpty()) load("lexicon/" + language + '/' + module + ".lexicon");
  }

  private void load(String resource)
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) loader = Lexicon.class.getClassLoader();
    try (InputStream in = loader.getResourceAsStream(resource))
    {
      if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Cannot read " + resource, e);
    }
  }

  /**
   * Get the text of a key, or null if missing.
   */
  public String get(String key)
  {
    return props.getProperty(key);
  }

  /**
   * Get the text of a key, or def if missing.
   */
  public String get(String key, String def)
  {
    return props.getProperty(key, def);
  }

  /**
   * Get the text of a key, or the key itself if missing.
   */
  public String getText(String key)
  {
    return props.getProperty(key, key);
  }

  /**
   * Get the text of a key, or the key itself if missing, with
   * each "{i}" replaced by the i-th argument.
   */
  public String getText(String key, Object... args)
  {
    String text = getText(key);
    if (args == null) return text;
    for (int i=0; i<args.length; ++i)
      text = text.replace("{" + i + "}", String.valueOf(args[i]));
    return text;
  }

  public String toString()
  {
    return "Lexicon " + module;
  }

  private static final Map<String, Lexicon> cache = new HashMap<>();

  private final String module;
  private final Properties props = new Properties();
}
