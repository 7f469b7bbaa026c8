/*
 * A checked exception that keeps a lexicon module, key and arguments. Its message text is looked
 * up from the lexicon each time it is asked for, not fixed when the exception is built.
 */
package javax.baja.sys;

import javax.baja.util.Lexicon;

/**
 * LocalizableException is a checked exception whose
 * message comes from a module's lexicon.
 */
public class LocalizableException
  extends BajaException
  implements Localizable
{
  public LocalizableException(String module, String key, Object[] args, Throwable cause)
  {
    // getMessage is overridden, so the key given to the superclass is not what getMessage returns.
    super(key, cause);
    this.module = module;
    this.key = key;
    this.args = args;
  }

  public LocalizableException(String module, String key, Object[] args)
  {
    this(module, key, args, null);
  }

  public LocalizableException(String module, String key, Throwable cause)
  {
    this(module, key, null, cause);
  }

  public LocalizableException(String module, String key)
  {
    this(module, key, null, null);
  }

  public String getMessage()
  {
    return toString(null);
  }

  public String toString(Context cx)
  {
    // args is null for the constructors that take no arguments.
    return Lexicon.make(module, cx).getText(key, args);
  }

  private final String module;
  private final String key;
  private final Object[] args;
}
