/*
 * Stand-in for the remote station protocol (fox): a file operation over
 * a channel failed.
 */
package com.tridium.fox.sys.file;

import java.io.IOException;

/**
 * FoxFileException is thrown when a file operation over fox fails.
 */
public class FoxFileException
  extends IOException
{
  public FoxFileException(String msg)
  {
    super(msg);
  }
}
