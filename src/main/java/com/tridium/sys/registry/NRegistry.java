/*
 * Builds a set of lookup maps from the manifests of the sorted module jars: parts by part name,
 * types by spec and by class, file types by extension, ord schemes by id, and each class-file path
 * by the first jar that holds it. The build happens in rebuild, which postInit calls when forced
 * or when the jar fingerprint differs; query methods call it only on first use. Hierarchy
 * questions are answered lazily by reading class-file headers through header, which caches them
 * until the next rebuild. Public methods and the hierarchy helpers are synchronized on the
 * registry, so builds and reads never interleave.
 */
package com.tridium.sys.registry;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.tridium.sys.Nre;
import com.tridium.sys.module.DefaultModulesFileManager;

import javax.baja.agent.AgentList;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.xml.XElem;

/**
 * NRegistry is the in-memory registry of the installed modules.
 * It is built from the manifests of the module jars in the folder
 * that holds the system module "baja-rt": their module parts, the
 * types they declare, the agents registered on types and the file
 * extensions of file types (see NModule for the manifest layout).
 * Type hierarchy comes from the headers of the jars' class files.
 * The registry is built on first use and again whenever the set
 * of jars changes.
 */
public class NRegistry
  implements Registry
{
  public NRegistry() {}

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  /**
   * Build the registry if it is forced or out of date; return
   * true if it was built.
   */
  public synchronized boolean postInit()
  {
    // forceRebuild is cleared whether or not a rebuild happens, so the flag forces only the first
    // postInit after it is set.
    boolean rebuild = forceRebuild || !isRegistryUpToDate();
    forceRebuild = false;
    if (rebuild) rebuild();
    return rebuild;
  }

  /**
   * True if the registry was built from the jars installed now.
   */
  public synchronized boolean isRegistryUpToDate()
  {
    // A null fingerprint means the registry was never built, so a fresh registry is always out of
    // date; otherwise any jar that is added, removed, touched or resized changes the string.
    return fingerprint != null && fingerprint.equals(fingerprint(listJars()));
  }

  /**
   * Build the registry from the installed jars.
   */
  public synchronized void rebuild()
  {
    // Results are gathered in local maps and assigned together after the loop, replacing the
    // previous build as a whole.
    File[] jars = listJars();
    Map<String, NModuleInfo> newModules = new TreeMap<>();
    Map<String, NTypeInfo> newTypes = new TreeMap<>();
    Map<String, NTypeInfo> newByClass = new HashMap<>();
    Map<String, NTypeInfo> newExts = new HashMap<>();
    Map<String, NTypeInfo> newSchemes = new HashMap<>();
    Map<String, File> newClassJars = new HashMap<>();
    for (File jar : jars)
    {
      try
      {
        // A jar whose manifest reads as null is skipped without a warning.
        XElem root = DefaultModulesFileManager.get().get().readManifest(jar);
        if (root == null) continue;
        NModuleInfo m = new NModuleInfo(root, jar);
        // Keys are part names; a later jar in sorted order with the same part name replaces the
        // earlier record, and the same holds for type specs and class names below.
        newModules.put(m.modulePartName, m);
        for (XElem t : root.elems("type"))
        {
          NTypeInfo info = new NTypeInfo(this, m, t.get("name"), t.get("class"));
          newTypes.put(info.toString(), info);
          newByClass.put(info.className, info);
          for (XElem a : t.elems("agent")) info.agentOn.add(a.get("on"));
          // Extensions are lower-cased here and in getFileTypeForExtension, so extension lookup
          // ignores case.
          for (XElem x : t.elems("fileExt")) newExts.put(x.get("name").toLowerCase(), info);
          if (t.get("ordScheme", null) != null) newSchemes.put(t.get("ordScheme"), info);
        }
        // Class entries are indexed by their path, such as "a/b/C.class"; putIfAbsent keeps the
        // first jar in sorted order that holds a path, and header reads from that jar.
        try (JarFile zip = new JarFile(jar, false))
        {
          for (JarEntry e : java.util.Collections.list(zip.entries()))
            if (e.getName().endsWith(".class")) newClassJars.putIfAbsent(e.getName(), jar);
        }
      }
      catch (Exception e)
      {
        // The jar is skipped, but any module or types it put into the maps before the failure stay
        // in them.
        log.log(Level.WARNING, "Cannot read module " + jar, e);
      }
    }

    // A module is listed, once, if any of its parts names a dependency part that was not read; for
    // example, if "foo-rt" depends on "bar-rt" and no jar gave "bar-rt", "foo" is listed.
    List<String> invalid = new ArrayList<>();
    for (NModuleInfo m : newModules.values())
      for (String dep : m.dependencies)
        if (!newModules.containsKey(dep) && !invalid.contains(m.moduleName)) invalid.add(m.moduleName);

    modules = newModules;
    types = newTypes;
    typesByClass = newByClass;
    fileTypes = newExts;
    ordSchemes = newSchemes;
    classJars = newClassJars;
    // The class-to-jar index was just replaced, so cached headers, including cached misses, must
    // be dropped.
    headers.clear();
    invalidModules = invalid.toArray(new String[invalid.size()]);
    // The fingerprint is of the list read at the start of this build, so a jar changed during the
    // build makes the next postInit rebuild.
    fingerprint = fingerprint(jars);
    log.fine("Registry built: " + modules.size() + " modules, " + types.size() + " types");
  }

  /**
   * The module jars: the jars in the folder of the system module.
   */
  private static File[] listJars()
  {
    File dir;
    try
    {
      // The folder is the parent of the baja-rt module file; failing to find it becomes an
      // unchecked exception out of postInit, isRegistryUpToDate and rebuild.
      dir = Nre.bootEnv.findModuleFile("baja", "rt").getParentFile();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot find the module folder", e);
    }
    // Only direct children ending in ".jar", in any case, are taken; listFiles gives null when the
    // folder cannot be listed, which yields no jars.
    File[] jars = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".jar"));
    if (jars == null) return new File[0];
    // Sorting fixes both the fingerprint's order and which jar wins duplicate part names, types
    // and class paths.
    Arrays.sort(jars);
    return jars;
  }

  private static String fingerprint(File[] jars)
  {
    StringBuilder s = new StringBuilder();
    // Each jar adds "name@lastModifiedMillis:length;", so a change in any of these three changes
    // the result.
    for (File f : jars) s.append(f.getName()).append('@').append(f.lastModified()).append(':').append(f.length()).append(';');
    return s.toString();
  }

  private void ensureBuilt()
  {
    // Builds only once; later jar changes are picked up by postInit or rebuild, never by a query.
    if (fingerprint == null) rebuild();
  }

