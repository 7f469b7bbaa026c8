package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NiagaraSlots declares the property, action and topic slots of a type in one place.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraSlots
{
  NiagaraProperty[] properties() default {};

  NiagaraAction[] actions() default {};

  NiagaraTopic[] topics() default {};
}
