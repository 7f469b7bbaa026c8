package com.tridium.sys.transfer;

/**
 * TransferListener is told the progress of a copy, mount or
 * other transfer as short status messages.
 */
public interface TransferListener
{
  /**
   * Show the given status message.
   */
  void updateStatus(String status);
}
