package javax.baja.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NiagaraRpc marks a static method that clients may call remotely,
 * with the permissions the caller needs ("unrestricted" for none)
 * and the transports it is served over.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NiagaraRpc
{
  String permissions();

  Transport[] transports();
}
