/*
 * An AuthenticationException that takes its reportable cause message from a required
 * LoginFailureCause.
 */
package com.tridium.authn;

import javax.baja.security.AuthenticationException;
import javax.baja.security.ReportCauseAuthenticationException;

public class GenericReportableAuthenticationException
    extends AuthenticationException
    implements ReportCauseAuthenticationException
{
  public GenericReportableAuthenticationException(LoginFailureCause loginFailureCause)
  {
    super();
    // A null cause is rejected when the exception is built, so getCauseMessage can use the field
    // without a check.
    if (loginFailureCause == null)
    {
      throw new IllegalArgumentException("LoginFailureCause cannot be null.");
    }
    this.loginFailureCause = loginFailureCause;
  }

  @Override
  public String getCauseMessage()
  {
    return loginFailureCause.getDefaultFailureMessage();
  }

  /**
   * Package-private and not final, so code in this package can replace it after construction.
   */
  LoginFailureCause loginFailureCause;
}