////////////////////////////////////////////////////////////////
// Registry
////////////////////////////////////////////////////////////////

  public synchronized ModuleInfo[] getModules()
  {
    ensureBuilt();
    return modules.values().toArray(new ModuleInfo[modules.size()]);
  }

  /**
   * @throws ModuleNotFoundException if no part of the module is installed
   */
  public synchronized ModuleInfo[] getModules(String moduleName)
  {
    ensureBuilt();
    // Returns every part of the module, such as "foo-rt" and "foo-ux" for "foo", in part-name
    // order.
    ModuleInfo[] parts = modules.values().stream().filter(m -> m.moduleName.equals(moduleName)).toArray(ModuleInfo[]::new);
    if (parts.length == 0) throw new ModuleNotFoundException(moduleName);
    return parts;
  }

  public synchronized TypeInfo getType(String typeSpec)
  {
    ensureBuilt();
    // Keys are the "module:typeName" strings of NTypeInfo.toString.
    TypeInfo t = types.get(typeSpec);
    if (t == null) throw new TypeNotFoundException(typeSpec);
    return t;
  }

  public synchronized TypeInfo[] getTypes(TypeInfo base)
  {
    ensureBuilt();
    // The base type itself is included, because isSubclass matches equal class names; each test
    // may read class headers.
    return types.values().stream().filter(t -> t.is(base)).toArray(TypeInfo[]::new);
  }

  public synchronized TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    ensureBuilt();
    // isAbstract also excludes interfaces.
    return types.values().stream().filter(t -> t.is(base) && !t.isAbstract()).toArray(TypeInfo[]::new);
  }

  public synchronized AgentList getAgents(TypeInfo type)
  {
    ensureBuilt();
    AgentList list = new AgentList();
    Map<String, Boolean> seen = new LinkedHashMap<>();
    // Collects the class and all its ancestors breadth-first in insertion order, so agents on the
    // type itself come before those on nearer ancestors.
    collectSupers(type.getTypeClassName(), seen);
    for (String className : seen.keySet())
    {
      NTypeInfo t = typesByClass.get(className);
      // Ancestors not declared as a type in any manifest add no agents.
      if (t != null) addAgentsOn(t.toString(), list);
    }
    return list;
  }

  public synchronized AgentList getSpecificAgents(TypeInfo type)
  {
    ensureBuilt();
    AgentList list = new AgentList();
    addAgentsOn(type.toString(), list);
    return list;
  }

  public synchronized TypeInfo getFileTypeForExtension(String ext)
  {
    ensureBuilt();
    TypeInfo t = ext == null ? null : fileTypes.get(ext.toLowerCase());
    // A type registered for extension "*" serves every extension without its own type, and a null
    // extension.
    if (t == null) t = fileTypes.get("*");
    if (t == null) throw new TypeNotFoundException("file extension " + ext);
    return t;
  }

  public synchronized TypeInfo getOrdScheme(String id)
  {
    ensureBuilt();
    // Unlike extensions, scheme ids are matched exactly, case included.
    TypeInfo t = ordSchemes.get(id);
    if (t == null) throw new TypeNotFoundException("ord scheme " + id);
    return t;
  }

  /**
   * Names of the modules whose dependencies are not installed.
   */
  public synchronized String[] getInvalidModules()
  {
    ensureBuilt();
    // A copy is returned so callers cannot change the registry's array.
    return invalidModules.clone();
  }

  private void addAgentsOn(String spec, AgentList list)
  {
    // Scans every type per spec, so agents come in type-spec order.
    for (NTypeInfo t : types.values())
      if (t.agentOn.contains(spec)) list.add(t);
  }

