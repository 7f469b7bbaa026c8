package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NiagaraAction declares an action slot of a component type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(NiagaraActions.class)
public @interface NiagaraAction
{
  /** Slot name. */
  String name();

  /** Slot flags; several values are or-ed together. */
  int[] flags() default {};

  /** Type spec of the argument, or "" for an action without argument. */
  String parameterType() default "";

  /** Java expression of the default argument. */
  String defaultValue() default "";

  /** Type spec of the return value, or "" for none. */
  String returnType() default "";
}
