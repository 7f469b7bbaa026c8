/*
 * Checks that a file's type and MIME type are chosen from its extension, including a
 * case-insensitive one and an unknown one. It also checks that gzip files expose their compressed
 * bytes and the type of the name inside the .gz. Two further tests cover the license files
 * generated from the lib directory and how deleting a directory treats a symbolic link inside it.
 * Every file is written under a shared "types" directory in the user home and is then resolved
 * through a file ord.
 */
package javax.baja.file.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.file.types.gzip.BGzipFile;
import com.tridium.file.util.LicenseGenerator;
import com.tridium.sys.Nre;
import com.tridium.sys.TestHome;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFile;
import javax.baja.file.types.image.BJpegFile;
import javax.baja.file.types.image.BPngFile;
import javax.baja.file.types.log.BLogFile;
import javax.baja.file.types.text.BCssFile;
import javax.baja.file.types.text.BHtmlFile;
import javax.baja.file.types.text.BJsonFile;
import javax.baja.file.types.text.BTextFile;
import javax.baja.file.types.text.BXmlFile;
import javax.baja.file.types.video.BMp4File;
import javax.baja.naming.BOrd;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * File types picked by extension through the registry, gzip files
 * and the license files made from !lib.
 */
public class FileTypesTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
    // Sets the shared dir used by file() and the symlink test; it lives in the user home so the
    // "file:~types/" ords can reach it.
    dir = new File(Nre.niagaraUserHome, "types");
    dir.mkdirs();
  }

  /**
   * Writes the bytes to disk first, then resolves the file ord. The returned object's class is the
   * type the registry picked for that name.
   */
  private static BIFile file(String name, byte[] content) throws Exception
  {
    Files.write(new File(dir, name).toPath(), content);
    return (BIFile)BOrd.make("file:~types/" + name).get();
  }

  @Test
  public void extensionsPickTheirFileTypes() throws Exception
  {
    // Each row holds a file name, the expected class and the expected MIME type. "A.PNG" checks
    // that upper-case extensions still match, and "a.zzz" checks the fallback to BDataFile. The
    // files are all empty, so only the name can decide the type.
    Object[][] cases = {
      { "a.txt", BTextFile.class, "text/plain" }, { "a.json", BJsonFile.class, "application/json" },
      { "a.xml", BXmlFile.class, "text/xml" }, { "a.css", BCssFile.class, "text/css" },
      { "a.html", BHtmlFile.class, "text/html" }, { "A.PNG", BPngFile.class, "image/png" },
      { "a.jpg", BJpegFile.class, "image/jpeg" }, { "a.mp4", BMp4File.class, "video/mp4" },
      { "a.log", BLogFile.class, "text/plain" }, { "a.gz", BGzipFile.class, "application/gzip" },
      { "a.bog", BBogFile.class, "application/octet-stream" },
      { "a.zzz", BDataFile.class, "application/octet-stream" } };
    for (Object[] c : cases)
    {
      BIFile f = file((String)c[0], new byte[0]);
      // The file name is passed as the failure message, so a failing row shows which case broke.
      assertEquals(c[1], f.getClass(), (String)c[0]);
      assertEquals(c[2], f.getMimeType(), (String)c[0]);
    }
  }

  @Test
  public void gzipFilesReadBackTheirContentAndInnerType() throws Exception
  {
    // Compresses a known string in memory so the file holds real gzip data.
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    try (GZIPOutputStream out = new GZIPOutputStream(bytes))
    {
      out.write("hello gzip".getBytes(StandardCharsets.UTF_8));
    }
    BGzipFile gz = (BGzipFile)file("report.txt.gz", bytes.toByteArray());
    // getInputStream is expected to return the compressed bytes, so the test wraps it in its own
    // GZIPInputStream to check the content.
    try (GZIPInputStream in = new GZIPInputStream(gz.getInputStream()))
    {
      assertEquals("hello gzip", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    // The inner type comes from the name before ".gz": "report.txt" gives text/plain. "plain.gz"
    // has no inner extension and "x.zzz" has an unknown one, and both give
    // application/octet-stream.
    assertEquals("text/plain", gz.getGzippedMimeType());
    assertEquals("application/octet-stream", ((BGzipFile)file("plain.gz", bytes.toByteArray())).getGzippedMimeType());
    assertEquals("application/octet-stream", ((BGzipFile)file("x.zzz.gz", bytes.toByteArray())).getGzippedMimeType());
  }

  @Test
  public void licenseFilesAreMadeFromLib() throws Exception
  {
    // The agreement must be a text file at the fixed licenses path and hold exactly the bytes of
    // lib/licenseAgreement.txt read as UTF-8.
    BIFile agreement = LicenseGenerator.makeLicenseAgreement();
    assertTrue(agreement instanceof BTextFile);
    assertEquals("/security/licenses/licenseAgreement.txt", agreement.getFilePath().getBody());
    assertEquals(lib("licenseAgreement.txt"), new String(agreement.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    BIFile readme = LicenseGenerator.makeThirdPartyLicenses();
    assertEquals(lib("readmeLicenses.txt"), new String(readme.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
  }

  @Test
  public void deletingADirectoryRemovesALinkInItButNotWhatItPointsTo() throws Exception
  {
    File outside = new File(dir, "outside");
    outside.mkdirs();
    File kept = new File(outside, "kept.txt");
    Files.write(kept.toPath(), new byte[] { 1 });
    File gone = new File(dir, "gone");
    gone.mkdirs();
    // A symbolic link inside "gone" points at "outside"; deleting "gone" must remove the directory
    // but leave kept.txt in place.
    Files.createSymbolicLink(new File(gone, "link").toPath(), outside.toPath());
    ((BIFile)BOrd.make("file:~types/gone").get()).delete();
    assertFalse(gone.exists());
    assertTrue(kept.exists());
  }

  /**
   * Reads a file under niagaraHome/lib as UTF-8, for comparison with the generated license text.
   */
  private static String lib(String name) throws Exception
  {
    return new String(Files.readAllBytes(new File(Nre.niagaraHome, "lib/" + name).toPath()), StandardCharsets.UTF_8);
  }

  private static File dir;
}
