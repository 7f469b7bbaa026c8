package javax.baja.authn;

import com.tridium.authn.BAuthenticationService;
import com.tridium.nre.security.NullAlgorithmBundle;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * BAuthenticationScheme provides authentication to the framework to properly identify 
 * users.  Implementors should choose an authentication scheme (Basic, Digest, 
 * LDAP, etc.) naming the scheme and providing any settable properties.  
 * Implementors must concrete code to extend this overriding the abstract methods.
 *
 */
@NiagaraSlots
public abstract class BAuthenticationScheme
  extends BComponent
  implements BIAgent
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
// new methods
////////////////////////////////////////////////////////////////

  public abstract String getSchemeName();

  public abstract Configuration getLoginConfiguration();
  
////////////////////////////////////////////////////////////////
// statics
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BAuthenticationScheme.class);
  
////////////////////////////////////////////////////////////////
// convenience methods
////////////////////////////////////////////////////////////////

  /**
   * Gets an agent on this scheme, where the agent can be cast to the specified class or interface.
   * This call hides the detail of having to lookup the AgentList, itterating 
   * through it, and instantiating the agent.
   * @param cls the class or interface that can be cast to.
   */
  @SuppressWarnings("unchecked")
  public final <T extends BIObject> T getAgentOn(Class<T> cls)
  {
    AgentList list = Sys.getRegistry().getSpecificAgents(getType().getTypeInfo());

    if (list == null || list.size() == 0)
      return null;

    AgentList filteredList = (AgentList) list.clone();
    AgentInfo[] agentInfos = filteredList.list();

    for (AgentInfo agentInfo : agentInfos)
      if (!cls.isAssignableFrom(agentInfo.getInstance().getClass()))
        filteredList.remove(agentInfo);

    if (filteredList == null || filteredList.size() == 0)
      return null;

    return (T) filteredList.get(0).getInstance();
  }
  
   /** 
    * Gets an instance of an authentication scheme based on the name
    * @param schemeName the name of the scheme
    * @return a BAuthenticationScheme whose name matches schemeName, null if not found.
    */
  public static BAuthenticationScheme getSchemeFromName(String schemeName)
  {
    AgentList list = Sys.getRegistry().getSpecificAgents(TYPE.getTypeInfo());

    for(AgentInfo agent : list.list())
    {
      try
      {
        if (agent.getAgentType().isAbstract() || agent.getAgentType().isInterface())
        {
          continue;
        }
    
        BObject obj = agent.getInstance();
        if (!(obj instanceof BAuthenticationScheme))
        {
          continue;
        }

        BAuthenticationScheme scheme = (BAuthenticationScheme)obj;
        if (!scheme.getSchemeName().equals(schemeName))
        {
          continue;
        }

        return scheme;
      }
      catch (BajaRuntimeException bre)
      {
        if (LOG.isLoggable(Level.INFO))
        {
          String msg = "Failed to load " + agent.getAgentType();
          if(LOG.isLoggable(Level.FINE))
            LOG.log(Level.INFO, msg, bre);
          else
            LOG.info(msg);
        }
      }
    }

    return null;
  }

////////////////////////////////////////////////////////////////
// new methods - remote user authentication
////////////////////////////////////////////////////////////////

  public boolean supportsRemoteUsers()
    { 
      return false; 
    }

  public String getKeyExchangeMethodName()
    { 
      return NullAlgorithmBundle.getInstance().getAlgorithmName();
    }

////////////////////////////////////////////////////////////////
// login related methods
////////////////////////////////////////////////////////////////

  /**
   * Attempts to login a user given this authentication scheme.
   * 
   * @param callbackHandler a callback handler used to extract the users name and 
   * password credentials
   * 
   * @return a logged-in LoginContext if successful
   * 
   * @throws javax.security.auth.login.LoginException if login is not successful
   */
  public LoginContext login(CallbackHandler callbackHandler)
    throws LoginException
  {
    ClassLoader cl   = Thread.currentThread().getContextClassLoader();

    LoginContext lc = null;
    try
    {
      changeClassLoader(Thread.currentThread(), getClass().getClassLoader());

      lc = new LoginContext("", null, callbackHandler, getLoginConfiguration());

      lc.login();
    }
    finally
    {
      changeClassLoader(Thread.currentThread(), cl);
    }

    return lc;
  }

  private static void changeClassLoader(final Thread t, final ClassLoader cl)
  {
    AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
      t.setContextClassLoader(cl);
      return null;
    });
  }

  public abstract BAbstractAuthenticator getDefaultAuthenticator();

////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////

  private static final Logger LOG = Logger.getLogger(BAuthenticationService.class.getName());

}
