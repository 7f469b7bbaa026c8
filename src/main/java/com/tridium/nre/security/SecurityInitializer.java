/*
 * Creates, checks and serves the installation's EC signing key pair. initSecurityInfo either
 * proves that the existing ".km" file decodes (and recreates a missing ".pub" from it) or
 * generates a new pair and writes both files. It then clears the provider's caches and re-signs
 * java.security and java.policy under niagara.home through TextFileSignatureVerifier.
 * KeyMaterialProvider caches the public key and signature algorithm from ".pub" and the key ring
 * until clear is called, but rereads the private key from ".km" on every call. Key files are
 * written to a ".tmp" sibling and then moved into place.
 */
package com.tridium.nre.security;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AccessDeniedException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * SecurityInitializer owns the installation's key material: an EC key pair
 * kept in two property files in the key-material directory. The file named
 * by the config (".km") holds both keys and is readable by its owner only;
 * the same name with ".pub" appended holds the public key, which is all that
 * checking signatures needs. The directory is "niagara.km.dir" if that
 * system property is set, otherwise /etc/niagara.
 */
public class SecurityInitializer
  implements ISecurityInitializer
{
  /**
   * The initializer for the default key-material location.
   */
  public static synchronized SecurityInitializer getInstance()
  {
    // Created lazily under the class lock, so the directory from "niagara.km.dir" is fixed by the
    // first call; a later change to that property does not reach this shared instance.
    if (instance == null) instance = new SecurityInitializer(defaultConfig());
    return instance;
  }

  /**
   * An initializer for the key material that config names.
   */
  public SecurityInitializer(ISecurityInitializerConfig config)
  {
    this.kmFile = new File(config.getSecDir(), config.getKmName());
    this.pubFile = new File(config.getSecDir(), config.getKmName() + ".pub");
    // Read once here and used only by isFips.
    this.fips = Boolean.parseBoolean(property("niagara.fips", "false"));
    this.provider = new KeyMaterialProvider();
  }

  /**
   * The provider of this installation's key material and trust anchors.
   */
  public ISecurityInfoProvider getSecurityInfoProvider()
  {
    return provider;
  }

  /**
   * Whether the runtime runs in FIPS mode (system property "niagara.fips").
   */
  public boolean isFips()
  {
    return fips;
  }

  public void initSecurityInfo(boolean renew)
    throws Exception
  {
    SecurityManager sm = System.getSecurityManager();
    // The check runs before any file is touched; with no security manager installed, no check is
    // made.
    if (sm != null) sm.checkPermission(new NiagaraBasicPermission("INIT_KEY_MATERIAL"));

    // Renewal or a missing ".km" file both lead to generating a new pair. Otherwise both keys are
    // decoded only to prove they are readable, and the decoded private key is discarded.
    if (!renew && kmFile.exists())
    {
      try
      {
        Properties km = load(kmFile);
        PublicKey pub = decodePublic(km);
        decodePrivate(km);
        // A deleted ".pub" is rebuilt from the ".km" values; an existing ".pub" is left as it is.
        if (!pubFile.exists()) writeKeys(pubFile, km.getProperty(ALGORITHM), km.getProperty(SIGNATURE), pub, null);
      }
      catch (IOException | GeneralSecurityException | RuntimeException e)
      {
        // Malformed Base64 throws IllegalArgumentException, which the RuntimeException branch
        // catches. Every read failure therefore becomes a SecurityException, and the existing key
        // material is never overwritten without renew being true.
        throw new SecurityException("Cannot read key material " + kmFile + ": " + e.getMessage(), e);
      }
    }
    else
    {
      KeyPairGenerator gen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
      gen.initialize(new ECGenParameterSpec(CURVE));
      KeyPair pair = gen.generateKeyPair();
      // ".km" is written first; if writing ".pub" then throws, ".km" already holds the new pair.
      writeKeys(kmFile, KEY_ALGORITHM, SIGNATURE_ALGORITHM, pair.getPublic(), pair.getPrivate());
      writeKeys(pubFile, KEY_ALGORITHM, SIGNATURE_ALGORITHM, pair.getPublic(), null);
    }
    // Drops the cached public key, signature algorithm and key ring so that the signing below and
    // later calls read the files just written rather than the old key.
    provider.clear();

    String home = property("niagara.home", null);
    // Without niagara.home the key material is still set up, but no policy file is signed.
    if (home == null) return;
    File policyDir = new File(home, "security" + File.separator + "policy");
    File security = new File(policyDir, "java.security");
    File policy = new File(policyDir, "java.policy");
    // signFile fetches the private key through the provider, so the caller also needs
    // GET_SIGNING_KEY when a security manager is installed.
    if (security.exists())
      TextFileSignatureVerifier.signFile(security.getPath(), TextFileSignatureVerifier.CommentLine.SECURITY, provider);
    if (policy.exists())
      TextFileSignatureVerifier.signFile(policy.getPath(), TextFileSignatureVerifier.CommentLine.POLICY, provider);
  }

////////////////////////////////////////////////////////////////
// Key files
////////////////////////////////////////////////////////////////

  private static void writeKeys(File file, String algorithm, String signature, PublicKey pub, PrivateKey priv)
    throws IOException
  {
    Properties p = new Properties();
    p.setProperty(ALGORITHM, algorithm);
    p.setProperty(SIGNATURE, signature);
    p.setProperty(PUBLIC, Base64.getEncoder().encodeToString(pub.getEncoded()));
    // Passing null for priv yields a public-only file; this is how ".pub" is written.
    if (priv != null) p.setProperty(PRIVATE, Base64.getEncoder().encodeToString(priv.getEncoded()));

    Path target = file.toPath().toAbsolutePath();
    Files.createDirectories(target.getParent());
    // The content goes to a ".tmp" sibling and is then moved, so readers never see a half-written
    // file. A leftover ".tmp" is deleted first because createFile fails if the file exists.
    Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
    Files.deleteIfExists(tmp);
    // On POSIX file systems, a file that will hold the private key is created owner-only
    // (rw-------) before any byte is written.
    if (priv != null && FileSystems.getDefault().supportedFileAttributeViews().contains("posix"))
      Files.createFile(tmp, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
    else
      Files.createFile(tmp);
    // Elsewhere, read and write access is removed for everyone and then granted to the owner
    // alone. Only the owner grants are checked, and their failure aborts the write before the
    // secret is stored.
    if (priv != null && !FileSystems.getDefault().supportedFileAttributeViews().contains("posix"))
    {
      File t = tmp.toFile();
      t.setReadable(false, false);
      t.setWritable(false, false);
      if (!(t.setReadable(true, true) && t.setWritable(true, true)))
        throw new AccessDeniedException(tmp.toString(), null, "cannot restrict access to key material");
    }
    try (OutputStream out = Files.newOutputStream(tmp))
    {
      p.store(out, "key material");
    }
    // If the file system cannot move atomically, this throws and ".tmp" stays behind; the next
    // write deletes it.
    Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
  }

  private static Properties load(File file)
    throws IOException
  {
    Properties p = new Properties();
    try (InputStream in = Files.newInputStream(file.toPath()))
    {
      p.load(in);
    }
    return p;
  }

  private static PublicKey decodePublic(Properties p)
    throws GeneralSecurityException
  {
    String alg = p.getProperty(ALGORITHM);
    String key = p.getProperty(PUBLIC);
    if (alg == null || key == null || p.getProperty(SIGNATURE) == null)
      throw new GeneralSecurityException("incomplete key material");
    // The signature property is required although it is not used here. For example, a ".pub" with
    // algorithm and public values but no signature value is rejected as incomplete.
    return KeyFactory.getInstance(alg).generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
  }

  private static PrivateKey decodePrivate(Properties p)
    throws GeneralSecurityException
  {
    String alg = p.getProperty(ALGORITHM);
    String key = p.getProperty(PRIVATE);
    if (alg == null || key == null) throw new GeneralSecurityException("incomplete key material");
    // The private key is in PKCS#8 form. Bad Base64 raises IllegalArgumentException here, not
    // GeneralSecurityException.
    return KeyFactory.getInstance(alg).generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
  }

  private static Set<TrustAnchor> readAnchors(File dir)
  {
    Set<TrustAnchor> anchors = new HashSet<>();
    // A missing directory gives an empty set rather than an error.
    if (!dir.isDirectory()) return anchors;
    try (DirectoryStream<Path> files = Files.newDirectoryStream(dir.toPath()))
    {
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      for (Path f : files)
      {
        if (!Files.isRegularFile(f)) continue;
        try (InputStream in = Files.newInputStream(f))
        {
          // One file may hold several certificates, and each becomes an anchor without name
          // constraints. generateCertificates parses the whole stream before returning, so a parse
          // failure adds nothing from that file.
          for (Certificate c : cf.generateCertificates(in))
            anchors.add(new TrustAnchor((X509Certificate)c, null));
        }
        catch (Exception e)
        {
          // a file that holds no certificate adds no anchor
        }
      }
    }
    catch (Exception e)
    {
      // an unreadable directory adds no anchor
    }
    return anchors;
  }

  private static String property(String name, String def)
  {
    // Runs privileged, so callers without PropertyPermission can still read the property; the
    // value is read anew on each call.
    return AccessController.doPrivileged((PrivilegedAction<String>)() -> System.getProperty(name, def));
  }

  private static ISecurityInitializerConfig defaultConfig()
  {
    File dir = new File(property("niagara.km.dir", "/etc/niagara"));
    return new ISecurityInitializerConfig()
    {
      public File getSecDir() { return dir; }

      public String getKmName() { return ".km"; }
    };
  }

////////////////////////////////////////////////////////////////
// Provider
////////////////////////////////////////////////////////////////

  private final class KeyMaterialProvider
    implements ISecurityInfoProvider
  {
    public synchronized String getSignatureAlgorithm()
      throws GeneralSecurityException
    {
      loadPublic();
      return signatureAlgorithm;
    }

    public synchronized PublicKey getSigningPublicKey()
      throws GeneralSecurityException
    {
      loadPublic();
      return publicKey;
    }

    /**
     * Neither synchronized nor cached, so the private key is not held between calls. The
     * permission check is outside doPrivileged, so it applies to the caller's stack; only the file
     * read runs privileged.
     */
    public PrivateKey getSigningPrivateKey()
      throws GeneralSecurityException
    {
      SecurityManager sm = System.getSecurityManager();
      if (sm != null) sm.checkPermission(new NiagaraBasicPermission("GET_SIGNING_KEY"));
      try
      {
        return decodePrivate(AccessController.doPrivileged((PrivilegedExceptionAction<Properties>)() -> load(kmFile)));
      }
      catch (PrivilegedActionException e)
      {
        // Only load's IOException is wrapped here. decodePrivate runs outside the privileged
        // block, so its exceptions pass through directly.
        throw new GeneralSecurityException("Cannot read key material " + kmFile + ": " + e.getCause().getMessage(), e.getCause());
      }
    }

    public synchronized KeyRing getKeyRing()
      throws GeneralSecurityException
    {
      // A cached key ring is returned without rereading the file; no permission check is made in
      // this method.
      if (keyRing != null) return keyRing;
      try
      {
        // fromKeyMaterial zeroes the encoded key bytes it takes, so only the derived secret stays
        // in memory.
        keyRing = KeyRing.fromKeyMaterial(decodePrivate(AccessController.doPrivileged((PrivilegedExceptionAction<Properties>)() -> load(kmFile))));
        return keyRing;
      }
      catch (PrivilegedActionException e)
      {
        throw new GeneralSecurityException("Cannot read key material " + kmFile + ": " + e.getCause().getMessage(), e.getCause());
      }
    }

    public Set<TrustAnchor> getTrustAnchors(boolean tpkOnly)
    {
      String home = property("niagara.home", null);
      if (home == null) return Collections.emptySet();
      File securityDir = new File(home, "security");
      Set<TrustAnchor> anchors = AccessController.doPrivileged((PrivilegedAction<Set<TrustAnchor>>)() ->
      {
        Set<TrustAnchor> all = readAnchors(new File(securityDir, "tpk"));
        // Anchors from "tpk" are always included; anchors from "trust" are added only when tpkOnly
        // is false.
        if (!tpkOnly) all.addAll(readAnchors(new File(securityDir, "trust")));
        return all;
      });
      return Collections.unmodifiableSet(anchors);
    }

    private void loadPublic()
      throws GeneralSecurityException
    {
      // Both fields are set together, so a non-null publicKey means signatureAlgorithm is set too.
      // Callers hold the provider lock.
      if (publicKey != null) return;
      try
      {
        // Reads ".pub" rather than ".km", so checking signatures needs no access to the owner-only
        // file.
        Properties p = AccessController.doPrivileged((PrivilegedExceptionAction<Properties>)() -> load(pubFile));
        publicKey = decodePublic(p);
        signatureAlgorithm = p.getProperty(SIGNATURE);
      }
      catch (PrivilegedActionException e)
      {
        throw new GeneralSecurityException("Cannot read public key " + pubFile + ": " + e.getCause().getMessage(), e.getCause());
      }
    }

    synchronized void clear()
    {
      publicKey = null;
      signatureAlgorithm = null;
      keyRing = null;
    }

    private KeyRing keyRing;
    private PublicKey publicKey;
    private String signatureAlgorithm;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final String KEY_ALGORITHM = "EC";
  private static final String CURVE = "secp256r1";
  private static final String SIGNATURE_ALGORITHM = "SHA256withECDSA";
  private static final String ALGORITHM = "algorithm";
  private static final String SIGNATURE = "signature";
  private static final String PUBLIC = "public";
  private static final String PRIVATE = "private";

  /**
   * Only getInstance sets this; instances built with the public constructor each keep their own
   * provider cache.
   */
  private static SecurityInitializer instance;

  private final File kmFile;
  private final File pubFile;
  private final boolean fips;
  private final KeyMaterialProvider provider;
}
