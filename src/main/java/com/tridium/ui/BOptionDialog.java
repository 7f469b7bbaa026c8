/*
 * Builds a modal option dialog that shows a content widget beside an optional icon. Below them is
 * a row of equally sized buttons chosen by bit flags (1 ok, 2 cancel, 4 yes, 8 no), plus a toggle
 * that opens a text pane under the buttons when a details string is given. Every button's
 * actionPerformed is linked to the buttonPressed action, whose handler either stores the pressed
 * flag as the result and closes, or shows or hides the details. Layout first measures each region
 * into shared RectGeom fields, then places details, buttons and content in that order, because
 * each step reads coordinates the step before it set.
 */
package com.tridium.ui;

import java.awt.Font;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.gx.Size;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextController;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

///////////////////////////////////////////////////////////////////////////////////
// Option dialog with an optional icon and an optional details pane
// which can be toggled open with the details button.
///////////////////////////////////////////////////////////////////////////////////

public class BOptionDialog extends BDialog
{     
///////////////////////////////////////////////////////////////////////////////////
//                 Property yesButton
///////////////////////////////////////////////////////////////////////////////////
  public static final Property yesButton = newProperty(0, new BButton("_yes"), null);
  public BButton getYesButton(  )
  { 
    return (BButton )get(yesButton);  
  }
  public void setYesButton(BButton value )
  { 
    set(yesButton, value, null);  
  }
///////////////////////////////////////////////////////////////////////////////////
//                 Property noButton
///////////////////////////////////////////////////////////////////////////////////
  public static final Property noButton = newProperty(0, new BButton("_no"), null);
  public BButton getNoButton(  )
  { 
    return (BButton )get(noButton);  
  }
  public void setNoButton(BButton value )
  { 
    set(noButton, value, null);  
  }
///////////////////////////////////////////////////////////////////////////////////
//                 Property okButton
///////////////////////////////////////////////////////////////////////////////////
  public static final Property okButton = newProperty(0, new BButton("_ok"), null);
  public BButton getOkButton(  )
  { 
    return (BButton )get(okButton);  
  }
  public void setOkButton(BButton value )
  { 
    set(okButton, value, null);  
  }
///////////////////////////////////////////////////////////////////////////////////
//                 Property cancelButton
///////////////////////////////////////////////////////////////////////////////////
  public static final Property cancelButton = newProperty(0, new BButton("_cancel"), null);
  public BButton getCancelButton(  )
  { 
    return (BButton )get(cancelButton);  
  }
  public void setCancelButton(BButton value )
  { 
    set(cancelButton, value, null);  
  }
///////////////////////////////////////////////////////////////////////////////////
//                 Property detailsButton
///////////////////////////////////////////////////////////////////////////////////
  public static final Property detailsButton = newProperty(0, new BToggleButton("_details"), null);
  public BToggleButton getDetailsButton(  )
  { 
    return (BToggleButton )get(detailsButton);  
  }
  public void setDetailsButton(BToggleButton value )
  { 
    set(detailsButton, value, null);  
  }
///////////////////////////////////////////////////////////////////////////////////
//                 Method : buttonPressed()
///////////////////////////////////////////////////////////////////////////////////
  public static final Action buttonPressed = newAction(0, new BWidgetEvent(), null);
  /**
   * Invoking the action is handled by doButtonPressed; the constructor links every button's
   * actionPerformed here, so the event's widget tells which button fired.
   */
  public void buttonPressed( BWidgetEvent event )
  {
    invoke(buttonPressed, event, null);
  } 
///////////////////////////////////////////////////////////////////////////////////
//                 Tridium TYPE
///////////////////////////////////////////////////////////////////////////////////
  @Override
  public Type getType( )
  {
    return TYPE;
  } 
  public static final Type TYPE = Sys.loadType(BOptionDialog.class);  
  //////////////////////
  // Constructors
  ///////////////////// 
  final static double TEXT_INSETS = 4;
  /**
   * buttons is a bitwise OR of the flags 1, 2, 4 and 8, and details may be null, which hides both
   * the details pane and its toggle. For example buttons = 3 shows only OK and Cancel, with OK as
   * the default button; buttons = 12 shows Yes and No with Yes as default.
   */
  public BOptionDialog(BWidget owner, String title, BWidget content,
                       int buttons, BImage icon, String details)
  {
    super(owner, title, true, content);
    // The details pane is always created and added as a child but starts hidden; only the toggle
    // makes it visible.
    detailsDisplay = new BTextEditorPane("", 15, 45, false);
    add("detailsDisplay", detailsDisplay);
    this.buttons = buttons;
    this.icon = icon;
    this.details = details;
    // Each link needs its own name; all five feed the same action, so one handler decides by
    // source widget.
    linkTo("linkA", getOkButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkB", getCancelButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkC", getYesButton(), BButton.actionPerformed, buttonPressed );
    linkTo("linkD", getNoButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkE", getDetailsButton(), BButton.actionPerformed, buttonPressed);
    detailsDisplay.setVisible(false);
    if( details != null )
    {
      detailsDisplay.setText(details);
    }

    // button flags: 1 = ok, 2 = cancel, 4 = yes, 8 = no
    UiLexicon lex = UiLexicon.bajaui();
    // A button whose flag is clear keeps its placeholder text but is hidden, and layout also gives
    // it zero bounds.
    if( (buttons & 4) != 0 )
      getYesButton().setText(lex.getText("dialog.yes"));
    else
      getYesButton().setVisible(false);
    if( (buttons & 8) != 0 )
      getNoButton().setText(lex.getText("dialog.no"));
    else
      getNoButton().setVisible(false);
    if( (buttons & 1) != 0 )
      getOkButton().setText(lex.getText("dialog.ok"));
    else
      getOkButton().setVisible(false);
    if( (buttons & 2) != 0 )
      getCancelButton().setText(lex.getText("dialog.cancel"));
    else
      getCancelButton().setVisible(false);
    if (details != null)
      getDetailsButton().setText(lex.getText("dialog.details"));
    else
      getDetailsButton().setVisible(false);

    // install default buttons
    if ((buttons & 1) != 0)
       setDefaultButton(getOkButton());
    else if ((buttons & 4) != 0)
       setDefaultButton(getYesButton());

    // Measured here so the dialog has a preferred size before it is first shown.
    computePreferredSize();
  }

  /**
   * Leaves buttons at 0 and icon, details and the details pane unset; the other constructor is the
   * one that builds the dialog.
   */
  public BOptionDialog() {}

  @Override
  public void computePreferredSize()
  {
    // Each helper fills the width and height of its own shared rectangle; positions are set later
    // by the layout methods.
    computeIconPrefSize();
    computeTitlePrefSize();
    computeContentPrefSize();
    computeDetailsPrefSize();
    computeButtonsPrefSize();

    double iw = iconRect.width;
    double ih = iconRect.height;
    double cw = contentRect.width;
    double ch = contentRect.height;
    double bw = buttonsRect.width;
    double bh = buttonsRect.height;
    double dw = detailsRect.width;
    double dh = detailsRect.height;
    // Example: a 32x32 icon gives 40x40, content preferring 200x60 gives 212x68, three 60x24
    // buttons give a 196x32 row, and a 100-wide title gives 250. Width is max(40+212, 0, 196, 250)
    // = 252 and height is max(40, 68) + 32 + 0 = 100 with details closed.
    double w = Math.max(Math.max(Math.max(iw+cw, dw), bw), titleWidth);
    double h = Math.max(ih, ch) + bh + dh;
    setPreferredSize(w, h);
  }

  @Override
  public void doLayout(BWidget[] kids)
  {
    // Sizes are recomputed on every layout so the details height follows the toggle state. Details
    // go first because layoutButtons reads detailsRect.y, and buttons before content because
    // layoutContentAndIcon reads buttonsRect.y.
    computePreferredSize();
    double w = getWidth();
    double h = getHeight();
    layoutDetails(w, h);
    layoutButtons(w, h);
    layoutContentAndIcon(w, h);
  }

  private void computeIconPrefSize()
  {
    // No icon means a zero-sized slot, so content starts at the left margin.
    if (icon == null)
    {
      iconRect.height = iconRect.width = 0;
    }
    else
    {
      // The icon gets TEXT_INSETS on each side, so a 32 pixel image needs 40.
      iconRect.width = icon.getWidth() + 2*TEXT_INSETS;
      iconRect.height = icon.getHeight() + 2*TEXT_INSETS;
    }
  }

  private void computeTitlePrefSize()
  {
    // Measures the title in the Swing default label font so a long title widens the dialog; a
    // fixed 150 is then added on top.
    Font defaultFont = UIManager.getDefaults().getFont("Label.font");
    titleWidth = SwingUtilities.computeStringWidth(
      new JLabel().getFontMetrics(defaultFont), getTitle());
    titleWidth += 150;
  }

  private void computeContentPrefSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    contentRect.width = c.getPreferredWidth() + 2*TEXT_INSETS + 4;
    contentRect.height = c.getPreferredHeight() + 2*TEXT_INSETS;

    // Scroll and tabbed panes that aren't text editor panes get a fixed 400x300 in place of their
    // own preferred size.
    if( !( c instanceof BTextEditorPane ) && ( c instanceof BScrollPane
        || c instanceof BTabbedPane ) )
    {
      contentRect.width = 400;
      contentRect.height = 300;
    }
  }

