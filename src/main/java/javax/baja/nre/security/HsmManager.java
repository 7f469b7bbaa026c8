package javax.baja.nre.security;

/**
 * HsmManager gives access to a hardware security module of the host.
 * No caller uses a member yet.
 */
public interface HsmManager
{
}
