package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Range names one tag of a NiagaraEnum.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Range
{
  /** The tag. */
  String value();
}
