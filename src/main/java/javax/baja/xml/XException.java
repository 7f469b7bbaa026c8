package javax.baja.xml;

/**
 * XException reports malformed or unexpected XML, with the line
 * where it was found when known.
 */
public class XException
  extends RuntimeException
{
  /**
   * Report a problem with the given element; its line, when known,
   * is added to the message.
   */
  public XException(String msg, XElem elem)
  {
    this(msg, elem == null ? 0 : elem.line(), null);
  }

  XException(String msg, int line, Throwable cause)
  {
    super(line > 0 ? msg + " [line " + line + "]" : msg, cause);
  }
}