  /**
   * Every visible button is sized to the widest and tallest of them, so the row is count equal
   * cells with 4 pixel gaps. Example: widths 50, 60 and 55 all become 60, giving 3*60 + 2*4 + 8 =
   * 196. With no buttons at all count is 0 and the width comes out as 4.
   */
  private void computeButtonsPrefSize()
  {
    double bh = 0, bw = 0;
    final double HGAP = 4.0;
    int count = 0;
    if( ( buttons & 4 ) != 0 )
    {
      BButton b = getYesButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      ++count;
    }
    if( ( buttons & 8 ) != 0 )
    {
      BButton b = getNoButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      ++count;
    }
    if( ( buttons & 1 ) != 0 )
    {
      BButton b = getOkButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      ++count;
    }
    if( ( buttons & 2 ) != 0 )
    {
      BButton b = getCancelButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      ++count;
    }
    if( details != null )
    {
      BToggleButton b = getDetailsButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      ++count;
    }
    // buttonDim is read by layoutButtons so every button gets the same bounds.
    buttonDim.width = bw;
    buttonDim.height = bh;
    buttonsRect.width = (bw * count) + (HGAP * (count-1)) + 2*TEXT_INSETS;
    buttonsRect.height = bh + 2*TEXT_INSETS;
  }

