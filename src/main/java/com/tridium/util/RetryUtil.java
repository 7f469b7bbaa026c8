package com.tridium.util;

import com.tridium.nre.util.NamedThreadFactory;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RetryUtil
{

  /**
   * Create an operation that returns a result of type {@code T}, throwing an exception of type
   * {@code RE} if it fails repeatedly, according to the rules defined by {@code exceptionHandler},
   * {@code nextCallTimeFunc}, and {@code timeoutMS}. Check RetryingFuture for exact
   * details for how waits and timeouts work.
   *
   * @param operation The operation that throws exceptions of type {@code OE} on failure.
   * @param exceptionHandler Maps each exception of type {@code OE} to the exception of type
   * {@code RE} that is thrown once retrying stops. An exception thrown by the handler itself stops
   * retrying immediately.
   * @param nextCallTimeFunc A function that takes a) an index of how many times the operation has
   * been called (starts at 1) and returns b) the number of milliseconds after the first call
   * that the next call should happen. Examples for this can be seen in
   * RetryUtil.EXPONENTIAL_250MS_WAIT and RetryUtil.LINEAR_250MS_WAIT.
   * @param timeoutMS Retrying stops once either the elapsed time since the first call or the next
   * calculated call time exceeds this value.
   * @param <T> The return type of the operation.
   * @param <OE> The type of exception thrown by the operation.
   * @param <RE> The type of exception thrown by this operation if it finishes retrying and fails.
   * @return An {@link Operation} that can be called to blocking retry the operation at a given
   * interval and throws an exception of type {@code RE} if it fails.
   */
  public static <T, OE extends Exception, RE extends OE> Operation<T, RE> make(
    Operation<T, OE> operation,
    ExceptionHandler<OE, RE> exceptionHandler,
    Function<Integer, Integer> nextCallTimeFunc,
    int timeoutMS
  )
  {
    return () -> {
      try
      {
        return makeFuture(operation, exceptionHandler, nextCallTimeFunc, timeoutMS).get();
      }
      catch (ExecutionException ex)
      {
        //noinspection unchecked
        throw (RE) ex.getCause();
      }
    };
  }

  /**
   * Similar to other overload of {@code make} except that the operation this operation
   * retries doesn't have a return value, equivalent to a Runnable.
   */
  public static <OE extends Exception, RE extends OE> Operation<Void, RE> make(
    VoidOperation<OE> operation,
    ExceptionHandler<OE, RE> exceptionHandler,
    Function<Integer, Integer> nextCallTimeFunc,
    int timeoutMS
  )
  {
    final Operation<Void, OE> voidOperation = () -> {
      operation.call();
      return null;
    };
    return make(voidOperation, exceptionHandler, nextCallTimeFunc, timeoutMS);
  }


  //region makeFuture

  /**
   * Similar to make except that the operation returned is a {@link Future}. Any waits that the
   * {@link RetryingFuture} needs to do before it calls operation again is done using a new single
   * thread executor. When retrying stops because of the timeout, or because the next call can't be
   * scheduled, the future completes exceptionally with the exception last returned by
   * {@code exceptionHandler}. If the exception handler throws, the future completes exceptionally
   * with that exception right away. An {@link InterruptedException} thrown by the operation is not
   * passed to the exception handler.
   *
   * @return A {@link Future} that can be used to wait for the retrying operation to complete.
   */
  public static <T, OE extends Throwable, RE extends OE> Future<T> makeFuture(
    Operation<T, OE> operation,
    ExceptionHandler<OE, RE> exceptionHandler,
    Function<Integer, Integer> nextCallTimeFunc,
    int timeoutMS
  )
  {
    return makeFuture(createSingleThreadedExecutor(), operation, exceptionHandler, nextCallTimeFunc, timeoutMS);
  }

  /**
   * Similar to other overload of {@link RetryUtil#makeFuture} except that the operation this
   * operation retries doesn't have a return value, equivalent to a Runnable.
   */
  public static <OE extends Throwable, RE extends OE> Future<Void> makeFuture(
    VoidOperation<OE> operation,
    ExceptionHandler<OE, RE> exceptionHandler,
    Function<Integer, Integer> nextCallTimeFunc,
    int timeoutMS
  )
  {
    return makeFuture(createSingleThreadedExecutor(), operation, exceptionHandler, nextCallTimeFunc, timeoutMS);
  }

  /**
   * Similar to other overload of {@link RetryUtil#makeFuture} except that the calls and waits of
   * the {@link RetryingFuture} are done on the given {@link ScheduledExecutorService}. If the
   * executor rejects a retry, the future completes exceptionally. See {@link
   * ScheduledExecutorService#schedule} for more information.
   */
  public static <T, OE extends Throwable, RE extends OE> Future<T> makeFuture(
    ScheduledExecutorService executorService,
    Operation<T, OE> operation,
    ExceptionHandler<OE, RE> exceptionHandler,
    Function<Integer, Integer> nextCallTimeFunc,
    int timeoutMS
  )
  {
    return new RetryingFuture<>(executorService, operation, exceptionHandler, nextCallTimeFunc, timeoutMS);
  }

  /**
   * Similar to other overload of {@link RetryUtil#makeFuture} except that the operation this
   * operation retries doesn't have a return value, equivalent to a Runnable.
   */
  public static <OE extends Throwable, RE extends OE> Future<Void> makeFuture(
    ScheduledExecutorService executorService,
    VoidOperation<OE> operation,
    ExceptionHandler<OE, RE> exceptionHandler,
    Function<Integer, Integer> nextCallTimeFunc,
    int timeoutMS
  )
  {
    final Operation<Void, OE> voidOperation = () -> {
      operation.call();
      return null;
    };
    return makeFuture(executorService, voidOperation, exceptionHandler, nextCallTimeFunc, timeoutMS);
  }

  /**
   * Private Future implementation. For more details about how this works see {@link
   * RetryUtil#makeFuture}.
   */
  private static class RetryingFuture<T, OE extends Throwable, RE extends OE>
    extends CompletableFuture<T>
  {

    private RetryingFuture(
      ScheduledExecutorService executor,
      Operation<T, OE> operation,
      ExceptionHandler<OE, RE> exceptionHandler,
      Function<Integer, Integer> nextCallTimeFunc,
      int timeoutMS
    )
    {
      this.executor = executor;
      this.operation = operation;
      this.exceptionHandler = exceptionHandler;
      this.nextCallTimeFunc = nextCallTimeFunc;
      this.timeoutMS = timeoutMS;
      startTime = System.currentTimeMillis();
      executor.schedule(this::callOperation, 0, TimeUnit.MILLISECONDS);
    }

    private void callOperation() {
      try
      {
        if (logger.isLoggable(Level.FINEST))
        {
          logger.log(Level.FINEST, String.format("Calling operation [%s]", operation));
        }
        T result = operation.call();
        complete(result);
      }
      catch (Throwable ex)
      {
        retryOrFail(ex);
      }
    }

    private void retryOrFail(Throwable ex)
    {
      if (logger.isLoggable(Level.FINEST))
      {
        logger.log(Level.FINEST, String.format("Operation [%s] threw exception", operation), ex);
      }

      // Figure out if exception is fatal and otherwise which exception to return when we can't retry
      // anymore (timeout) or it's cancelled.
      final Throwable throwForFailure;

      if (ex instanceof InterruptedException)
      {
        throwForFailure = ex;
      }
      else
      {
        try
        {
          //noinspection unchecked
          throwForFailure = exceptionHandler.handleException((OE) ex);
        }
        catch (Throwable fatalException)
        {
          // The exception handler threw an exception. Assume that it was a fatal exception and fail
          // this operation immediately by throwing an exception.
          //noinspection ConstantConditions
          if (logger.isLoggable(Level.FINEST))
          {
            logger.log(Level.FINEST,
              String.format("Not retrying [%s]. Exception handler threw fatal exception", operation),
              fatalException);
          }
          completeExceptionally(fatalException);
          return;
        }
      }

      if (isCancelled()) {
        if (logger.isLoggable(Level.FINEST))
          logger.finest(String.format("Operation [%s] was cancelled", operation));
        return;
      }

      final long elapsedTime = System.currentTimeMillis() - startTime;
      final int nextCallTime = nextCallTimeFunc.apply(++callCount);

      if (nextCallTime <= timeoutMS && elapsedTime <= timeoutMS)
      {
        final long delay = Math.max(0, nextCallTime - elapsedTime);

        if (logger.isLoggable(Level.FINEST))
        {
          logger.finest(String.format(
            "Retrying [%s]: timeout = %dms, call count = %d, elapsed time = %dms, next call time = %dms",
            operation, timeoutMS, callCount, elapsedTime, nextCallTime));
        }

        try
        {
          executor.schedule(this::callOperation, delay, TimeUnit.MILLISECONDS);
        }
        catch (RejectedExecutionException rex)
        {
          logger.log(Level.SEVERE, String.format("Unable to reschedule operation [%s]", operation), rex);
          completeExceptionally(throwForFailure);
        }
      }
      else
      {
        if (logger.isLoggable(Level.FINEST))
        {
          logger.finest(String.format(
            "Not retrying [%s] due to timeout: timeout = %dms, call count = %d, elapsed time = %dms, next call time = %dms",
            operation, timeoutMS, callCount, elapsedTime, nextCallTime));
        }
        completeExceptionally(throwForFailure);
      }
    }

    private int callCount = 0;
    private long startTime;
    private Operation<T, OE> operation;
    private ExceptionHandler<OE, RE> exceptionHandler;
    private Function<Integer, Integer> nextCallTimeFunc;
    private ScheduledExecutorService executor;
    private int timeoutMS;
  }

  //endregion

  private static final ScheduledExecutorService createSingleThreadedExecutor()
  {
    ScheduledThreadPoolExecutor service = new ScheduledThreadPoolExecutor(0, new NamedThreadFactory(EXECUTOR_THREAD_NAME_PREFIX));
    service.setMaximumPoolSize(1);
    service.setKeepAliveTime(0, TimeUnit.MILLISECONDS);
    return service;
  }

  /**
   * ExceptionHandler is a lambda expression that maps an exception thrown by the operation to the
   * exception that is reported once retrying stops. If the handler itself throws, retrying stops
   * immediately with the thrown exception.
   */
  @FunctionalInterface
  public interface ExceptionHandler<OE extends Throwable, RE extends OE>
  {
    RE handleException(OE ex) throws RE, InterruptedException;
  }

  /**
   * Like {@link Runnable} but {@code E} can be thrown when called.
   */
  @FunctionalInterface
  public interface VoidOperation<E extends Throwable>
  {
    void call() throws E, InterruptedException;
  }

  /**
   * Like {@link java.util.concurrent.Callable} but {@code E} can be thrown when {@code call()} is called.
   */
  @FunctionalInterface
  public interface Operation<T, E extends Throwable>
  {
    T call() throws E, InterruptedException;
  }

  //region Built-in ExceptionHandler lambdas

  /** Easy way to not use customized handleExceptions and just throw them. */
  public static final ExceptionHandler<Exception, Exception> DEFAULT_HANDLER = DoesNotThrowAnything -> DoesNotThrowAnything;

  /** Get the next retry call time that is 250 ms * index. */
  public static final Function<Integer, Integer> LINEAR_250MS_WAIT = callCount -> 250 * callCount;

  /** Get the next retry call time that is 500 ms * index. */
  public static final Function<Integer, Integer> LINEAR_500MS_WAIT = callCount -> 500 * callCount;

  /** Get the next retry call time that is 250 ms * 1.5^(index - 1). */
  public static final Function<Integer, Integer> EXPONENTIAL_250MS_WAIT = callCount -> (int) (250
    * Math.pow(1.5, callCount - 1));

  public static final String EXECUTOR_THREAD_NAME_PREFIX = "RetryUtilThread";

  //endregion

  private final static Logger logger = Logger.getLogger(RetryUtil.class.getName());

}
