package javax.baja.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import com.tridium.sys.Nre;

/**
 * UserFileRepositoryCopy seeds the user home from the installation:
 * every file under <code>&lt;niagara_home&gt;/defaults/userHome</code> is
 * copied to the same relative path in the user home, unless a file
 * is already there.  Without that folder nothing is copied.
 */
public final class UserFileRepositoryCopy
{
  private UserFileRepositoryCopy() {}

  /**
   * Copy the files of the installation's user repository that the
   * user home lacks.
   */
  public static void copyFileRepo()
  {
    if (Nre.niagaraHome == null || Nre.niagaraUserHome == null) return;
    Path from = new File(Nre.niagaraHome, "defaults" + File.separator + "userHome").toPath();
    Path to = Nre.niagaraUserHome.toPath();
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> files = Files.walk(from))
    {
      files.filter(Files::isRegularFile).forEach(f ->
      {
        Path target = to.resolve(from.relativize(f));
        if (Files.exists(target)) return;
        try
        {
          Files.createDirectories(target.getParent());
          Files.copy(f, target);
        }
        catch (IOException e)
        {
          LOG.log(Level.WARNING, "Cannot copy " + f + " to " + target, e);
        }
      });
    }
    catch (IOException e)
    {
      LOG.log(Level.WARNING, "Cannot read " + from, e);
    }
  }

  private static final Logger LOG = Logger.getLogger("sys");
}
