package com.tridium.agent;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BILoadablePxView is a px view which can tell whether its document
 * changed since a given time.
 */
public interface BILoadablePxView
  extends BInterface
{
  Type TYPE = Sys.loadType(BILoadablePxView.class);

  /**
   * Has the view's document changed since the given time.
   */
  boolean isPxViewModified(BAbsTime since);
}
