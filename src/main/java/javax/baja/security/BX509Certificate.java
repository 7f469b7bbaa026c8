/*
 * Wraps an X509Certificate as a Baja simple value so it can be stored as a property.
 * NX509Certificate produces and parses the text form, and the empty string stands for no
 * certificate. The binary form writes that same text with writeUTF. make(String) reports bad text
 * as IllegalArgumentException, and decodeFromString turns that into IOException for the
 * serialization path. Equality and hash follow the wrapped certificate, and the static RPC
 * getSubjectDn decodes a certificate string and returns its subject name.
 */
package javax.baja.security;

import com.tridium.crypto.core.cert.NX509Certificate;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Objects;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * This class wraps an X509Certificate object and makes it possible to use it as a Baja property.
 *
 */
@NiagaraType
public final class BX509Certificate
  extends BSimple
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $javax.baja.security.BX509Certificate(2391061219)1.0$ @*/

////////////////////////////////////////////////////////////////
// Factory Methods
////////////////////////////////////////////////////////////////

  /**
   * Factory method with initial value.
   * @see #TYPE
   */
  public static BX509Certificate make(X509Certificate cert) {
    return new BX509Certificate(cert);
  }
  
  /**
   * Factory method with a string value
   */
  public static BX509Certificate make(String encodedValue)
  {
    // Null and empty text both give an instance that wraps null. isNull is true for it and
    // encodeToString returns "", so empty text round-trips.
    if (encodedValue == null || encodedValue.isEmpty())
    {
      return make((X509Certificate) null);
    }
    try
    {
      X509Certificate cert = NX509Certificate.decodeFromString(encodedValue);
      return make(cert);
    }
    catch (Exception e)
    {
      // Any decoding failure becomes IllegalArgumentException, and the cause is kept.
      throw new IllegalArgumentException("invalid source provided", e);
    }
  }

  /**
   * Constructor with initial value.
   */
  private BX509Certificate(X509Certificate cert)
  {
    this.cert = cert;
  }
  
////////////////////////////////////////////////////////////////
// X509Certificate
////////////////////////////////////////////////////////////////

  /**
   * @return the wrapped X509Certificate
   */
  public X509Certificate getX509Certificate()
  {
    return cert;
  }
  
  /**
   * @return this certificate's username as extracted by {@link #extractUserName(X509Certificate)}.
   * 
   * @see #extractUserName(X509Certificate)
   */
  public String getUsername()
  {
    return extractUserName(cert);
  }

  /**
   * Extract the user name from a certificate.
   * 
   * @param cert the X509Certificate being examined.
   * 
   * @return the common name of the certificate's subject, used as the user name.
   */
  public static String extractUserName(X509Certificate cert)
  {
    // Only the subject's common name is used; the other parts of the subject name are ignored.
    return NX509Certificate.extractCommonName(cert.getSubjectX500Principal());
  }
  
////////////////////////////////////////////////////////////////
// BSimple - serialization
////////////////////////////////////////////////////////////////  

  @Override
  public boolean isNull()
  {
    return cert == null;
  }

  @Override
  public void encode(DataOutput encoder) throws IOException
  {
    // writeUTF limits the encoded text to 65535 bytes; a longer encoding fails with
    // UTFDataFormatException.
    encoder.writeUTF(encodeToString());
  }

  @Override
  public BObject decode(DataInput decoder) throws IOException
  {
    // Returns a new instance built from the text and leaves this one unchanged.
    return decodeFromString(decoder.readUTF());
  }

  @Override
  public String encodeToString() throws IOException
  {
    if (cert == null)
    {
      return "";
    }
    try
    {
      return NX509Certificate.encodeToString(cert);
    }
    catch (Exception e)
    {
      throw new IOException("invalid source provided", e);
    }
  }

  @Override
  public BObject decodeFromString(String s) throws IOException  
  {
    try
    {
      // make throws IllegalArgumentException, which is turned into IOException here, so callers of
      // the decode methods only handle IOException.
      return make(s);
    }
    catch (Exception e)
    {
      throw new IOException("invalid source provided", e);
    }
  }

////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////// 
  
  @Override
  public boolean equals(Object obj)
  {
    if(obj == null)
    {
      return false;
    }
    if(obj instanceof BX509Certificate)
    {
      BX509Certificate other = (BX509Certificate)obj;
      // Objects.equals makes two instances that wrap null equal, so a decoded empty value equals
      // DEFAULT.
      return Objects.equals(this.cert, other.cert);
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    // Null maps to 0, which keeps hashCode in line with equals, where two null certificates are
    // equal.
    return cert != null ? cert.hashCode() : 0;
  }
  
////////////////////////////////////////////////////////////////
// RPC
////////////////////////////////////////////////////////////////
  
  @NiagaraRpc(permissions = "unrestricted", transports = @Transport(type = TransportType.box))
  public static final String getSubjectDn(String certificate, Context context) throws LocalizableException
  {
    if(certificate == null || certificate.isEmpty())
    {
      // A missing certificate gives a localized message instead of an error.
      return LexiconModule.make("baja").get("x509Certificate.noCertificate", context);
    }
    try
    {
      // Any decoding failure, including the IllegalArgumentException from make, is reported as a
      // LocalizableException under the baja lexicon key.
      return make(certificate).getX509Certificate().getSubjectDN().toString();
    }
    catch(Exception e)
    {
      throw new LocalizableException("baja", "x509Certificate.getSubjectDn.error", e);
    }
  }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BX509Certificate.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////// 
  
  /**
   * Default {@link BX509Certificate}
   */
  public static final BX509Certificate DEFAULT = new BX509Certificate((X509Certificate) null);

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////
  
  /*
   * The wrapped X509Certificate object.
   */
  private X509Certificate cert;
 
}
