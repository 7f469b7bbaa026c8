package javax.baja.gx;

import java.util.Arrays;

import com.tridium.gx.GxEnv;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BImage is an image given by a list of ords: the first is the
 * base image, the others are drawn over it.  It is encoded as its
 * ords, one a line.  Relative ords resolve against the base ord
 * set by the value holding the image.
 */
public final class BImage
  extends BSimple
{
  public static BImage make(BOrdList ords)
  {
    return ords.size() == 0 ? NULL : new BImage(ords);
  }

  public static BImage make(BOrd ord)
  {
    return make(BOrdList.make(ord));
  }

  /**
   * Make from the ords of an encoding, one a line.
   */
  public static BImage make(String ords)
  {
    return make(BOrdList.make(ords));
  }

  /**
   * The image of an icon: its base image and badges.
   */
  public static BImage make(BIcon icon)
  {
    return make(icon.encodeToString());
  }

  /**
   * Make an image held in memory from the bytes of an image file
   * (png, jpeg, gif); it has no ords.
   */
  public static BImage make(byte[] data)
  {
    BImage image = new BImage(BOrdList.NULL);
    image.data = data.clone();
    return image;
  }

  private BImage(BOrdList ords)
  {
    this.ords = ords;
  }

  public BOrdList getOrdList() { return ords; }

  /**
   * The image file bytes of an image held in memory, or null.
   */
  public byte[] getData() { return data; }

  /**
   * The ord relative ords of the list resolve against.
   */
  public BOrd getBaseOrd() { return baseOrd; }

  public void setBaseOrd(BOrd baseOrd) { this.baseOrd = baseOrd; }

  public boolean isNull() { return this == NULL; }

  /**
   * The width of the image's pixels, loading them if needed.
   */
  public double getWidth() { return GxEnv.get().getImageSize(this).width; }

  /**
   * The height of the image's pixels, loading them if needed.
   */
  public double getHeight() { return GxEnv.get().getImageSize(this).height; }

  /**
   * Load the image now, so that its size is known.
   */
  public void sync()
  {
    GxEnv.get().getImageSize(this);
  }

  /**
   * This image drawn through a transform (a scale, for example):
   * its pixels and size are those of the transformed image.
   */
  public BImage transform(BTransform t)
  {
    BImage x = new BImage(ords);
    x.baseOrd = baseOrd;
    x.data = data;
    x.buffer = buffer;
    x.transform = transform == null ? t : BTransform.make(concat(transform.getTransforms(), t.getTransforms()));
    return x;
  }

  private static BTransform.Transform[] concat(BTransform.Transform[] a, BTransform.Transform[] b)
  {
    BTransform.Transform[] c = new BTransform.Transform[a.length + b.length];
    System.arraycopy(a, 0, c, 0, a.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }

  /**
   * The transform the image is drawn through, or null.
   */
  public BTransform getTransform() { return transform; }

  public int hashCode() { return data != null ? Arrays.hashCode(data) : ords.hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BImage && ((BImage)obj).ords.equals(ords) && Arrays.equals(((BImage)obj).data, data)
      && java.util.Objects.equals(((BImage)obj).transform, transform);
  }

  public String encodeToString()
  {
    return ords.encodeToString();
  }

  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  /**
   * Make an off-screen image of the size, drawn on through
   * getGraphics(); each one has its own ord, so it equals no other.
   */
  public static BImage make(double width, double height)
  {
    BImage image;
    synchronized (BImage.class)
    {
      image = new BImage(BOrdList.make(BOrd.make("offscreen:" + (++offscreenCount))));
    }
    image.buffer = GxEnv.get().makeImageBuffer((int)Math.ceil(width), (int)Math.ceil(height));
    return image;
  }

  /**
   * The pixels of an off-screen image, or null.
   */
  public Object getBuffer() { return buffer; }

  /**
   * A graphics drawing onto an off-screen image.
   */
  public Graphics getGraphics()
  {
    if (buffer == null) throw new IllegalStateException("Not an off-screen image");
    return GxEnv.get().makeImageGraphics(this);
  }

  /**
   * Free the pixels of an off-screen image.
   */
  public void dispose()
  {
    buffer = null;
  }

  private static int offscreenCount;
  private Object buffer;

  public static final BImage NULL = new BImage(BOrdList.NULL);
  public static final BImage DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImage.class);

  private final BOrdList ords;
  private BOrd baseOrd = BOrd.NULL;
  private BTransform transform;
  private byte[] data;
}
