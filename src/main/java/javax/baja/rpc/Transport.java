package javax.baja.rpc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Transport names one protocol a NiagaraRpc method is served over.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Transport
{
  TransportType type();
}
