/*
 * The unchecked counterpart of LocalizableException, with the same lexicon lookup. Getters expose
 * the module, key and arguments, so a caller can build the text again for another context.
 */
package javax.baja.sys;

import javax.baja.util.Lexicon;

/**
 * LocalizableRuntimeException is an unchecked exception whose
 * message comes from a module's lexicon.
 */
public class LocalizableRuntimeException
  extends BajaRuntimeException
  implements Localizable
{
  public LocalizableRuntimeException(String module, String key, Object[] args, Throwable cause)
  {
    // getMessage is overridden, so the key given to the superclass is not what getMessage returns.
    super(key, cause);
    this.module = module;
    this.key = key;
    this.args = args;
  }

  public LocalizableRuntimeException(String module, String key, Object[] args)
  {
    this(module, key, args, null);
  }

  public LocalizableRuntimeException(String module, String key)
  {
    this(module, key, null, null);
  }

  public String getLexiconModule() { return module; }

  public String getLexiconKey() { return key; }

  /**
   * Returns the stored array itself, so changes made through it alter later messages. It is null
   * when no arguments were given.
   */
  public Object[] getLexiconArgs() { return args; }

  public String getMessage()
  {
    return toString(null);
  }

  public String toString(Context cx)
  {
    return Lexicon.make(module, cx).getText(key, args);
  }

  private final String module;
  private final String key;
  private final Object[] args;
}
