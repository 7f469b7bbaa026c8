/*
 * Pairs each TransferFormat with a data object in two parallel arrays, so formats[i] describes
 * data[i]; the static make methods are the only way to build one, and the arrays are never
 * exposed. Lookups walk the formats in order using equals, so the first matching entry wins.
 */
package javax.baja.ui.transfer;

import javax.baja.space.Mark;

/**
 * TransferEnvelope packages up data to copy/paste or drag/drop.
 *
 */
public final class TransferEnvelope
{

  /**
   * Create a transfer envelope which contains a string 
   * in the string format.
   */
  public static TransferEnvelope make(String string)
  {
    return new TransferEnvelope(new TransferFormat[] { TransferFormat.string },
                                new Object[] { string });
  }

  /**
   * Create a transfer envelope which contains a mark in 
   * the mark and string formats.
   */
  public static TransferEnvelope make(Mark mark)
  {
    // A Mark envelope offers both the mark and its toStringFormat text, so a consumer asking for
    // TransferFormat.string still gets a value; a null mark fails here with NullPointerException.
    return new TransferEnvelope(new TransferFormat[] { TransferFormat.mark, TransferFormat.string },
                                new Object[] { mark, mark.toStringFormat() });
  }

  /**
   * Private Constructor.
   */
  private TransferEnvelope(TransferFormat[] formats, Object[] data)
  {
    this.formats = formats;
    this.data    = data;
  }

  /**
   * Check if this envelope supports the given format.
   */
  public final boolean supports(TransferFormat format)
  {
    for (int i=0; i<formats.length; ++i)
      if (formats[i].equals(format))
        return true;
    return false;
  }

  /**
   * Get the formats available in this envelope.
   */
  public final TransferFormat[] getFormats()
  {
    // A copy is returned so callers cannot reorder or replace entries and break the pairing with
    // data; the TransferFormat objects themselves are shared.
    return formats.clone();
  }

  /**
   * Get the data of this envelope with the specified format.
   */
  public final Object getData(TransferFormat format)
  {
    for (int i=0; i<formats.length; ++i)
      if (formats[i].equals(format))
        return data[i];
    // An absent format throws instead of returning null, so callers should test supports first.
    throw new UnsupportedFormatException(format.toString());
  }

  private TransferFormat[] formats;
  private Object[] data;

}