  private void computeDetailsPrefSize()
  {
    if (details == null)
    {
      detailsRect.height = detailsRect.width = 0;
    }
    else
    {
      BTextEditorPane e = detailsDisplay;
      e.computePreferredSize();
      detailsRect.width = e.getPreferredWidth() + 2*TEXT_INSETS;
      // Width counts whenever details exist, so opening the pane doesn't change the preferred
      // width; only the height depends on the toggle.
      if (getDetailsButton().getSelected())
        detailsRect.height = e.getPreferredHeight() + 2*TEXT_INSETS;
      else
        detailsRect.height = 0;
    }
  }

  private void layoutDetails(double w, double h)
  {
    BTextEditorPane d = detailsDisplay;
    if (details != null && getDetailsButton().getSelected())
    {
      // above is the taller of icon and content plus the button row plus 4 (4/2 is integer 2,
      // doubled); the pane takes whatever height is left.
      double above = Math.max(iconRect.height, contentRect.height) +
                     buttonsRect.height + 2 * (4/2);
      detailsRect.x = 4; // margin
      detailsRect.width = w - 2*detailsRect.x;
      detailsRect.height = h - above;
      // This puts the pane's top at above - 4 and leaves 4 pixels below it.
      detailsRect.y = h - detailsRect.height - 4/*hmargin*/;
      d.setBounds(detailsRect.x, detailsRect.y,
                  detailsRect.width, detailsRect.height);
    }
    else
    {
      // With the pane hidden its top is the dialog bottom, so the button row computed from
      // detailsRect.y sits at the bottom edge.
      detailsRect.x = 0;
      detailsRect.y = h;
      d.setBounds(0, h, 0, 0);
    }
  }

