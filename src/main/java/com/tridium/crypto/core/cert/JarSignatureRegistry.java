package com.tridium.crypto.core.cert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * JarSignatureRegistry reads the signatures of jar files once and keeps
 * them: the signers that signed every entry of a jar, and why the jar's
 * signature is broken, if it is. A jar is read on first request.
 */
public final class JarSignatureRegistry
{
  /**
   * Make an empty registry.
   */
  public static JarSignatureRegistry buildSignatureRegistry()
  {
    return new JarSignatureRegistry();
  }

  private JarSignatureRegistry()
  {
  }

  /**
   * The signers that signed every entry of jar; empty if it is unsigned
   * or its signature is broken.
   */
  public List<CodeSigner> getCodeSigners(File jar)
  {
    return read(jar).signers;
  }

  /**
   * Why the signature of jar is broken (an entry does not match its
   * signature, an entry is unsigned in a signed jar, no signer signed
   * every entry, or the jar cannot be read), or null.
   */
  public String getSignatureFailureCause(File jar)
  {
    return read(jar).failure;
  }

  private synchronized Result read(File jar)
  {
    String key = jar.getAbsolutePath();
    Result r = results.get(key);
    if (r == null)
    {
      r = verify(jar);
      results.put(key, r);
    }
    return r;
  }

  private static Result verify(File jar)
  {
    List<CodeSigner> common = null;
    String unsigned = null;
    byte[] buf = new byte[8192];
    try (JarFile jf = new JarFile(jar, true))
    {
      Enumeration<JarEntry> entries = jf.entries();
      while (entries.hasMoreElements())
      {
        JarEntry entry = entries.nextElement();
        if (entry.isDirectory() || isSignatureFile(entry.getName())) continue;
        // reading the whole entry makes the jar check its digest
        try (InputStream in = jf.getInputStream(entry))
        {
          while (in.read(buf) != -1) { }
        }
        CodeSigner[] signers = entry.getCodeSigners();
        if (signers == null || signers.length == 0)
        {
          if (unsigned == null) unsigned = entry.getName();
          continue;
        }
        if (common == null) common = new ArrayList<>(Arrays.asList(signers));
        else common.retainAll(Arrays.asList(signers));
      }
    }
    catch (IOException | SecurityException e)
    {
      return new Result(Collections.emptyList(), "Cannot verify " + jar.getName() + ": " + e.getMessage());
    }
    if (common == null) return new Result(Collections.emptyList(), null);
    if (unsigned != null) return new Result(Collections.emptyList(), "Entry " + unsigned + " is not signed");
    if (common.isEmpty()) return new Result(Collections.emptyList(), "No signer signed every entry");
    return new Result(Collections.unmodifiableList(common), null);
  }

  private static boolean isSignatureFile(String name)
  {
    if (!name.startsWith("META-INF/")) return false;
    String rest = name.substring("META-INF/".length());
    if (rest.indexOf('/') >= 0) return false;
    return rest.equals("MANIFEST.MF") || rest.endsWith(".SF") || rest.endsWith(".RSA") ||
      rest.endsWith(".DSA") || rest.endsWith(".EC") || rest.startsWith("SIG-");
  }

  private static final class Result
  {
    Result(List<CodeSigner> signers, String failure)
    {
      this.signers = signers;
      this.failure = failure;
    }

    final List<CodeSigner> signers;
    final String failure;
  }

  private final Map<String, Result> results = new HashMap<>();
}
