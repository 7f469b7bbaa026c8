package javax.baja.registry;

import javax.baja.agent.AgentList;

/**
 * Registry describes the installed modules and the types they
 * declare, without loading their classes.
 */
public interface Registry
{
  /**
   * Get every installed module part.
   */
  ModuleInfo[] getModules();

  /**
   * Get the installed parts of the named module.
   */
  ModuleInfo[] getModules(String moduleName);

  /**
   * Get a type by its "module:Name" spec.
   *
   * @throws javax.baja.sys.TypeNotFoundException if no module declares it
   */
  TypeInfo getType(String typeSpec);

  /**
   * Get every type that is the given type or a subtype of it.
   */
  TypeInfo[] getTypes(TypeInfo base);

  /**
   * Get every type that is the given type or a subtype of it
   * and can be instantiated.
   */
  TypeInfo[] getConcreteTypes(TypeInfo base);

  /**
   * Get the agents registered on the type and on its supertypes,
   * the most specific first.
   */
  AgentList getAgents(TypeInfo type);

  /**
   * Get the agents registered on the type itself.
   */
  AgentList getSpecificAgents(TypeInfo type);

  /**
   * Get the file type for a file extension, or the default file type.
   */
  TypeInfo getFileTypeForExtension(String ext);

  /**
   * Get the ord scheme type that a manifest declares for the
   * scheme id (the ordScheme attribute of its type element).
   */
  TypeInfo getOrdScheme(String id);
}
