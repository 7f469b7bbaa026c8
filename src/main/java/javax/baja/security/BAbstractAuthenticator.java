package javax.baja.security;

import com.tridium.session.NiagaraSuperSession;
import com.tridium.session.SessionManager;
import com.tridium.user.BUserPasswordConfiguration;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashSet;
import java.util.Set;

import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * BAbstractAuthenticator is the super type of all Authenticators. 
 * <P>Every enabled BUser has a single authenticator that is responsible for translating
 * an object of type T to a set of Principals - this can be thought of an
 * {@code Authenticator<T>}. Implementations of the BAuthenticator beans must be
 * sure to be well defined for the context in which they are to be used if they are to be used. 
 *
 */
@NiagaraType
@NiagaraSlots
public abstract class BAbstractAuthenticator
  extends BComponent
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  /**
   *  Return the slot sheet type.
   *  @implements javax.baja.sys.BObject#getType
   *  @return type to use as slot sheet
   */
  public Type getType() { return TYPE; }
  
////////////////////////////////////////////////////////////////
// BAbstractAuthenticator
////////////////////////////////////////////////////////////////

  /**
   * Can this authenticator be used to create logins?  Derived classes can override this
   * to change the default behavior.  The default behavior is that all authenticators are
   * acceptable managers, unless a derived class overrides this method.
   * @return A flag indicating that we are good to go.
   */
  public boolean canLogin() { return true; }

  /**
   * Can this authenticator be used to create logins for a specific user?  Derived classes can override this
   * to change the default behavior.  The default behavior is that all authenticators are
   * acceptable managers, unless a derived class overrides this method.
   * @param user The user to consider
   * @return A flag indicating that we are good to go.
   */
  public boolean canLogin(BUser user) 
  {
    if (user.getAuthenticator() instanceof BPasswordAuthenticator)
    {
      BUserPasswordConfiguration userConfig = ((BPasswordAuthenticator)user.getAuthenticator()).getPasswordConfig();
      BAbsTime expiration = userConfig.getExpiration();
      
      if (!expiration.isNull() && expiration.isBefore(BAbsTime.now()))
      {
        return false;
      }
    }

    return true; 
  }
  

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////

  public final boolean isChildLegal(BComponent kid) { return false; }

  
////////////////////////////////////////////////////////////////
// BComplex
////////////////////////////////////////////////////////////////

  public void  changed(Property p, Context c) 
  { 
    super.changed(p, c);

    BComplex parent = getParent();
    if (parent instanceof BUser && isRunning())
      invalidUserSessions((BUser)parent);
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  protected void invalidUserSessions(BUser user)
  {
    Set<String> excludedIds = new HashSet<String>();

    NiagaraSuperSession currentSession = SessionManager.getCurrentNiagaraSuperSession();
    if (currentSession != null)
    {
      excludedIds.add(currentSession.getId());
    }

    final BUser finalUser = user;
    final Set<String> finalExcludedIds = excludedIds;
    AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
      SessionManager.invalidateSuperSessions(finalUser, finalExcludedIds);
      return null;
    });
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BAbstractAuthenticator.class);  
}
