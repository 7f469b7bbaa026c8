package javax.baja.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.Sys;
import javax.baja.ui.options.BFipsOptions;
import javax.baja.ui.options.BOptions;

import org.junit.jupiter.api.Test;

import com.tridium.nre.security.SecurityInitializer;
import com.tridium.sys.TestHome;
import com.tridium.ui.BDesktopApplication;

/**
 * The FIPS options, on their first load, read the FIPS state when no
 * desktop application runs, and the licence when one does (unlicensed
 * here, so the stored options stay).
 */
class FipsOptionsTest
{
  @Test
  void firstLoadReadsFipsStateOrLicence() throws Exception
  {
    TestHome.boot();
    BWidgetApplication app = BWidgetApplication.application;
    try
    {
      // no desktop application: not checked by default, shown as FIPS mode says
      BWidgetApplication.application = null;
      BFipsOptions a = (BFipsOptions)BOptions.load(store("fipsTestA"), BFipsOptions.TYPE);
      assertTrue(a.getProcessed());
      assertFalse(a.getCheckFipsOptionsByDefault());
      assertEquals(SecurityInitializer.getInstance().isFips(), a.getShowFipsOptions());

      // a desktop application without the fips licence keeps the stored options
      BDesktopApplication.startApplication();
      assertNotNull(BWidget.getApplication());
      BFipsOptions b = (BFipsOptions)BOptions.load(store("fipsTestB"), BFipsOptions.TYPE);
      assertTrue(b.getProcessed());
      assertTrue(b.getCheckFipsOptionsByDefault());
      assertTrue(b.getShowFipsOptions());
    }
    finally
    {
      if (app != null) BWidgetApplication.application = app;
    }
  }

  /** Store unprocessed options, shown and checked, under the name. */
  static String store(String name) throws Exception
  {
    BFipsOptions o = new BFipsOptions();
    o.setShowFipsOptions(true);
    o.setCheckFipsOptionsByDefault(true);
    File file = new File(Sys.getNiagaraUserHome(), "options/" + name + ".options");
    file.getParentFile().mkdirs();
    ValueDocEncoder encoder = new ValueDocEncoder(file);
    try { encoder.encodeDocument(o); }
    finally { encoder.close(); }
    return name;
  }
}
