package javax.baja.ui.transfer;

/**
 * TransferFormat names a format of the data in a TransferEnvelope.
 */
public final class TransferFormat
{
  /** Plain text: a String. */
  public static final TransferFormat string = new TransferFormat("string");

  /** Marked components: a javax.baja.space.Mark. */
  public static final TransferFormat mark = new TransferFormat("mark");

  private TransferFormat(String name)
  {
    this.name = name;
  }

  public String toString() { return name; }

  private final String name;
}
