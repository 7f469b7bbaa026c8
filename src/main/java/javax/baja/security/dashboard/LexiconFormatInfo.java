/*
 * Holds a module name, a lexicon key and format arguments. make takes the module from the given
 * type, and toString joins the three as module:key[args].
 */
package javax.baja.security.dashboard;

import java.util.Arrays;

import javax.baja.sys.Type;

/**
 * LexiconFormatInfo is a lexicon key of a type's module with the
 * arguments of its format.
 */
public final class LexiconFormatInfo
{
  public static LexiconFormatInfo make(Type type, String key, String... args)
  {
    return new LexiconFormatInfo(type.getModuleName(), key, args);
  }

  private LexiconFormatInfo(String module, String key, String[] args)
  {
    this.module = module;
    this.key = key;
    this.args = args;
  }

  public String getModule() { return module; }

  public String getKey() { return key; }

  /**
   * make stores the varargs array as given, so a clone is handed out and callers cannot change the
   * held arguments.
   */
  public String[] getArgs() { return args.clone(); }

  public String toString()
  {
    return module + ":" + key + Arrays.toString(args);
  }

  private final String module;
  private final String key;
  private final String[] args;
}
