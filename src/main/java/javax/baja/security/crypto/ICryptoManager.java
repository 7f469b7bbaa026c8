package javax.baja.security.crypto;

/**
 * ICryptoManager manages the certificates and keys of the VM.
 */
public interface ICryptoManager
{
}
