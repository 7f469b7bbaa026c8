package com.tridium.sys.registry;

import java.util.HashSet;
import java.util.Set;

import com.tridium.sys.Nre;

import javax.baja.agent.AgentInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.util.BTypeSpec;

/**
 * NTypeInfo is the registry's record of a type declared in a
 * manifest.  Its place in the class hierarchy is read from the
 * class files, so no class is loaded until an instance is made.
 * The same record serves as the type's AgentInfo.
 */
class NTypeInfo
  implements TypeInfo, AgentInfo
{
  NTypeInfo(NRegistry registry, NModuleInfo module, String typeName, String className)
  {
    this.registry = registry;
    this.module = module;
    this.typeName = typeName;
    this.className = className;
  }

  public String getModuleName() { return module.moduleName; }
  public String getTypeName() { return typeName; }
  public String getTypeClassName() { return className; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(specModuleName(), typeName); }

  public boolean isAbstract()
  {
    return registry.isAbstract(className);
  }

  public boolean isInterface()
  {
    return registry.isInterface(className);
  }

  public boolean is(Type type)
  {
    return type != null && registry.isSubclass(className, type.getTypeClass().getName(), new HashSet<>());
  }

  public boolean is(TypeInfo type)
  {
    return type != null && registry.isSubclass(className, type.getTypeClassName(), new HashSet<>());
  }

  /**
   * Load the class through its module and make an instance.
   */
  public BObject getInstance()
  {
    try
    {
      Class<?> cls = Nre.getModuleManager().loadDependency(module.modulePartName).loadClass(className);
      return Sys.loadType(cls).getInstance();
    }
    catch (ClassNotFoundException e)
    {
      throw new TypeException(toString(), e);
    }
  }

  public AgentInfo getAgentInfo() { return this; }
  public String getAgentId() { return toString(); }
  public TypeInfo getAgentType() { return this; }

  public boolean equals(Object o)
  {
    return o instanceof NTypeInfo && o.toString().equals(toString());
  }

  public int hashCode() { return toString().hashCode(); }

  public String toString() { return specModuleName() + ":" + typeName; }

  /**
   * The module of the type's spec: the module that declares it, but
   * in the runtime's own jar, which packs several modules, the one
   * its package names.
   */
  private String specModuleName()
  {
    return module.moduleName.equals("baja") ? Sys.moduleNameFor(className) : module.moduleName;
  }

  private final NRegistry registry;
  final NModuleInfo module;
  final String typeName;
  final String className;
  /** The specs of the types this type is an agent on. */
  final Set<String> agentOn = new HashSet<>();
}