  private void layoutButtons(double w, double h)
  {
    final double HGAP = 4;
    double bx, by, bw, bh;
    // Centers the row, shifted right by 4; by sits one button height plus 4 above detailsRect.y.
    // Example: w = 300 and a 196-wide row give bx = 52 + 4 = 56.
    bx = buttonsRect.x = (w - buttonsRect.width)/2 + 2 * (HGAP/2);
    by = buttonsRect.y = detailsRect.y - buttonDim.height - 2*(4/2);
    bw = buttonDim.width;
    bh = buttonDim.height;
    // Buttons go left to right as yes, no, ok, cancel, details, each advancing bx by one cell plus
    // the gap; disabled ones get empty bounds so they take no space.
    if( ( buttons & 4 ) != 0 )
    {
      getYesButton().setBounds(bx, by, bw, bh);
      bx += bw + HGAP;
    }
    else
      getYesButton().setBounds(0,0,0,0);
    if( ( buttons & 8 ) != 0 )
    {
      getNoButton().setBounds(bx, by, bw, bh);
      bx += bw + HGAP;
    }
    else
      getNoButton().setBounds(0,0,0,0);
    if( ( buttons & 1 ) != 0 )
    {
      getOkButton().setBounds(bx, by, bw, bh);
      bx += bw + HGAP;
    }
    else
      getOkButton().setBounds(0,0,0,0);
    if( ( buttons & 2 ) != 0 )
    {
      getCancelButton().setBounds(bx, by, bw, bh);
      bx += bw + HGAP;
    }
    else
      getCancelButton().setBounds(0,0,0,0);
    if( details != null )
    {
      getDetailsButton().setBounds(bx, by, bw, bh);
      bx += bw + HGAP;
    }
    else
      getDetailsButton().setBounds(0,0,0,0);
  }

  private void layoutContentAndIcon(double w, double h)
  {
    // ah is the height above the button row less 8, shared by icon and content.
    double ah = buttonsRect.y - 2*TEXT_INSETS;
    if (icon == null)
    {
      iconRect.y = 0;
      iconRect.x = 0;
    }
    else
    {
      iconRect.x = TEXT_INSETS; // margin
      // Centers the icon vertically within ah, then offsets it by the margin.
      iconRect.y = (ah - iconRect.height)/2 + TEXT_INSETS;
    }

    double contentMargin = 4;
    BWidget content = getContent();
    // A wizard header on top of an edge pane gets zero margin, so it sits against the top edge
    // and, without an icon, the left edge.
    if (content instanceof BEdgePane)
    {
      BWidget top = ((BEdgePane)content).getTop();
      if (top instanceof BWizardHeader)
        contentMargin = 0;
    }

    // Content fills everything right of the icon and above the buttons; its preferred size only
    // matters in computePreferredSize.
    double cx = iconRect.x + iconRect.width + contentMargin; // margin
    double cy = contentMargin;
    double aw = (w - cx - contentMargin);
    double cw = aw;
    double ch = ah;

    contentRect.x = cx;
    contentRect.y = cy;
    contentRect.width = cw;
    contentRect.height = ch;
    getContent().setBounds(cx, cy, cw, ch);
  }

