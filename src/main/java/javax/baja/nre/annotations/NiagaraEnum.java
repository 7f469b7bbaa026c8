package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NiagaraEnum declares the range and default tag of a frozen enum type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraEnum
{
  /** Tags in ordinal order. */
  Range[] range();

  /** Tag of the default value. */
  String defaultValue();
}
