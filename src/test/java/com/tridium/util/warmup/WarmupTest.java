/*
 * Boots a test home, puts a warm-up configuration into a started component space and drives it
 * through one full run and one interrupted run using the BTestWarmup mix-in. Runs happen off the
 * test thread, so waitWhile polls a condition until the run finishes before the asserts look at
 * the result.
 */
package com.tridium.util.warmup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import com.tridium.sys.TestHome;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;

import org.junit.jupiter.api.Test;

/**
 * A warm-up configuration mixes its warm-up agents in when it starts,
 * runs them when the station has started, is cancelled by user
 * activity, and takes the mix-ins out again when it stops.
 */
public class WarmupTest
{
  @Test
  public void warmupsRunOnStartAndStopOnUserActivity() throws Exception
  {
    TestHome.boot();
    BComponent root = new BComponent();
    BWarmupConfig config = new BWarmupConfig();
    root.add("warmup", config);
    new BComponentSpace("warmups", "warmups", BOrd.make("local:")).setRootComponent(root);
    root.start();
    try
    {
      // The mix-in exists as soon as the root starts, but it is disabled, so it is switched to yes
      // before the station-start trigger.
      BTestWarmup mixIn = (BTestWarmup)config.getMixIn(BTestWarmup.TYPE);
      assertNotNull(mixIn);
      assertFalse(mixIn.isEnabled());
      mixIn.set(BWarmup.enabled, BWarmupEnableEnum.yes);

      config.stationStarted();
      assertTrue(mixIn.started.await(5, TimeUnit.SECONDS));
      waitWhile(config::getRunning);
      // BTestWarmup defaults to three steps, so a run that nothing interrupts counts done up to
      // exactly 3.
      assertEquals(3, mixIn.done);
      assertFalse(config.getInterrupted());

      BTestWarmup second = mixIn;
      // The same mix-in is reused with 100000 steps of 10 ms each, far longer than any wait here.
      // The test waits for the first step so the user activity lands mid-run.
      second.steps = 100000;
      second.done = 0;
      config.warmup();
      waitWhile(() -> second.done == 0);
      config.userActivity();
      waitWhile(config::getRunning);
      assertTrue(config.getInterrupted());
      assertTrue(config.getRecentUserActivityFound());
      assertTrue(second.done < 100000);

      // activity after a reset is seen again
      config.resetUserActivity();
      // After resetUserActivity the flag reads false until the next userActivity call sets it
      // again.
      assertFalse(config.getUserActivityFound());
      config.userActivity();
      assertTrue(config.getUserActivityFound());
    }
    finally
    {
      root.stop();
    }
    // Stopping the root takes the mix-in out of the configuration again.
    assertNull(config.getMixIn(BTestWarmup.TYPE));
  }

  private static void waitWhile(java.util.function.BooleanSupplier condition) throws InterruptedException
  {
    // Gives up after five seconds without failing, and the asserts that follow then report the
    // state that was reached.
    long end = System.currentTimeMillis() + 5000;
    while (condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(5);
  }
}
