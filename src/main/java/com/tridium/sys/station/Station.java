package com.tridium.sys.station;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;

import com.tridium.sys.Nre;
import com.tridium.sys.engine.EngineManager;

/**
 * Station is the station mode of the runtime: "nre
 * com.tridium.sys.station.Station name" loads the component tree
 * of the station's config.bog, mounts it in the "station" space,
 * runs it, and saves it back on save and on shutdown.
 */
public final class Station
{
  /**
   * True once the station has started and reached steady state.
   */
  public static volatile boolean atSteadyState;

  /**
   * The station this VM runs, or null.
   */
  public static volatile BStation station;

  private Station()
  {
  }

////////////////////////////////////////////////////////////////
// Main
////////////////////////////////////////////////////////////////

  /**
   * Start the station named by args[0]; without its config.bog
   * say so and start nothing.
   */
  public static void main(String[] args)
    throws Exception
  {
    if (args.length < 1)
    {
      System.out.println("usage: Station <name>");
      return;
    }
    File file = getConfigFile(args[0]);
    if (!file.isFile())
    {
      System.out.println("Station \"" + args[0] + "\" has no config.bog: " + file);
      return;
    }
    start(args[0], file);
  }

  /**
   * The config.bog of the named station: user home/stations/name.
   */
  public static File getConfigFile(String name)
  {
    File home = new File(Nre.niagaraUserHome, "stations" + File.separator + name);
    return new File(home, "config.bog");
  }

  /**
   * The config.bog of the running station, or null.
   */
  public static File getConfigFile()
  {
    return configFile;
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  /**
   * Decode the file, mount its station, start it and bring it
   * to steady state.
   */
  static synchronized void start(String name, File file)
    throws Exception
  {
    BValue value = new ValueDocDecoder(file).decodeDocument();
    if (!(value instanceof BStation))
      throw new IOException("Root of " + file + " is not a station: " + value.getType());
    BStation root = (BStation)value;
    if (station != null) throw new IllegalStateException("A station is running: " + station.getStationName());

    BComponentSpace space = new BComponentSpace("station", name, BOrd.make("station:"));
    space.setRootComponent(root);
    configFile = file;
    station = root;
    log.info("Station \"" + name + "\" loaded from " + file);

    root.start();
    EngineManager engine = Nre.getEngineManager();
    engine.stationStarted(root);
    atSteadyState = true;
    engine.atSteadyState(root);

    if (!hookAdded)
    {
      Runtime.getRuntime().addShutdownHook(new Thread(Station::shutdown, "Station:shutdown"));
      hookAdded = true;
    }
    running = new CountDownLatch(1);
    Thread keepAlive = new Thread(Station::awaitStop, "Station:" + name);
    keepAlive.start();
    log.info("Station \"" + name + "\" started");
  }

  /**
   * Stop the running station's tree and unmount it, so that its
   * services are no longer found; it is not saved.
   */
  public static synchronized void stop()
  {
    BStation root = station;
    if (root == null) return;
    atSteadyState = false;
    try
    {
      root.stop();
      root.getComponentSpace().unmountRoot();
    }
    finally
    {
      station = null;
      if (running != null) running.countDown();
    }
  }

  /**
   * Keep the VM up while the station runs.
   */
  private static void awaitStop()
  {
    try
    {
      running.await();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * On VM shutdown save and stop the running station.
   */
  private static void shutdown()
  {
    if (station == null) return;
    try
    {
      save();
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Cannot save station on shutdown", e);
    }
    stop();
  }

////////////////////////////////////////////////////////////////
// Save
////////////////////////////////////////////////////////////////

  /**
   * Write the running station to its config.bog: to a temporary
   * file first, then renamed over it.
   */
  public static synchronized void save()
    throws IOException
  {
    BStation root = station;
    if (root == null) throw new IllegalStateException("No station is running");
    File file = configFile;
    File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
    try
    {
      new ValueDocEncoder(tmp).encodeDocument(root);
      try
      {
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
      }
      catch (AtomicMoveNotSupportedException e)
      {
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
    finally
    {
      Files.deleteIfExists(tmp.toPath());
    }
    log.info("Station saved to " + file);
  }

  /**
   * Save the station and return once it is written.
   */
  public static void saveSync()
    throws IOException
  {
    save();
  }

  /**
   * Save the station for a job, and give the job the progress once
   * it is written.
   */
  public static void saveSync(BJob job, int progress)
    throws IOException
  {
    save();
    job.setProgress(progress);
  }

  private static final Logger log = Logger.getLogger("sys.station");

  private static File configFile;
  private static CountDownLatch running;
  private static boolean hookAdded;
}
