/*
 * Holds a user's password and, when it sits under a user in the user service, re-encodes any
 * reversibly encoded password with PBKDF2. Conversion runs at start and again through fw after
 * each write to the password property. The pwConverted context marks the authenticator's own write
 * so that write does not start another conversion. changed passes passwordConfig edits up to the
 * parent and ends the parent user's sessions when a password-typed property changes.
 */
package javax.baja.security;

import com.tridium.user.BUserPasswordConfiguration;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * BPasswordAuthenticator stores a password value used to
 * authenticate login.
 */
@NiagaraType
@NiagaraSlots(properties =
  @NiagaraProperty(
    name = "passwordConfig",
    type = "baja:UserPasswordConfiguration",
    defaultValue = "new BUserPasswordConfiguration()"
  )
)
public class BPasswordAuthenticator extends BPasswordCache
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $javax.baja.security.BPasswordAuthenticator(2642336699)1.0$ @*/

  ////////////////////////////////////////////////////////////////
  // Property "passwordConfig"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code passwordConfig} property.
   * @see #getPasswordConfig
   * @see #setPasswordConfig
   */
  public static final Property passwordConfig = newProperty(0, new BUserPasswordConfiguration(), null);
  
  /**
   * Get the {@code passwordConfig} property.
   * @see #passwordConfig
   */
  public BUserPasswordConfiguration getPasswordConfig() { return (BUserPasswordConfiguration)get(passwordConfig); }
  
  /**
   * Set the {@code passwordConfig} property.
   * @see #passwordConfig
   */
  public void setPasswordConfig(BUserPasswordConfiguration v) { set(passwordConfig, v, null); }

////////////////////////////////////////////////////////////////
// Property "password"
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code password} property.
 * @see #getPassword
 * @see #setPassword
 */
public static final Property password = newProperty(Flags.OPERATOR, BPassword.DEFAULT,
  BFacets.make(BFacets.make("fieldEditor", "wbutil:UserPasswordFE"), BFacets.make("uxFieldEditor", "webEditors:UserPasswordEditor")));

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BPasswordAuthenticator.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Default constructor.
   */
  public BPasswordAuthenticator() {}
  
  /**
   * If this write reaches fwChanged, no conversion happens, because isInUserService is false while
   * there is no parent.
   */
  public BPasswordAuthenticator(BPassword value) {
    setPassword(value);
  }
  
  public final Object fw(int x, Object a, Object b, Object c, Object d)
  {
    switch(x)
    {
      // For code 2 the arguments are treated as the changed Property and its Context. fwChanged is
      // not called when a component space exists and its fireDirectCallbacks returns false.
      case 2:
        BComponentSpace space = getComponentSpace();
        if (space != null && !space.fireDirectCallbacks())
        {
          break;
        }
        fwChanged((Property)a, (Context)b);
        break;
      default:
    }
    // Every code, including 2, still reaches the superclass handler.
    return super.fw(x, a, b, c, d);
  }

  /**
   * Converts the password already stored once the authenticator starts; later writes are handled
   * by fwChanged.
   */
  public void started()
  {
    if (isInUserService())
    {
      convertToPbkdf2Password();
    }
  }  

  @Override
  public void changed(Property property, Context context)
  {
    // Changes made while not running neither reach the parent nor end sessions.
    if (!isRunning())
    {
      return;
    }
    if (property == passwordConfig)
    {
      // The parent is told that the slot holding this authenticator changed, so it sees a change
      // of its own property.
      BComplex parent = getParent();
      if (parent instanceof BComponent)
      {
        ((BComponent)parent).changed(getPropertyInParent(), context);
      }  
    }
    if (property.getType() == BPassword.TYPE)
    {
      // The parent is cast to BUser, so this path expects a BUser parent.
      invalidUserSessions((BUser)getParent());
    }
    
  }
  
  private void fwChanged(Property prop, Context cx)
  {
    // The identity test against pwConverted stops the write made inside convertToPbkdf2Password
    // from starting another conversion.
    if (isInUserService() && (password.equals(prop) && cx != pwConverted))
    {
      convertToPbkdf2Password();
    }
  }
  
  private boolean isInUserService()
  {
    if (getParent() != null)
    {
      // True only for the chain user service, then user, then this authenticator; a missing
      // grandparent gives false through instanceof.
      BValue parent = getParent().getParent();
      return parent instanceof BUserService;
    }
    return false;
  }

  /**
   * Override if this authenticator can be used on the login dialog screen.
   */
  @Override
  public boolean canLogin()
  {
    return true;
  }
  
  /**
   * Re-encode a reversibly encoded password with the PBKDF2 encoder.
   *
   * @return true if the password was converted.
   */
  public boolean convertToPbkdf2Password()
  {
    BPassword oldPw = getPassword();
    // A non-reversible value, such as one already converted, is left as it is and gives false, so
    // repeated calls change nothing.
    if (oldPw.getPasswordEncoder().isReversible())
    {
      getPasswordConfig().passwordModified();
      // The plain text is read from the reversible value inside a privileged block and encoded
      // again with the PBKDF2 encoding type. The write carries pwConverted so fwChanged skips it.
      BPassword newPw = BPassword.make(
        AccessController.doPrivileged((PrivilegedAction<String>)oldPw::getValue), 
        BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE);
      
      set("password", newPw, pwConverted);      
      return true;
    }
    return false;
  }

  /**
   * Marker context compared only by identity, so no other context counts as this one, even one
   * with the same text.
   */
  public static final Context pwConverted = new BasicContext()
  {
    @Override
    public boolean equals(Object obj) { return this == obj; }

    @Override
    public int hashCode() { return toString().hashCode(); }

    @Override
    public String toString() { return "Context.pwConverted"; }
  };

  public static final BPasswordAuthenticator DEFAULT = new BPasswordAuthenticator();

}