////////////////////////////////////////////////////////////////
// Class hierarchy
////////////////////////////////////////////////////////////////

  /**
   * True if the class is the base class or extends or implements it.
   */
  synchronized boolean isSubclass(String className, String baseName, Set<String> visited)
  {
    if (className.equals(baseName)) return true;
    // visited stops a class reached twice, such as a shared interface, from being walked again;
    // the first visit already answered for it.
    if (!visited.add(className)) return false;
    ClassHeader h = header(className);
    // A class whose header cannot be read ends its branch: it still matches by name above, but its
    // own ancestors are not followed.
    if (h == null) return false;
    if (h.superName != null && isSubclass(h.superName, baseName, visited)) return true;
    for (String i : h.interfaces)
      if (isSubclass(i, baseName, visited)) return true;
    return false;
  }

  /**
   * True if the class is abstract or an interface.
   */
  synchronized boolean isAbstract(String className)
  {
    ClassHeader h = header(className);
    // With no header the result is false, so a type whose class file cannot be read counts as
    // concrete.
    return h != null && (h.access & (ACC_ABSTRACT | ACC_INTERFACE)) != 0;
  }

  /**
   * True if the class is an interface.
   */
  synchronized boolean isInterface(String className)
  {
    ClassHeader h = header(className);
    return h != null && (h.access & ACC_INTERFACE) != 0;
  }

  private void collectSupers(String className, Map<String, Boolean> acc)
  {
    List<String> queue = new ArrayList<>();
    queue.add(className);
    for (int i=0; i<queue.size(); ++i)
    {
      String c = queue.get(i);
      // put returns non-null for a class already seen, which is then skipped.
      if (acc.put(c, Boolean.TRUE) != null) continue;
      ClassHeader h = header(c);
      if (h == null) continue;
      if (h.superName != null) queue.add(h.superName);
      queue.addAll(Arrays.asList(h.interfaces));
    }
  }

  private ClassHeader header(String className)
  {
    // containsKey is used because misses are cached as null, so a missing class is not searched
    // again until the next rebuild.
    if (headers.containsKey(className)) return headers.get(className);
    ClassHeader h = null;
    String path = className.replace('.', '/') + ".class";
    File jar = classJars.get(path);
    if (jar != null)
    {
      // The jar is reopened for each header that is not yet cached.
      try (JarFile zip = new JarFile(jar, false); InputStream in = zip.getInputStream(zip.getJarEntry(path)))
      {
        h = new ClassHeader(new DataInputStream(in));
      }
      catch (IOException e)
      {
        log.log(Level.FINE, "Cannot read " + path, e);
      }
    }
    headers.put(className, h);
    return h;
  }

  /**
   * The access flags, super class and interfaces of a class file.
   */
  private static final class ClassHeader
  {
    /**
     * Follows the class-file layout: magic, minor and major version (skipped), constant pool, then
     * access flags, this class (skipped), super class and interfaces; only Utf8 and Class pool
     * entries are kept.
     */
    ClassHeader(DataInputStream in)
      throws IOException
    {
      if (in.readInt() != 0xCAFEBABE) throw new IOException("Not a class file");
      in.readUnsignedShort();
      in.readUnsignedShort();
      int count = in.readUnsignedShort();
      String[] utf = new String[count];
      int[] classIndex = new int[count];
      // Constant pool indices start at 1, so slot 0 stays empty.
      for (int i=1; i<count; ++i)
      {
        int tag = in.readUnsignedByte();
        switch (tag)
        {
          case 1: utf[i] = in.readUTF(); break;
          case 7: classIndex[i] = in.readUnsignedShort(); break;
          case 8: case 16: case 19: case 20: in.skipBytes(2); break;
          case 15: in.skipBytes(3); break;
          case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
          // Entries with tags 5 and 6 take two pool slots in the class-file format, so i advances
          // once more.
          case 5: case 6: in.skipBytes(8); ++i; break;
          default: throw new IOException("Bad constant pool tag " + tag);
        }
      }
      access = in.readUnsignedShort();
      in.readUnsignedShort();
      int sup = in.readUnsignedShort();
      // Index 0 means there is no super class; names are turned from slash form into dotted class
      // names.
      superName = sup == 0 ? null : utf[classIndex[sup]].replace('/', '.');
      interfaces = new String[in.readUnsignedShort()];
      for (int i=0; i<interfaces.length; ++i)
        interfaces[i] = utf[classIndex[in.readUnsignedShort()]].replace('/', '.');
    }

    final int access;
    final String superName;
    final String[] interfaces;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** Set by -buildreg to rebuild the registry at postInit. */
  public static boolean forceRebuild;

  private static final Logger log = Logger.getLogger("sys.registry");
  private static final int ACC_INTERFACE = 0x0200;
  private static final int ACC_ABSTRACT = 0x0400;

  /**
   * Null until the first build, which ensureBuilt uses as its not-built flag.
   */
  private String fingerprint;
  private Map<String, NModuleInfo> modules = new TreeMap<>();
  private Map<String, NTypeInfo> types = new TreeMap<>();
  private Map<String, NTypeInfo> typesByClass = new HashMap<>();
  private Map<String, NTypeInfo> fileTypes = new HashMap<>();
  private Map<String, NTypeInfo> ordSchemes = new HashMap<>();
  private Map<String, File> classJars = new HashMap<>();
  private final Map<String, ClassHeader> headers = new HashMap<>();
  private String[] invalidModules = new String[0];
}