  @Override
  public void paint(Graphics g)
  {
    // The icon is drawn after the children so it stays on top of them.
    paintChildren(g);
    if (icon != null)
      g.drawImage(icon, iconRect.x, iconRect.y);
  }

  //////////////////////////////////////////////////////////////
  // Result
  //////////////////////////////////////////////////////////////

  /**
   * Returns the button flag the dialog was closed with.
   */
   public int getResult()
   {
     // Zero until close(int) or windowClosing sets it.
     return result;
   }

   public void close(int result)
   {
     // The result is stored before closing so it can be read as soon as the dialog is dismissed.
     this.result = result;
     close();
   }

  //////////////////////////////////////////////////////////////
  // Details
  //////////////////////////////////////////////////////////////

  public void toggleDetails()
  {
    // The pane's visibility follows the toggle, and resizing the window to its preferred size
    // re-runs computePreferredSize, which now adds or drops the details height.
    detailsDisplay.setVisible(getDetailsButton().getSelected());
    setScreenSizeToPreferredSize();
  }

  //////////////////////////////////////////////////////////////
  // Events
  //////////////////////////////////////////////////////////////

  public void doButtonPressed(BWidgetEvent event)
  {
    // Ok, cancel, yes and no close with their own flag as the result; the details toggle keeps the
    // dialog open.
    BWidget src = event.getWidget();
    if( src == getOkButton() ) close(1);
    if( src == getCancelButton() )  close(2);
    if( src == getYesButton() ) close(4);
    if( src == getNoButton() ) close(8);
    if( src == getDetailsButton() ) toggleDetails();
  }

   @Override
   public void windowClosing(BWindowEvent event)
   {
     // Closing from the window frame picks a result from the enabled buttons in the order cancel,
     // ok, no, yes, falling back to 2. Example: buttons = 12 (yes and no) gives 8.
     if ((buttons & 2) != 0)
       result = 2;
     else if ((buttons & 1) != 0)
       result = 1;
     else if ((buttons & 8) != 0)
       result = 8;
     else if ((buttons & 4) != 0)
       result = 4;
     else
       result = 2;
     close();
   }

  /////////////////////////////////////////////////////////
  // File Name Prompting
  /////////////////////////////////////////////////////////

  public static String promptFileName(
    BWidget owner, String title, String value)
  {
    // Flags 3 ask for ok and cancel; a result of 2, from Cancel or from closing the window, yields
    // null, anything else returns the edited text.
    BTextField field = new BTextField(value, 40);
    field.setController(new FileNameController());
    int result = open(owner, title, field, 3, QUESTION_ICON);
    if (result == 2) return null;
    return field.getText();
  }

  /**
   * FileNameController selects all of a file name before the ext
   */
  public static class FileNameController extends TextController
  {
    @Override
    public void focusGained(BFocusEvent event)
    {
      super.focusGained(event);
      int dot = getEditor().getText().lastIndexOf('.');
      if (dot > 0)
      {
        getEditor().getSelection().select(new Position(0, dot), new Position(0, 0));
      }
    }
  }
///////////////////////////////////////////////////////////////////////////////////
//                   Member Data
///////////////////////////////////////////////////////////////////////////////////
  private int buttons;
  /**
   * Null gives a zero-sized icon slot and nothing painted.
   */
  private BImage icon;
  private String details;
  /**
   * The RectGeom fields are shared between steps: compute methods fill sizes, layout methods set
   * positions and, for content and details, overwrite sizes too.
   */
  private RectGeom iconRect  = new RectGeom();
  private double titleWidth = 0;
  private RectGeom contentRect  = new RectGeom();
  private RectGeom detailsRect  = new RectGeom();
  private RectGeom buttonsRect  = new RectGeom();
  /**
   * Common cell size applied to every visible button.
   */
  private Size buttonDim = new Size();
  private BTextEditorPane detailsDisplay;
  private int result;
}
