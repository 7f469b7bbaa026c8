/*
 * Holds one default keyboard accelerator for each text editor command and a single shared instance
 * of those bindings. get() creates that instance on first use by calling loadMacros().
 * loadMacros() builds fresh defaults, lays any values from keyBindings.properties in the user home
 * over them, and only then replaces the shared instance. commandKeys() lists the slots that are
 * both read from the file and checked against key presses.
 */
package javax.baja.ui.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;

/**
 * BKeyBindings holds the accelerator of each text editor command;
 * each slot is named as the command the TextCommandFactory makes.
 */
public class BKeyBindings
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property copy = newProperty(0, BAccelerator.make("ctrl+C"), null);
  /**
   * Each default holds only until loadMacros finds a line with the slot's name in the properties
   * file.
   */
  public static final Property cut = newProperty(0, BAccelerator.make("ctrl+X"), null);
  public static final Property delete = newProperty(0, BAccelerator.make("Delete"), null);
  public static final Property documentEnd = newProperty(0, BAccelerator.make("ctrl+End"), null);
  public static final Property find = newProperty(0, BAccelerator.make("ctrl+F"), null);
  public static final Property goTo = newProperty(0, BAccelerator.make("ctrl+G"), null);
  public static final Property lineStart = newProperty(0, BAccelerator.make("Home"), null);
  public static final Property moveRight = newProperty(0, BAccelerator.make("Right"), null);
  public static final Property moveUp = newProperty(0, BAccelerator.make("Up"), null);
  public static final Property pageDown = newProperty(0, BAccelerator.make("PageDown"), null);
  public static final Property paste = newProperty(0, BAccelerator.make("ctrl+V"), null);
  public static final Property reloadMacros = newProperty(0, BAccelerator.make("ctrl+shift+M"), null);
  public static final Property selectAll = newProperty(0, BAccelerator.make("ctrl+A"), null);
  public static final Property tabBack = newProperty(0, BAccelerator.make("shift+Tab"), null);
  public static final Property tabForward = newProperty(0, BAccelerator.make("Tab"), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyBindings.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * The bindings every text editor uses.
   */
  public static BKeyBindings get()
  {
    // This is the same monitor that the static synchronized loadMacros holds, so the nested call
    // re-enters the lock, and the lazy build happens once even when threads race.
    synchronized (BKeyBindings.class)
    {
      if (instance == null) loadMacros();
      return instance;
    }
  }

  /**
   * The slots that bind a key to a command.
   */
  static Property[] commandKeys()
  {
    // TextController checks the slots in this order and runs the first match, so when two slots
    // share a key, the earlier one wins; a new array is built on each call.
    return new Property[] { copy, cut, delete, documentEnd, find, goTo, lineStart, moveRight,
      moveUp, pageDown, paste, reloadMacros, selectAll, tabBack, tabForward };
  }

  /**
   * Load the bindings again: the defaults, with the lines
   * "name=accelerator" of keyBindings.properties in the user home
   * over them.
   */
  public static synchronized void loadMacros()
  {
    // Starting from a fresh component means a line taken out of the file falls back to its default
    // on the next reload.
    BKeyBindings kb = new BKeyBindings();
    File home = Sys.getNiagaraUserHome();
    // With no user home, the defaults alone are used.
    File file = home == null ? null : new File(home, "keyBindings.properties");
    if (file != null && file.isFile())
    {
      Properties p = new Properties();
      // A read failure prints its trace, and the code goes on with whatever lines did load, which
      // may be none.
      try (InputStream in = new FileInputStream(file)) { p.load(in); }
      catch (Exception e) { e.printStackTrace(); }
      Property[] keys = commandKeys();
      for (int i=0; i<keys.length; ++i)
      {
        // Only the command slot names are looked up, so a line such as "find=ctrl+shift+F"
        // applies, and any unknown name in the file is ignored.
        String s = p.getProperty(keys[i].getName());
        if (s == null) continue;
        // An accelerator that fails to parse leaves that slot at its default and prints the file
        // and message.
        try { kb.set(keys[i], BAccelerator.make(s.trim())); }
        catch (IllegalArgumentException e) { System.out.println("ERROR: " + file + ": " + e.getMessage()); }
      }
    }
    // The bindings are published only after they are complete, so get() never returns a
    // half-loaded set.
    instance = kb;
  }

  private static BKeyBindings instance;
}
