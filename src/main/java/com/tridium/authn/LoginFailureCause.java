package com.tridium.authn;

/**
 * LoginFailureCause says why a login failed or a session was closed.
 */
public enum LoginFailureCause
{
  /** the user logged in elsewhere and may not hold concurrent sessions */
  CONCURRENT_SESSION("The session was closed because the user logged in from another session.");

  LoginFailureCause(String message)
  {
    this.message = message;
  }

  /**
   * The message shown to the user.
   */
  public String getDefaultFailureMessage()
  {
    return message;
  }

  private final String message;
}
