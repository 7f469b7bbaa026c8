package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Facet gives the facets of a slot: either one key expression in name and
 * its value expression in value, or a whole facets expression in value alone.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Facet
{
  /** Java expression of the facet key, or "" when value is a whole BFacets expression. */
  String name() default "";

  /** Java expression of the value, or of the whole BFacets. */
  String value();
}
