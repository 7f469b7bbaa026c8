package com.tridium.nre.security.policy;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.tridium.nre.security.NiagaraBasicPermission;

/**
 * NiagaraPolicyUtil keeps the permission groups code has requested, by
 * canonical code source, and answers which of them the store grants.
 */
public final class NiagaraPolicyUtil
{
  private NiagaraPolicyUtil()
  {
  }

  /**
   * Start the policy whose grants store decides; forget earlier requests.
   * The type is not used yet. Needs NiagaraBasicPermission "INIT_POLICY".
   */
  public static synchronized void init(IPermissionGroupStore store, NiagaraPolicy.PolicyType type)
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) sm.checkPermission(new NiagaraBasicPermission("INIT_POLICY"));
    NiagaraPolicyUtil.store = store;
    requests.clear();
  }

  /**
   * The canonical code source of a file path: the URL of its canonical file.
   */
  public static String canonicalizeCodeSource(String path)
    throws IOException
  {
    if (path == null) throw new IOException("No code source");
    return new File(path).getCanonicalFile().toURI().toURL().toExternalForm();
  }

  /**
   * The canonical code source of a URL: for a file URL that of its path,
   * otherwise the URL's text.
   */
  public static String canonicalizeCodeSource(URL url)
    throws IOException
  {
    if (url == null) throw new IOException("No code source");
    if (!"file".equals(url.getProtocol())) return url.toExternalForm();
    try
    {
      return canonicalizeCodeSource(new File(url.toURI()).getPath());
    }
    catch (URISyntaxException | IllegalArgumentException e)
    {
      throw new IOException("Invalid code source " + url, e);
    }
  }

  /**
   * Record the groups the code at codeSource requests.
   * Needs NiagaraBasicPermission "REQUEST_PERMISSIONS".
   */
  public static synchronized void requestPermissions(String codeSource, Collection<? extends NiagaraPermissionGroup> groups)
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) sm.checkPermission(new NiagaraBasicPermission("REQUEST_PERMISSIONS"));
    requests.computeIfAbsent(codeSource, k -> new HashSet<>()).addAll(groups);
  }

  /**
   * The groups requested for codeSource that the store grants; empty
   * before init.
   */
  public static synchronized Set<NiagaraPermissionGroup> getAllPermissionGroups(String codeSource)
  {
    Set<NiagaraPermissionGroup> result = new HashSet<>();
    Set<NiagaraPermissionGroup> requested = requests.get(codeSource);
    if (store == null || requested == null) return result;
    for (NiagaraPermissionGroup group : requested)
      if (store.isGranted(codeSource, group)) result.add(group);
    return result;
  }

  private static IPermissionGroupStore store;
  private static final Map<String, Set<NiagaraPermissionGroup>> requests = new HashMap<>();
}
