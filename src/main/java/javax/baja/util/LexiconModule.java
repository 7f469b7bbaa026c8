package javax.baja.util;

import javax.baja.sys.Context;

/**
 * LexiconModule names a module's lexicon and reads its texts
 * in the language of each caller's context.
 */
public final class LexiconModule
{
  /**
   * Get the LexiconModule of a module.
   */
  public static LexiconModule make(String module)
  {
    return new LexiconModule(module);
  }

  private LexiconModule(String module)
  {
    this.module = module;
  }

  /**
   * Get the text of a key in the context's language, or the
   * key itself if missing.
   */
  public String get(String key, Context cx)
  {
    return Lexicon.make(module, cx).getText(key);
  }

  public String toString()
  {
    return "LexiconModule " + module;
  }

  private final String module;
}
