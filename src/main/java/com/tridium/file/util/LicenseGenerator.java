/*
 * Builds a license text file in memory by joining a generic file from !lib with an optional
 * brand-specific one. The result is returned as a text file at a fixed path under
 * /security/licenses. Both public methods only choose the file name and pass it to makeFile.
 * makeFile runs its reads inside AccessController.doPrivileged, so they use this code's own
 * permissions instead of the caller's.
 */
package com.tridium.file.util;

import com.tridium.sys.license.Brand;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.baja.file.BIFile;
import javax.baja.file.BMemoryFileStore;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BTextFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;

/**
 * LicenseGenerator is an internal utility class for generating
 * the <code>licenseAgreement.txt</code> and
 * <code>readmeLicenses.txt</code> files under
 * <code>/security/licenses</code>.  The files are created by
 * relevant sections from the files in <code>!lib</code>.
 * For example, the <code>licenseAgreement.txt</code>
 * file is generated in a memory filestore using
 * <code>!lib/licenseAgreement.txt</code> and
 * <code>!lib/&lt;brandId&gt;LicenseAgreement.txt</code> (if
 * present).
 *
 */
public class LicenseGenerator
{

////////////////////////////////////////////////////////////////
//  API
////////////////////////////////////////////////////////////////
  /**
   * Method for generating the <code>licenseAgreement.txt</code>
   * file.
   */
  public static BIFile makeLicenseAgreement()
    throws Exception
  {
    // Joins !lib/licenseAgreement.txt with the brand's own agreement file, if present.
    return makeFile("licenseAgreement.txt");
  }

  /**
   * Method for generating the <code>readmeLicenses.txt</code>
   * file.
   */
  public static BIFile makeThirdPartyLicenses()
    throws Exception
  {
    // Joins !lib/readmeLicenses.txt with the brand's own readme file, if present.
    return makeFile("readmeLicenses.txt");
  }

  ///////////////////////////////////////////////////////////////
  //  Internals
  ////////////////////////////////////////////////////////////////

  /**
   * Private method for generating the actual file.
   */
  private static BIFile makeFile(final String filename)
    throws Exception
  {
    // doPrivileged wraps a checked exception thrown from run in a PrivilegedActionException, which
    // is what callers of this method receive.
    return AccessController.doPrivileged(new PrivilegedExceptionAction<BIFile>()
      {
        @Override
        public BIFile run() throws Exception
        {
          BIFile f1 = null;
          try
          {
            // Any failure to resolve leaves f1 null, and that part is then skipped without error;
            // if both lookups fail, the returned file is empty.
            f1 = (BIFile)BOrd.make("file:!lib/" + filename).resolve().get();
          }
          catch (Exception e)
          {
          }

          BIFile f2 = null;
          try
          {
            // The brand file name is the brand id followed by the capitalized name. For
            // "readmeLicenses.txt" and brand id "xyz", the path is "!lib/xyzReadmeLicenses.txt".
            f2 = (BIFile)BOrd.make("file:!lib/" + Brand.getBrandId() + TextUtil.capitalize(filename)).resolve().get();
          }
          catch (Exception e)
          {
          }

          // The store has no file space; its path is fixed from the requested file name.
          BMemoryFileStore store = new BMemoryFileStore(null, new FilePath("/security/licenses/" + filename));
          OutputStream out = null;
          try
          {
            out = store.getOutputStream();
            // The generic text is written first, so it always comes before the brand text.
            if (f1 != null)
            {
              InputStream in = null;
              try
              {
                in = f1.getInputStream();
                BajaFileUtil.pipe(in, out);
              }
              finally
              {
                // Each input stream is closed even if pipe throws; the output is closed in the
                // outer finally.
                if (in != null) in.close();
              }
            }
            if (f2 != null)
            {
              InputStream in = null;
              try
              {
                in = f2.getInputStream();
                // The newline is written only when a brand file exists, so it separates the two
                // texts. When only the brand file exists, the result begins with this newline.
                out.write('\n');
                BajaFileUtil.pipe(in, out);
              }
              finally
              {
                if (in != null) in.close();
              }
            }
          }
          finally
          {
            if (out != null) out.close();
          }
          // The returned text file reads back the bytes written to the memory store above.
          return new BTextFile(store);
        }
      });
  }

}
