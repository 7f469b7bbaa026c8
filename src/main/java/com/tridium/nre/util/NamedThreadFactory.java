package com.tridium.nre.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * NamedThreadFactory makes threads named "prefix-n", n counting from 1.
 */
public class NamedThreadFactory
  implements ThreadFactory
{
  /**
   * Make threads whose names start with prefix.
   */
  public NamedThreadFactory(String prefix)
  {
    this.prefix = prefix;
  }

  public Thread newThread(Runnable r)
  {
    return new Thread(r, prefix + "-" + count.incrementAndGet());
  }

  private final String prefix;
  private final AtomicInteger count = new AtomicInteger();
}
