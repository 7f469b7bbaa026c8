/*
 * Paints one list row at a time and gives BList the row metrics it uses for layout and hit
 * testing. The margins in getItemWidth (2 left, 18 for an icon, 6 right) match the offsets
 * paintItem draws at.
 */
package javax.baja.ui.list;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;

import com.tridium.ui.theme.Theme;

/**
 * ListRenderer paints one item of a list: its background, icon and
 * text.
 */
public class ListRenderer
  extends BList.ListSupport
{
  public BFont getFont() { return Theme.widget().getTextFont(getList()); }

  public double getItemHeight()
  {
    BFont f = getFont();
    // With ascent 11.2 and descent 3, ceil(14.2) + 4 = 19; smaller fonts still get 18.
    return Math.max(18, Math.ceil(f.getAscent() + f.getDescent()) + 4);
  }

  public double getItemWidth(Item item)
  {
    return 2 + (item.icon != null ? 18 : 0) + getFont().width(getItemText(item)) + 6;
  }

  public String getItemText(Item item)
  {
    return item.value == null ? "" : String.valueOf(item.value);
  }

  public BBrush getForeground(Item item)
  {
    if (item.selected) return Theme.widget().getSelectionForeground(getList());
    return Theme.widget().getTextBrush(getList());
  }

  public BBrush getBackground(Item item)
  {
    if (item.selected) return Theme.widget().getSelectionBackground(getList());
    // An unselected row gets BBrush.NULL, which paintItem skips, so the list's own background
    // shows.
    return BBrush.NULL;
  }

  public void paintItem(Graphics g, Item item)
  {
    BBrush bg = getBackground(item);
    if (bg != null && !bg.isNull())
    {
      g.setBrush(bg);
      g.fillRect(0, 0, item.width, item.height);
    }
    double x = 2;
    BImage icon = item.icon;
    if (icon != null)
    {
      // The icon is centred as if 16 pixels tall.
      g.drawImage(icon, x, (item.height - 16) / 2);
      x += 18;
    }
    BFont font = getFont();
    g.setFont(font);
    g.setBrush(getForeground(item));
    // The baseline (height + ascent - descent) / 2 centres the text: height 19, ascent 11 and
    // descent 3 give 13.5.
    g.drawString(getItemText(item), x, (item.height + font.getAscent() - font.getDescent()) / 2);
  }

  /**
   * Item describes the item being painted.
   */
  public static class Item
  {
    public int index;
    public BImage icon;
    public Object value;
    public double width;
    public double height;
    public boolean selected;
  }
}
