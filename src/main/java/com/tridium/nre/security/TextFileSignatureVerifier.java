package com.tridium.nre.security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Base64;

/**
 * TextFileSignatureVerifier checks text files that carry their signature
 * in a comment as their last line:
 * <pre>
 *   # signature: MEUCIQ...   (java.security)
 *   // signature: MEUCIQ...  (java.policy)
 * </pre>
 * The signature covers the file's exact bytes before that line and is
 * made with the installation's signing key (see SecurityInitializer).
 * A file is signed with signFile, which replaces an existing signature line.
 */
public final class TextFileSignatureVerifier
{
  private TextFileSignatureVerifier()
  {
  }

  /**
   * The comment syntax of a signed file.
   */
  public enum CommentLine
  {
    /** A java.security properties file: "#" comments. */
    SECURITY("#"),
    /** A java.policy file: "//" comments. */
    POLICY("//");

    CommentLine(String prefix)
    {
      this.tag = prefix + " signature: ";
    }

    private final String tag;
  }

  /**
   * Check the signature of a file against the installation's public key.
   *
   * @throws IOException if the file cannot be read
   * @throws GeneralSecurityException if the file is not signed, the
   *   signature does not match, or no public key can be read
   */
  public static void verifyFile(String fileName, CommentLine commentLine, ISecurityInfoProvider provider)
    throws IOException, GeneralSecurityException
  {
    Path path = Paths.get(fileName);
    if (!Files.isRegularFile(path)) throw new NoSuchFileException(fileName, null, "signed file is missing");
    byte[] bytes = Files.readAllBytes(path);
    int start = lastLineStart(bytes);
    byte[] sig = parseSignatureLine(bytes, start, commentLine);
    if (sig == null) throw new SignatureException("No signature line in " + fileName);

    Signature verifier = Signature.getInstance(provider.getSignatureAlgorithm());
    verifier.initVerify(provider.getSigningPublicKey());
    verifier.update(bytes, 0, start);
    boolean valid;
    try
    {
      valid = verifier.verify(sig);
    }
    catch (SignatureException e)
    {
      valid = false;
    }
    if (!valid) throw new SignatureException("Invalid signature in " + fileName);
  }

  /**
   * Sign a file with the installation's private key: drop its signature
   * line if it has one, end the content with a line break, and append the
   * new signature line.
   *
   * @throws IOException if the file cannot be read or written
   * @throws GeneralSecurityException if no private key can be read
   */
  public static void signFile(String fileName, CommentLine commentLine, ISecurityInfoProvider provider)
    throws IOException, GeneralSecurityException
  {
    Path path = Paths.get(fileName);
    byte[] bytes = Files.readAllBytes(path);
    int start = lastLineStart(bytes);
    byte[] content = parseSignatureLine(bytes, start, commentLine) != null ? Arrays.copyOf(bytes, start) : bytes;
    if (content.length > 0 && content[content.length - 1] != '\n')
    {
      content = Arrays.copyOf(content, content.length + 1);
      content[content.length - 1] = '\n';
    }

    Signature signer = Signature.getInstance(provider.getSignatureAlgorithm());
    signer.initSign(provider.getSigningPrivateKey());
    signer.update(content);
    byte[] line = (commentLine.tag + Base64.getEncoder().encodeToString(signer.sign()) + "\n")
      .getBytes(StandardCharsets.US_ASCII);

    byte[] out = Arrays.copyOf(content, content.length + line.length);
    System.arraycopy(line, 0, out, content.length, line.length);
    Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
    Files.write(tmp, out);
    Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
  }

  /**
   * The index where the last line starts; a final line break does not
   * start another line.
   */
  private static int lastLineStart(byte[] bytes)
  {
    int end = bytes.length;
    if (end > 0 && bytes[end - 1] == '\n') end--;
    if (end > 0 && bytes[end - 1] == '\r') end--;
    int i = end;
    while (i > 0 && bytes[i - 1] != '\n') i--;
    return i;
  }

  /**
   * The signature in the line starting at start, or null if that line
   * is no signature line.
   */
  private static byte[] parseSignatureLine(byte[] bytes, int start, CommentLine commentLine)
  {
    String line = new String(bytes, start, bytes.length - start, StandardCharsets.US_ASCII).trim();
    if (!line.startsWith(commentLine.tag)) return null;
    try
    {
      byte[] sig = Base64.getDecoder().decode(line.substring(commentLine.tag.length()).trim());
      return sig.length == 0 ? null : sig;
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }
}
