package com.tridium.sys.transfer;

/**
 * TransferResult is the outcome of a transfer: the names the
 * transferred values were inserted under.
 */
public class TransferResult
{
  public TransferResult(String[] insertNames)
  {
    this.insertNames = insertNames;
  }

  public String[] getInsertNames() { return insertNames.clone(); }

  private final String[] insertNames;
}
