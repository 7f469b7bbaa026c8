package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NiagaraTopic declares a topic slot of a component type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface NiagaraTopic
{
  /** Slot name. */
  String name();

  /** Type spec of the event, or "" for none. */
  String eventType() default "";

  /** Slot flags. */
  int flags() default 0;
}
