package com.tridium.session;

/**
 * Interface to encapsulate the ability to change the underlying
 * session id associated with a NiagaraSession.
 *
 */
public interface MutableNiagaraSession
  extends NiagaraSession
{
  void setId(String id);
}
