package com.tridium.util.warmup;

import java.util.concurrent.CountDownLatch;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A warm-up mixed into the warm-up configuration (an agent on it in
 * the test manifest): it works in steps until done or interrupted.
 */
public class BTestWarmup
  extends BWarmup
{
  public void runWarmup()
    throws Exception
  {
    started.countDown();
    for (int i = 0; i < steps; ++i)
    {
      BWarmupConfig.checkInterrupted();
      Thread.sleep(10);
      ++done;
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTestWarmup.class);

  volatile int steps = 3;
  volatile int done;
  final CountDownLatch started = new CountDownLatch(1);
}
