package com.tridium.activation;

/**
 * DataHandler is the activation framework's data handler under
 * the name the email code uses.
 */
public class DataHandler
  extends javax.activation.DataHandler
{
  public DataHandler(Object obj, String mimeType)
  {
    super(obj, mimeType);
  }
}
