package javax.baja.ui.transfer;

/**
 * TransferConst constants for transfer operations.
 *
 */
public interface TransferConst
{

  //////////////////////////////////////////////////////////////////////////
  //  Actions
  //////////////////////////////////////////////////////////////////////////

  /**
   * Copy transfer.
   */
  public final static int ACTION_COPY = 0x0010;

  /**
   * Move transfer.
   */
  public final static int ACTION_MOVE = 0x0020;

}
