package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NiagaraProperty declares a property slot of a complex type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(NiagaraProperties.class)
public @interface NiagaraProperty
{
  /** Slot name. */
  String name();

  /** Value type: a Java type name ("boolean", "BRelTime") or a type spec ("baja:Folder"). */
  String type();

  /** Java expression of the default value. */
  String defaultValue();

  /** Slot flags. */
  int flags() default 0;

  /** Slot facets. */
  Facet[] facets() default {};

  /** True if the property overrides the default of an inherited property. */
  boolean override() default false;
}
