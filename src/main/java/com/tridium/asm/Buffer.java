package com.tridium.asm;

/**
 * Buffer holds the bytes of a class file made at run time.
 */
public final class Buffer
{
  public Buffer(byte[] bytes)
  {
    this.bytes = bytes;
    this.count = bytes.length;
  }

  public final byte[] bytes;
  public final int count;
}
