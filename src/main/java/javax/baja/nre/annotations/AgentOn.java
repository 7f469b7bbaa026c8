package javax.baja.nre.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AgentOn names the type specs ("module:Name") a type is an agent on.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface AgentOn
{
  /** Type specs of the types this agent applies to. */
  String[] types();
}
