/*
 * Shows a modal rounded-corner popup with a title bar, a padded content area and a centred row of
 * up to four buttons chosen by a bitmask (1 ok, 2 cancel, 4 yes, 8 no). The constructors build the
 * content pane and then call init, which links every button's actionPerformed to the buttonPressed
 * action and hides the unselected buttons. The private fields iconRect, titleRect, contentRect,
 * buttonsRect and buttonDim are shared scratch geometry: the compute*PrefSize methods fill them,
 * doLayout positions children from them, and paint reads iconRect. Pressing a button or closing
 * the window stores a flag in result, which getResult returns after close.
 */
package com.tridium.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BPathGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.gx.IPathGeom;
import javax.baja.gx.RectGeom;
import javax.baja.gx.Size;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BRoundedDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;

/**
 * Rounded dialog with a title, content and a row of
 * yes/no/ok/cancel buttons.
 */
public class BRoundedPopup
    extends BRoundedDialog
{
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////
  /**
   * Public zero arg constructor.
   * This method will throw IllegalStateException if invoked.
   * Use one of the other constructors for instantiation.
   */
  public BRoundedPopup()
  {
    // Instances must come from the argument-taking constructors, which set the button mask and
    // build the content pane.
    throw new IllegalStateException();
  }
  
  /**
   * Constructor.
   *
   * @param parent owner widget
   * @param content content of the window
   * @param buttons bitmask of buttons to show (1 ok, 2 cancel, 4 yes, 8 no)
   */
  public BRoundedPopup(BWidget parent, BWidget content, BWidget title, int buttons)
  {
    // Uses a default corner arc of 10 by 10.
    this(parent, content, title, 10F, 10F, buttons);
  }
  
  public BRoundedPopup(BWidget parent, BWidget content, String title, float arcWidth, float arcHeight, int buttons)
  {
    super(parent, title, true, content, arcWidth, arcHeight);
    this.buttons = buttons;
    // Empties the content slot so the supplied content can be parented again inside the border
    // pane built below.
    this.setContent(new BNullWidget());
    BLabel lbl = new BLabel(title);
    lbl.setFont(Theme.label().getLargeBoldFont());
    lbl.setForeground(Theme.toolPane().getForeground(this, false));
    BBrush brush = BBrush.makeSolid(BColor.black);
    // Two of the four sides get a 1-pixel black edge and the other two get none, so the title
    // label reads as a separated bar.
    BBorderPane border = new BBorderPane(lbl, BBorder.make(1.0, 1, brush,
        0.0, 0, brush,
        1.0, 1, brush,
        0.0, 0, brush));
    border.setPadding(BInsets.make(3, 0, 2, 0));
    border.setFill(Theme.toolPane().getBackground(this, false));
    BEdgePane pane = new BEdgePane();
    // Pads the caller's content by 10, 5, 0, 5 before it becomes the centre of the edge pane.
    pane.setCenter(new BBorderPane(content, 10, 5, 0, 5));
    pane.setTop(border);
    setContent(pane);
    
    // The title field is left null on this path, so computeTitlePrefSize reports zero height and
    // the label is laid out as part of the content.
    linkTo(border, mouseEvent, handleMouseEvent);
    
    init();
  }
  
  public BRoundedPopup(BWidget parent, BWidget content, BWidget title, float arcWidth, float arcHeight, int buttons)
  {
    // Passes the title widget's name as the dialog title string; a null title passes a null string
    // instead.
    super(parent, title != null ? title.getName() : null, true, content, arcWidth, arcHeight);
    this.buttons = buttons;
    this.title = title;
    // Without a title widget the content given to super stays the direct content, with no padding
    // wrapper.
    if (null != title)
    {
      BEdgePane pane = new BEdgePane();
      pane.setCenter(new BBorderPane(content, 10, 5, 0, 5));
      pane.setTop(title);
      setContent(pane);
    }
    init();
  }
  
  private void init()
  {
    // All four buttons are linked, including hidden ones; buttonPressed tells them apart by
    // comparing the event source.
    linkTo("linkA", getOkButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkB", getCancelButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkC", getYesButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkD", getNoButton(), BButton.actionPerformed, buttonPressed);
    
    UiLexicon lex = UiLexicon.bajaui();
    
    // yes
    if ((buttons & 4) != 0)
    {
      getYesButton().setText(lex.getText("dialog.yes"));
    }
    else
    {
      getYesButton().setVisible(false);
    }
    
    // no
    if ((buttons & 8) != 0)
    {
      getNoButton().setText(lex.getText("dialog.no"));
    } else
    {
      getNoButton().setVisible(false);
    }
    
    // OK
    if ((buttons & 1) != 0)
    {
      getOkButton().setText(lex.getText("dialog.ok"));
    }
    else
    {
      getOkButton().setVisible(false);
    }
    
    // Cancel
    if ((buttons & 2) != 0)
    {
      getCancelButton().setText(lex.getText("dialog.cancel"));
    }
    else
    {
      getCancelButton().setVisible(false);
    }
    
    // OK takes priority as the default button, yes is the fallback, and a mask with neither sets
    // no default.
    if ((buttons & 1) != 0)
    {
      setDefaultButton(getOkButton());
    }
    else if ((buttons & 4) != 0)
    {
      setDefaultButton(getYesButton());
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  /**
   * The yes button
   */
  public BButton getYesButton()                      { return (BButton) get(yesButton); }
  public void setYesButton(BButton v)                  { set(yesButton, v, null); }
  /**
   * Each button property defaults to a new BButton with a placeholder label; init replaces the
   * text from the lexicon for the visible buttons.
   */
  public static final Property yesButton = newProperty(0, new BButton("_yes"), null);
  
  /**
   * The no button
   */
  public BButton getNoButton()                      { return (BButton) get(noButton); }
  public void setNoButton(BButton v)                  { set(noButton, v, null); }
  public static final Property noButton = newProperty(0, new BButton("_no"), null);
  
  /**
   * The ok button
   */
  public BButton getOkButton()                      { return (BButton) get(okButton); }
  public void setOkButton(BButton v)                  { set(okButton, v, null); }
  public static final Property okButton = newProperty(0, new BButton("_ok"), null);
  
  /**
   * The cancel button
   */
  public BButton getCancelButton()                      { return (BButton) get(cancelButton); }
  public void setCancelButton(BButton v)                  { set(cancelButton, v, null); }
  public static final Property cancelButton = newProperty(0, new BButton("_cancel"), null);
  
  
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////
  public static final Action buttonPressed = newAction(
      0, new BWidgetEvent(), null
      );
  /**
   * Invoking the action dispatches to doButtonPressed through the framework's action mechanism.
   */
  public void buttonPressed(BWidgetEvent event) { invoke(buttonPressed, event, null); }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoundedPopup.class);
  
  ////////////////////////////////////////////////////////////////
  // Dimensions
  ////////////////////////////////////////////////////////////////
  @Override
  public void computePreferredSize()
  {
    
    // Each helper writes into a shared rect; the sizes below are read from those rects, so all
    // four must run first.
    computeIconPrefSize();
    computeTitlePrefSize();
    computeContentPrefSize();
    computeButtonsPrefSize();
    
    double iw = iconRect.width;
    double ih = iconRect.height;
    double th = titleRect.height;
    double cw = contentRect.width;
    double ch = contentRect.height;
    double bw = buttonsRect.width;
    double bh = buttonsRect.height;
    
    // For example, a 0-wide icon, 300x200 content, 132x38 button row and 20-high title give a
    // preferred size of 300 by 258.
    double w = Math.max(iw + cw, bw);
    double h = Math.max(ih, ch) + bh + th;
    
    setPreferredSize(w, h);
  }
  
  
  ////////////////////////////////////////////////////////////////
  // Layout
  ////////////////////////////////////////////////////////////////
  /**
   * Layout this widget's children.
   */
  @Override
  public void doLayout(BWidget[] kids)
  {
    // rebuild the rect info before laying out
    
    computePreferredSize();
    // The button row is laid out first because layoutContentAndIcon reads buttonsRect.y to find
    // the space left above it.
    double w = getWidth(), h = getHeight();
    layoutButtons(w, h);
    layoutContentAndIcon(w, h);
  }
  
  private void computeIconPrefSize()
  {
    if (icon == null)
    {
      iconRect.width = iconRect.height = 0;
    }
    else
    {
      // Adds 8 to each dimension as margin around the image.
      iconRect.width = icon.getWidth() + 8;
      iconRect.height = icon.getHeight() + 8;
    }
  }
  
  private void computeTitlePrefSize()
  {
    if (title == null)
    {
      titleRect.width = titleRect.height = 0;
    }
    else
    {
      titleRect.height = title.getPreferredHeight();
      // Width mirrors the current widget width; only the height feeds the preferred size.
      titleRect.width = getWidth();
    }
  }
  
  private void computeContentPrefSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    // Adds 12 horizontal and 8 vertical padding around the child's own preferred size.
    contentRect.width = c.getPreferredWidth() + 12;
    contentRect.height = c.getPreferredHeight() + 8;
    
    if (c instanceof BTextEditorPane)
    {
      // BTextEditorPane keeps its own preferred size
    }
    else if (c instanceof BScrollPane || c instanceof BTabbedPane)
    {
      // Scroll and tabbed panes get a fixed 400 by 300 in place of their reported size.
      contentRect.width = 400;
      contentRect.height = 300;
    }
  }
  
  private void computeButtonsPrefSize()
  {
    // All shown buttons share the largest preferred width and height, so the row is uniform.
    double bh = 0;
    double bw = 0;
    int count = 0;
    if ((buttons & 4) != 0)
    {
      BButton b = getYesButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if ((buttons & 8) != 0)
    {
      BButton b = getNoButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if ((buttons & 1) != 0)
    {
      BButton b = getOkButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if ((buttons & 2) != 0)
    {
      BButton b = getCancelButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    
    // fill button max dimension with results
    
    buttonDim.width = bw;
    buttonDim.height = bh;
    // For two buttons 60 wide: 60 * 2 + 4 gap + 8 margin = 132. With no buttons the count of 0
    // makes this 4 and the height 8.
    buttonsRect.width = bw * count + 4 * (count - 1) + 8;
    buttonsRect.height = bh + 8;
  }
  
  private void layoutButtons(double w, double h)
  {
    // The + 4 skips the left half of the 8-unit row margin; for a 132-wide row in a 300-wide popup
    // the first button starts at 88, the second at 152, and the row ends at 212, leaving 88 on
    // each side.
    double bx = buttonsRect.x = (w - buttonsRect.width) / 2 + 4;
    // Anchors the row 4 units above the bottom edge.
    double by = buttonsRect.y = h - buttonDim.height - 4;
    double bw = buttonDim.width;
    double bh = buttonDim.height;
    if ((buttons & 4) != 0)
    {
      getYesButton().setBounds(bx, by, bw, bh);
      bx += 4 + bw;
    }
    else
    {
      // Hidden buttons are collapsed to zero bounds so they take no space in the row.
      getYesButton().setBounds(0, 0, 0, 0);
    }
    if ((buttons & 8) != 0)
    {
      getNoButton().setBounds(bx, by, bw, bh);
      bx += 4 + bw;
    }
    else
    {
      getNoButton().setBounds(0, 0, 0, 0);
    }
    if ((buttons & 1) != 0)
    {
      getOkButton().setBounds(bx, by, bw, bh);
      bx += 4 + bw;
    }
    else
    {
      getOkButton().setBounds(0, 0, 0, 0);
    }
    if ((buttons & 2) != 0)
    {
      getCancelButton().setBounds(bx, by, bw, bh);
      bx += 4 + bw;
    }
    else
    {
      getCancelButton().setBounds(0, 0, 0, 0);
    }
  }
  
  private void layoutContentAndIcon(double w, double h)
  {
    // Height available above the button row, less an 8-unit gap.
    double ah = buttonsRect.y - 8;
    
    if (icon == null)
    {
      iconRect.y = iconRect.x = 0;
    }
    else
    {
      iconRect.x = 4;
      // Centres the icon vertically in the available height.
      iconRect.y = 4 + (ah - iconRect.height) / 2;
    }
    
    // A wizard header at the top of the content pane takes the place
    // of the title margin, so no margin is applied in that case.
    double contentMargin = titleRect.height;
    BWidget content = this.getContent();
    if (content instanceof BEdgePane)
    {
      BWidget top = ((BEdgePane) content).getTop();
      if (top instanceof BWizardHeader)
        contentMargin = 0;
    }
    
    // The title height doubles as the left, top and right margin; with no icon, a 20-high title
    // and a 300-wide popup, the content lands at x 20, y 20 with width 260.
    double cx = iconRect.x + iconRect.width + contentMargin,
        cy = contentMargin,
        aw = w - cx - contentMargin,
        cw = aw,
        ch = ah;
    
    contentRect.x = cx;
    contentRect.y = cy;
    contentRect.width = cw;
    contentRect.height = ch;
    getContent().setBounds(cx, cy, cw, ch);
  }
  
  
  ////////////////////////////////////////////////////////////////
  // Paint
  ////////////////////////////////////////////////////////////////
  @Override
  public void paint(Graphics g)
  {
    // Children are painted before the icon and border, so the outline is drawn on top of them.
    paintChildren(g);
    if (icon != null)
    {
      g.drawImage(icon, iconRect.x, iconRect.y);
    }
    
    double w = getWidth();
    double h = getHeight();
    // Half the arc size is how far each straight edge stops short of a corner; the default 10 by
    // 10 arc gives 5 and 5.
    int rw = (int) (arcWidth/2);
    int rh = (int) (arcHeight/2);
    
    g.setPen(BPen.make(1));
    g.setBrush(BColor.black);
    
    g.strokeLine(0,   rh,  0,    h-rh);
    g.strokeLine(rw,  0,   w-rw, 0);
    // Right and bottom edges use w-1 and h-1 so the 1-pixel pen stays inside the widget bounds.
    g.strokeLine(w-1,   rh,  w-1, h-rh);
    g.strokeLine(rw,  h-1, w-rw, h-1);
    
    // Four MoveTo and ArcTo pairs draw the corners separately, each joining the ends of two
    // straight edges.
    IPathGeom.Segment[] segs = new IPathGeom.Segment[8];
    segs[0] = new IPathGeom.MoveTo(true,    0,     rh-1);
    segs[1] = new IPathGeom.ArcTo (true,    arcWidth, arcHeight, 0, false, false, rw, 0);
    segs[2] = new IPathGeom.MoveTo(true,    w-rw,     0);
    segs[3] = new IPathGeom.ArcTo (true,    arcWidth, arcHeight, 0, false, false, w-1,    rh);
    segs[4] = new IPathGeom.MoveTo(true,    w-1,   h-rh-1);
    segs[5] = new IPathGeom.ArcTo (true,    arcWidth, arcHeight, 0, false, false, w-rw, h-1);
    segs[6] = new IPathGeom.MoveTo(true,    rw-1,     h-1);
    segs[7] = new IPathGeom.ArcTo (true,    arcWidth, arcHeight, 0, false, false, 0,    h-rh-1);
    
    g.stroke(BPathGeom.make(segs));
  }
  
  
  ////////////////////////////////////////////////////////////////
  // Results
  ////////////////////////////////////////////////////////////////
  
  /**
   * Get the result of the popup: the flag of the button
   * that closed it (1 ok, 2 cancel, 4 yes, 8 no).
   */
  public int getResult() { return result; }
  
  /**
   * Close the dialog with a specific result
   */
  public void close(int result)
  {
    // Stores the flag before closing so getResult reflects it once the dialog is closed.
    this.result = result;
    close();
  }
  
  public void open() { super.open(); }
  
  
  ////////////////////////////////////////////////////////////////
  // Event Handlers
  ////////////////////////////////////////////////////////////////
  
  public void doButtonPressed(BWidgetEvent event)
  {
    BWidget src = event.getWidget();
    // Maps the source button back to its mask flag; a source that is none of the four buttons
    // leaves the dialog open.
    if (src == getOkButton()) close(1);
    if (src == getCancelButton()) close(2);
    if (src == getYesButton()) close(4);
    if (src == getNoButton()) close(8);
  }
  
  @Override
  public void windowClosing(BWindowEvent event)
  {
    // Chooses the closing result in the order cancel, ok, no, yes; for a mask of 5 (ok and yes)
    // this yields 1, and an empty mask yields 2.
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
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  
  private int buttons;
  /**
   * When null, computeIconPrefSize gives it a zero rect and paint skips drawing it.
   */
  private BImage icon;
  /**
   * Recomputed on each doLayout pass, so values are only current after layout.
   */
  private RectGeom iconRect    = new RectGeom();
  private RectGeom contentRect = new RectGeom();
  private RectGeom buttonsRect = new RectGeom();
  private RectGeom titleRect   = new RectGeom();
  /**
   * Uniform size given to every visible button in layoutButtons.
   */
  private Size buttonDim     = new Size();
  /**
   * Stays 0 until one of the close paths assigns a flag.
   */
  private int result;
  /**
   * Set only by the widget-title constructor; also drives the title margin in layout.
   */
  private BWidget title;
}
