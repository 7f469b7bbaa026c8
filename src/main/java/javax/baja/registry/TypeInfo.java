package javax.baja.registry;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * TypeInfo describes a type declared by a module, without
 * loading its class until an instance is asked for.
 */
public interface TypeInfo
{
  String getModuleName();

  String getTypeName();

  /** The "module:Name" spec of the type. */
  BTypeSpec getTypeSpec();

  String getTypeClassName();

  /** True for an abstract class or an interface. */
  boolean isAbstract();

  /** True if the type is an interface. */
  boolean isInterface();

  /** True if the type is the given type or a subtype of it. */
  boolean is(Type type);

  /** True if the type is the given type or a subtype of it. */
  boolean is(TypeInfo type);

  /** Load the class and make an instance of the type. */
  BObject getInstance();

  /** The display name of the type. */
  default String getDisplayName(Context cx) { return javax.baja.sys.Sys.getType(getTypeSpec().toString()).getDisplayName(cx); }

  /** The icon of the type's objects. */
  default BIcon getIcon(Context cx) { return BIcon.std("object.png"); }

  /** The type seen as an agent. */
  AgentInfo getAgentInfo();
}
