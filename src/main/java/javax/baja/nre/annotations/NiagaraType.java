package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NiagaraType marks a class as a type of the registry, with the
 * agents, file extensions and ord scheme it is registered for.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraType
{
  /** Types this type is an agent on. */
  AgentOn[] agent() default {};

  /** File extensions this file type is registered for. */
  FileExt[] ext() default {};

  /** Ord scheme id this scheme type is registered for, or "" if none. */
  String ordScheme() default "";
}
