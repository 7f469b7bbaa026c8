package javax.baja.sys;

import java.io.IOException;

/**
 * BIcon is a small image given by a list of image ords: the
 * first is the base image, the others are badges drawn over it.
 * Its string encoding is the ords, one a line.
 */
public final class BIcon
  extends BSimple
{
  /**
   * Get the icon of a standard image file, e.g. "object.png",
   * in the icons module.
   */
  public static BIcon std(String name)
  {
    return make(STD + name);
  }

  /**
   * Get the icon of one image ord.
   */
  public static BIcon make(String ord)
  {
    return new BIcon(new String[] { ord });
  }

  /**
   * Get the icon of a base icon with the given badge over it.
   */
  public static BIcon make(BIcon base, BIcon badge)
  {
    String[] ords = new String[base.ords.length + badge.ords.length];
    System.arraycopy(base.ords, 0, ords, 0, base.ords.length);
    System.arraycopy(badge.ords, 0, ords, base.ords.length, badge.ords.length);
    return new BIcon(ords);
  }

  /**
   * The icon of the ords of a list, the first the base, the rest badges.
   */
  public static BIcon make(javax.baja.naming.BOrdList list)
  {
    String[] ords = new String[list.size()];
    for (int i=0; i<ords.length; ++i) ords[i] = list.get(i).toString();
    return new BIcon(ords);
  }

  /**
   * The icon's image ords as a list.
   */
  public javax.baja.naming.BOrdList getOrdList()
  {
    javax.baja.naming.BOrd[] list = new javax.baja.naming.BOrd[ords.length];
    for (int i=0; i<list.length; ++i) list[i] = javax.baja.naming.BOrd.make(ords[i]);
    return javax.baja.naming.BOrdList.make(list);
  }

  private BIcon(String[] ords)
  {
    this.ords = ords;
  }

  /** The object icon. */
  public static final BIcon DEFAULT = std("object.png");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIcon.class);

  public int hashCode()
  {
    return java.util.Arrays.hashCode(ords);
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BIcon && java.util.Arrays.equals(((BIcon)obj).ords, ords);
  }



  public String encodeToString()
  {
    return String.join("\n", ords);
  }

  public BObject decodeFromString(String s)
  {
    return new BIcon(s.split("\n"));
  }

  private static final String STD = "module://icons/x16/";

  private final String[] ords;
}
