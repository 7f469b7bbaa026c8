/*
 * Data recovery exception that carries an attempted size and a maximum size in public fields,
 * which both constructors set alongside an optional message.
 */
package javax.baja.dataRecovery;

public class DataRecoveryTooLargeException
  extends DataRecoveryException
{
  public DataRecoveryTooLargeException(int attempted, int max)
  {
    super();
    this.attemptedSize = attempted;
    this.maxSize = max;
  }

  public DataRecoveryTooLargeException(int attempted, int max, String msg)
  {
    super(msg);
    this.attemptedSize = attempted;
    this.maxSize = max;
  }

  public int attemptedSize = 0;
  public int maxSize = 0;

}
