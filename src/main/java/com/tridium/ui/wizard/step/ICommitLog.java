package com.tridium.ui.wizard.step;

public interface ICommitLog
{

  /**
   * Log a progress step in the commit process.
   *
   * @param progress a short progress message, describing
   * completed progress
   */
  void log( String progress );
}
