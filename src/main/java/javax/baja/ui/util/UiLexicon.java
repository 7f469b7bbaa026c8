package javax.baja.ui.util;

import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * UiLexicon gives the user interface texts of a module.
 */
public class UiLexicon
{
  /**
   * The lexicon of the bajaui module.
   */
  public static UiLexicon bajaui()
  {
    if (bajaui == null) bajaui = new UiLexicon(BWidget.class);
    return bajaui;
  }

  public UiLexicon(Class<?> classInModule)
  {
    this.module = Sys.getModuleForClass(classInModule);
    this.lexicon = Lexicon.make(classInModule);
  }

  public UiLexicon(BModule module)
  {
    this.module = module;
    this.lexicon = Lexicon.make(module, (javax.baja.sys.Context)null);
  }

  /**
   * The text of a key, or null if missing.
   */
  public String get(String name)
  {
    return lexicon.get(name);
  }

  public String get(String name, String def)
  {
    String s = get(name);
    return s == null ? def : s;
  }

  /**
   * The text of a key, or the key itself if missing.
   */
  public String getText(String name)
  {
    return get(name, name);
  }

  /**
   * The text of a key with each "{i}" replaced by the i-th argument.
   */
  public String getText(String name, Object... args)
  {
    String text = getText(name);
    for (int i=0; args != null && i<args.length; ++i)
      text = text.replace("{" + i + "}", String.valueOf(args[i]));
    return text;
  }

  public final BModule module;
  private final Lexicon lexicon;
  private static UiLexicon bajaui;
}
