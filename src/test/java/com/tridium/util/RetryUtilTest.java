package com.tridium.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * An operation made by RetryUtil.make runs when it is called, once a
 * call, retrying after a failure.
 */
public class RetryUtilTest
{
  @Test
  public void eachCallRunsTheOperationAgainAndRetriesAFailure() throws Exception
  {
    AtomicInteger calls = new AtomicInteger();
    RetryUtil.Operation<Integer, Exception> op = RetryUtil.make(() -> {
      if (calls.incrementAndGet() == 1) throw new IOException("first call fails");
      return calls.get();
    }, RetryUtil.DEFAULT_HANDLER, RetryUtil.LINEAR_250MS_WAIT, 2000);

    Thread.sleep(300);
    assertEquals(0, calls.get());
    assertEquals(2, op.call());
    assertEquals(3, op.call());
  }
}
