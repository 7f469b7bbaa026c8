/*
 * Finds the node-locked licence files under the home folder's security/licenses directory and
 * loads each one in sorted path order. Each file gets a NodeLockedLicenseFile, which parses its
 * XML from disk and names itself by file name. Such a file counts as valid for the host only when
 * its host id matches Nre.getHostId().
 */
package com.tridium.sys.license;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tridium.sys.Nre;

import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * NodeLockedLicenseManager loads the licence files of this host:
 * every security/licenses/*.license file of the home folder, each valid
 * only for the host id it names.
 */
public class NodeLockedLicenseManager
  extends NLicenseManager
{
  protected LicenseFile[] loadLicenses()
  {
    File dir = new File(Sys.getNiagaraHome(), "security" + File.separator + "licenses");
    File[] list = dir.listFiles();
    // listFiles gives null when the directory is missing or unreadable, so there are then no
    // licences.
    if (list == null) return new LicenseFile[0];
    // Sorting makes the load order the same on every run.
    Arrays.sort(list);
    List<LicenseFile> acc = new ArrayList<>();
    for (File f : list)
    {
      // Suffix match ignores case, so "a.LICENSE" is included.
      if (!f.getName().toLowerCase().endsWith(".license")) continue;
      LicenseFile license = new NodeLockedLicenseFile(f);
      license.load(this);
      // The file is kept whatever load made of it.
      acc.add(license);
    }
    return acc.toArray(new LicenseFile[acc.size()]);
  }

  /**
   * A licence file locked to one host id.
   */
  static class NodeLockedLicenseFile
    extends LicenseFile
  {
    NodeLockedLicenseFile(File file)
    {
      this.file = file;
    }

    protected XElem getRoot()
      throws Exception
    {
      // The file is parsed again on every call.
      try (InputStream in = new BufferedInputStream(new FileInputStream(file)))
      {
        return XParser.make(in).parse();
      }
    }

    protected boolean isLicenseHostIdValid()
    {
      String host = Nre.getHostId();
      // False if either id is null; otherwise the ids must match after trimming, ignoring case.
      return hostId != null && host != null && hostId.trim().equalsIgnoreCase(host.trim());
    }

    protected String getLicenseName()
    {
      return file.getName();
    }

    private final File file;
  }
}
