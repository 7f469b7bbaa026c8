package javax.baja.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.gx.BImage;
import javax.baja.gx.IRectGeom;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;

import com.tridium.ui.BOptionDialog;
import com.tridium.ui.DialogPeer;
import com.tridium.ui.UiEnv;

/**
 * BDialog is a window owned by another widget's window, modal or not.
 * The static open, error, confirm and prompt methods show a modal
 * option dialog and return what the user chose.
 */
public class BDialog
  extends BWindow
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialog.class);

  public static final BImage QUESTION_ICON = BImage.make(BIcon.make("module://icons/x32/question.png"));
  public static final BImage WARNING_ICON  = BImage.make(BIcon.make("module://icons/x32/warning.png"));
  public static final BImage ERROR_ICON    = BImage.make(BIcon.make("module://icons/x32/error.png"));
  public static final BImage INFO_ICON     = BImage.make(BIcon.make("module://icons/x32/info.png"));

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BDialog(BWidget owner, String title, boolean modal, BWidget content)
  {
    this(owner, UiEnv.get().makeDialogPeer(owner, title, modal));
    if (content != null) setContent(content);
  }

  public BDialog(BWidget owner, String title, boolean modal)
  {
    this(owner, title, modal, null);
  }

  public BDialog(BWidget owner, String title)
  {
    this(owner, title, true, null);
  }

  protected BDialog(BWidget owner, DialogPeer peer)
  {
    super(peer);
    this.owner = owner;
  }

  public BDialog() {}

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BWidget getOwner() { return owner; }

  public String getTitle() { return ((DialogPeer)getShellPeer()).getTitle(); }

  public void setTitle(String title) { ((DialogPeer)getShellPeer()).setTitle(title); }

  public boolean isModal() { return ((DialogPeer)getShellPeer()).isModal(); }

  public BButton getDefaultButton() { return defaultButton; }

  /**
   * The button pressed by the Enter key.
   */
  public void setDefaultButton(BButton button)
  {
    if (defaultButton != null) defaultButton.setDefaultButton(false);
    defaultButton = button;
    if (button != null) button.setDefaultButton(true);
  }

  /**
   * Center the dialog on its owner's window, or on the screen.
   */
  public void setBoundsCenteredOnOwner()
  {
    computePreferredSize();
    javax.baja.gx.Insets in = UiEnv.get().getWindowInsets(this);
    double w = getPreferredWidth() + in.left + in.right;
    double h = getPreferredHeight() + in.top + in.bottom;
    IRectGeom r = null;
    if (owner != null && owner.getShell() instanceof BWindow && ((BWindow)owner.getShell()).isShowing())
      r = ((BWindow)owner.getShell()).getScreenBounds();
    if (r == null) r = UiEnv.get().getScreenBounds(0, 0);
    setScreenBounds(r.x() + (r.width()-w)/2, r.y() + (r.height()-h)/2, w, h);
  }

  /**
   * Open the dialog, sized and centered when it has no size yet;
   * a modal dialog returns when it is closed.
   */
  public void open()
  {
    if (getScreenBounds().width() <= 0) setBoundsCenteredOnOwner();
    super.open();
  }

////////////////////////////////////////////////////////////////
// Keys
////////////////////////////////////////////////////////////////

  public void handleEnter()
  {
    if (defaultButton != null && defaultButton.isEnabled()) defaultButton.doClick();
  }

  public void handleEscape()
  {
    windowClosing(null);
  }

////////////////////////////////////////////////////////////////
// Option dialogs
////////////////////////////////////////////////////////////////

  /**
   * Open a modal option dialog with the buttons (1 ok, 2 cancel,
   * 4 yes, 8 no) and return the flag of the button pressed.  The
   * content is a widget, or anything else shown as text.
   */
  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon)
  {
    return open(owner, title, content, buttons, icon, null);
  }

  public static int open(BWidget owner, String title, Object content, int buttons)
  {
    return open(owner, title, content, buttons, null, null);
  }

  static int open(BWidget owner, String title, Object content, int buttons, BImage icon, String details)
  {
    BWidget c = content instanceof BWidget ? (BWidget)content : new BLabel(String.valueOf(content));
    BOptionDialog dlg = new BOptionDialog(owner, title, c, buttons, icon, details);
    dlg.open();
    return dlg.getResult();
  }

  public static int error(BWidget owner, String msg)
  {
    return error(owner, UiLexicon.bajaui().getText("dialog.error"), msg, null);
  }

  public static int error(BWidget owner, String title, String msg)
  {
    return error(owner, title, msg, null);
  }

  public static int error(BWidget owner, String msg, Throwable e)
  {
    return error(owner, UiLexicon.bajaui().getText("dialog.error"), msg, e);
  }

  /**
   * Show an error with the exception's stack trace as details.
   */
  public static int error(BWidget owner, String title, String msg, Throwable e)
  {
    String details = null;
    if (e != null)
    {
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      details = sw.toString();
    }
    return open(owner, title, msg, 1, ERROR_ICON, details);
  }

  /**
   * Ask a yes/no question; returns 4 for yes, 8 for no.
   */
  public static int confirm(BWidget owner, String title, Object msg)
  {
    return open(owner, title, msg, 12, QUESTION_ICON, null);
  }

  /**
   * Prompt for a line of text; returns it, or null when cancelled.
   */
  public static String prompt(BWidget owner, String title, String value, int columns)
  {
    BTextField field = new BTextField(value, columns);
    int result = open(owner, title, field, 3, QUESTION_ICON, null);
    if (result != 1) return null;
    return field.getText();
  }

  private BWidget owner;
  private BButton defaultButton;
}
