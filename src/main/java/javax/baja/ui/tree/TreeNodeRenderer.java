/*
 * Measures and paints a single tree row: an icon, a text label, and selection or hover
 * highlighting, with fonts and colors taken from the theme's tree style. paintNode gets its icon,
 * text, brushes and height from the overridable getters, so subclasses change the look by
 * overriding those. The bounds rectangles are cached in fields and reused across paints, so each
 * instance holds mutable state shared by every node it paints.
 */
package javax.baja.ui.tree;

import com.tridium.ui.PaintUtil;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

public class TreeNodeRenderer extends BTree.TreeSupport
{

  public BImage getDefaultIcon()
  {
    // The icon is loaded lazily. Passing null to setDefaultIcon makes the next call load it again.
    if (defaultIcon == null)
      defaultIcon = BImage.make("module://icons/x16/folder.png");
    return defaultIcon;
  }

  public BImage getIcon(TreeNode node)   { return node.getIcon(); }
  public void setDefaultIcon(BImage def) { defaultIcon = def; }

  public BBrush getForeground(TreeNode node)  { return Theme.tree().getForeground(getTree()); }
  public BBrush getBackground(TreeNode node)  { return null; }

  public BBrush getSelectionForeground(TreeNode node)  { return Theme.tree().getSelectionForeground(); }
  public BBrush getSelectionBackground(TreeNode node)  { return Theme.tree().getSelectionBackground(); }
  /**
   * Width is 16 for the icon, 4 for the margin, the text width and 2 more; text 50 wide gives 72.
   */
  public double getWidth(TreeNode node)       { return ICON_WIDTH + MARGIN + getTextFont().width(getNodeText(node)) + 2; }
  public double getHeight()
  {
    BFont f = getTextFont();
    double h = f.getAscent() + f.getDescent();
    double t = Theme.tree().getExpanderHeight() + Theme.tree().getInsets().top + Theme.tree().getInsets().bottom + 2;

    // Row height is the largest of the icon height, the theme term and the font height minus 1;
    // ascent 12 and descent 3 give 14, so the 16 icon wins unless the theme term is larger.
    return Math.max(Math.max(ICON_HEIGHT, t), h - 1);
  }

  public double getIconWidth()  { return ICON_WIDTH; }
  public double getIconHeight() { return ICON_HEIGHT; }

  public static String getNodeText(TreeNode node)
  {
    String s = node.getText();
    // Null text is measured and painted as an empty string.
    if (s == null) return "";
    return s;
  }

  public BFont getTextFont() { return Theme.tree().getFont(getTree());  }

  public void paintNode(Graphics g, TreeNode node, double x, double y)
  {
    BFont font          = getTextFont();
    BBrush bg           = getBackground(node);
    String text         = getNodeText(node);
    double h            = getHeight();
    double iconY        = y + (h - ICON_HEIGHT) / 2;
    // Centers the ascent in the row, then drops to the baseline and moves up one pixel; with h 16
    // and ascent 12 this is y+13.
    double baseY        = y + (h - font.getAscent()) / 2 + font.getAscent() - 1;
    double textX        = x + ICON_WIDTH + MARGIN;
    boolean isSelected  = node.isSelected();
    boolean hasFocus    = node.hasFocus();
    boolean isMouseOver = node.isMouseOver();

    // A custom background covers only the node's own width, and only when the node is unselected.
    if (!isSelected && bg != null)
    {
      if (nodeBounds == null)
        nodeBounds = new RectGeom(x, y, getWidth(node), getHeight());
      else
        nodeBounds.set(x, y, getWidth(node), getHeight());

      g.setBrush(bg);
      g.fillRect(nodeBounds.x, nodeBounds.y, nodeBounds.width, nodeBounds.height);
    }

    // draw the selection
    if (selectionBounds == null)
      selectionBounds = new RectGeom(0, node.getY(), tree.getWidth(), h);
    else
      selectionBounds.set(0, node.getY(), tree.getWidth(), h);

    // Selection takes precedence over mouse-over.
    if (isSelected)
    {
      Theme.tree().paintFocus(g, selectionBounds);
    }
    else if (isMouseOver)
    {
      PaintUtil.paintGlassRect(g, (int) selectionBounds.x, (int) selectionBounds.y, (int) selectionBounds.width, (int) selectionBounds.height, true);
    }

    // draw image
    BImage icon = getIcon(node);
    if (icon == null)
      icon = getDefaultIcon();

    // If the default icon is also null, no image is drawn.
    if (icon != null)
      g.drawImage(icon, x, iconY);

    // draw text
    g.setFont(font);
    g.setBrush(isSelected ? getSelectionForeground(node) : getForeground(node));
    g.drawString(text, textX, baseY);
  }


  private static final double ICON_WIDTH  = 16.0;
  private static final double ICON_HEIGHT = 16.0;
  private static final double MARGIN      = 4.0;

  private BImage defaultIcon;

  private RectGeom nodeBounds;
  private RectGeom textBounds;
  private RectGeom selectionBounds;

  public  boolean isMouseOver;
}
