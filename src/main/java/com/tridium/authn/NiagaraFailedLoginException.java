package com.tridium.authn;

import javax.security.auth.login.FailedLoginException;

/**
 * NiagaraFailedLoginException is thrown by a login module when the
 * credentials of the named user are wrong.
 */
public class NiagaraFailedLoginException
  extends FailedLoginException
{
  public NiagaraFailedLoginException(String msg, String username)
  {
    super(msg);
    this.username = username;
  }

  /**
   * The username the login was tried with.
   */
  public String getUsername()
  {
    return username;
  }

  private final String username;
}
