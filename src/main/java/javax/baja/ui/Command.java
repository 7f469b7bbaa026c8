package javax.baja.ui;

import java.util.ArrayList;
import java.util.Properties;
import java.util.function.Function;

import javax.baja.gx.BImage;
import javax.baja.sys.BModule;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * Command is a user action: a label, icon, accelerator and
 * description, enabled or not, shown by the buttons and menu items
 * registered with it.  Invoking it runs doInvoke; the artifact it
 * returns, if any, is what undo and redo act on.
 */
public class Command
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public Command(BWidget owner, String label, BImage icon, BAccelerator accelerator, String description)
  {
    this.owner = owner;
    this.label = label;
    this.icon = icon == null ? BImage.NULL : icon;
    this.accelerator = accelerator == null ? BAccelerator.NULL : accelerator;
    this.description = description;
  }

  public Command(BWidget owner, String label)
  {
    this(owner, label, null, null, null);
  }

  /**
   * Read the label, icon, accelerator and description from the
   * module's lexicon under baseKey ("baseKey.label", ...).
   */
  public Command(BWidget owner, BModule module, String baseKey)
  {
    this(owner, Lexicon.make(module, (javax.baja.sys.Context)null), baseKey);
  }

  /**
   * Read the label, icon, accelerator and description from
   * the properties under baseKey ("baseKey.label", ...).
   */
  public Command(BWidget owner, Properties resources, String baseKey)
  {
    this(owner, (Function<String, String>)resources::getProperty, baseKey);
  }

  /**
   * Read the label, icon, accelerator and description from
   * the lexicon under baseKey ("baseKey.label", ...).
   */
  public Command(BWidget owner, Lexicon lexicon, String baseKey)
  {
    this(owner, (Function<String, String>)lexicon::get, baseKey);
  }

  public Command(BWidget owner, UiLexicon lexicon, String baseKey)
  {
    this(owner, (Function<String, String>)lexicon::get, baseKey);
  }

  private Command(BWidget owner, Function<String, String> texts, String baseKey)
  {
    this(owner,
         texts.apply(baseKey + ".label") == null ? baseKey : texts.apply(baseKey + ".label"),
         image(texts.apply(baseKey + ".icon")),
         accelerator(texts.apply(baseKey + ".accelerator")),
         texts.apply(baseKey + ".description"));
  }

  private static BImage image(String ord)
  {
    return ord == null || ord.isEmpty() ? BImage.NULL : BImage.make(ord);
  }

  private static BAccelerator accelerator(String s)
  {
    return s == null || s.isEmpty() ? BAccelerator.NULL : BAccelerator.make(s);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BWidget getOwner() { return owner; }

  /**
   * The shell of the owner, or null.
   */
  public BWidgetShell getShell()
  {
    return owner == null ? null : owner.getShell();
  }

  public String getLabel() { return label; }
  public void setLabel(String label) { this.label = label; }

  public BImage getIcon() { return icon; }
  public void setIcon(BImage icon) { this.icon = icon; }

  public BAccelerator getAccelerator() { return accelerator; }
  public void setAccelerator(BAccelerator accelerator) { this.accelerator = accelerator; }

  public String getDescription() { return description; }

  public boolean isEnabled() { return enabled; }

  /**
   * Enable or disable the command and the widgets registered with it.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    BWidget[] widgets = getRegistry();
    for (int i=0; i<widgets.length; ++i) widgets[i].setEnabled(enabled);
  }

////////////////////////////////////////////////////////////////
// Registry
////////////////////////////////////////////////////////////////

  /**
   * The widgets (buttons, menu items) which show this command.
   */
  public synchronized BWidget[] getRegistry()
  {
    return registry.toArray(new BWidget[registry.size()]);
  }

  synchronized void register(BWidget w)
  {
    if (!registry.contains(w)) registry.add(w);
  }

  synchronized void unregister(BWidget w)
  {
    registry.remove(w);
  }

////////////////////////////////////////////////////////////////
// Invoke
////////////////////////////////////////////////////////////////

  /**
   * Invoke the command with no triggering event.
   */
  public CommandArtifact invoke()
  {
    return invoke(null);
  }

  /**
   * Invoke the command: run doInvoke(event) when enabled and return
   * its artifact.  A failure is shown in an error dialog.
   */
  public CommandArtifact invoke(CommandEvent event)
  {
    if (!enabled) return null;
    try
    {
      return doInvoke(event);
    }
    catch (Throwable e)
    {
      BDialog.error(owner, label, label, e);
      return null;
    }
  }

  public CommandArtifact doInvoke(CommandEvent event)
    throws Exception
  {
    return doInvoke();
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    return null;
  }

  public String toString() { return label; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BWidget owner;
  private String label;
  protected BImage icon;
  protected BAccelerator accelerator;
  protected String description;
  private boolean enabled = true;
  private ArrayList<BWidget> registry = new ArrayList<>();
}
