package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * FileExt names one file extension (without the dot) of a file type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface FileExt
{
  /** Extension without the leading dot, e.g. "json". */
  String name();
}
