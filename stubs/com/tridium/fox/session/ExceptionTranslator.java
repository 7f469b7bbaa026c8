/*
 * Stand-in for the remote station protocol (fox): an exception goes
 * over a circuit as one "exception" string, its class name and its text
 * on two lines; the peer rebuilds an exception of that class from the
 * text where the class takes a message, else a plain Exception.
 */
package com.tridium.fox.session;

import javax.baja.sys.Context;
import javax.baja.sys.Localizable;

import com.tridium.fox.message.FoxMessage;

/**
 * ExceptionTranslator turns exceptions into messages and back.
 */
public class ExceptionTranslator
{
  public FoxMessage exceptionToMessage(Throwable e)
  {
    String text = e instanceof Localizable ? ((Localizable)e).toString((Context)null) : e.getMessage();
    FoxMessage msg = new FoxMessage();
    msg.add("exception", e.getClass().getName() + "\n" + (text == null ? "" : text));
    return msg;
  }

  public Exception messageToException(FoxMessage msg)
  {
    String s = msg.getString("exception", "\n");
    int nl = s.indexOf('\n');
    String cls = s.substring(0, Math.max(nl, 0));
    String text = s.substring(nl + 1);
    try
    {
      Class<?> c = Class.forName(cls);
      if (Exception.class.isAssignableFrom(c))
        return (Exception)c.getConstructor(String.class).newInstance(text);
    }
    catch (ReflectiveOperationException e)
    {
      // no such class or no message constructor
    }
    return new Exception(cls + ": " + text);
  }
}
