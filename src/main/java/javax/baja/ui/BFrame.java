/*
 * A top-level window whose title, icon image and decorations live in a frame peer created by the
 * UI environment at construction. BFrame keeps no state of its own: every accessor casts the shell
 * peer to FramePeer and delegates. The cast relies on each constructor passing a FramePeer to
 * BWindow.
 */
package javax.baja.ui;

import com.tridium.ui.FramePeer;
import com.tridium.ui.UiEnv;

import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFrame is a window backed by a frame peer with a title,
 * an icon image and optional decorations.
 */
public class BFrame 
  extends BWindow
{

////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrame.class);

////////////////////////////////////////////////////////////////
// Constructor 
////////////////////////////////////////////////////////////////

  /**
   * Construct a frame containing the specified content.
   */
  public BFrame(String title, BWidget content)
  {
    // The peer is built with the title and handed to BWindow; the content is set only after the
    // window exists.
    super(UiEnv.get().makeFramePeer(title));
    setContent(content);
  }

  /**
   * Construct a frame with the specified title and no content.
   */
  public BFrame(String title)
  {
    // The window is left without content.
    super(UiEnv.get().makeFramePeer(title));
  }

  /**
   * Construct a frame with an empty title.
   */
  public BFrame()
  {
    // An empty string is used rather than null as the peer's title.
    super(UiEnv.get().makeFramePeer(""));
  }

////////////////////////////////////////////////////////////////
// Shell
////////////////////////////////////////////////////////////////
  
  /**
   * Get the title of the shell.
   */
  public String getTitle()
  {
    // Read from the peer on every call, so it reflects any title set through setTitle.
    return ((FramePeer)getShellPeer()).getTitle();
  }
  
  
  /**
   * Set the title of the shell.
   */
  public void setTitle(String title)
  {
    ((FramePeer)getShellPeer()).setTitle(title);
  }

  /**
   * Get the image to use for the icon.
   */
  public BImage getIconImage()
  {
    // Returned straight from the peer's gx image.
    return ((FramePeer)getShellPeer()).getIconGxImage();
  }
  
  
  /**
   * Set the image to use for the icon.
   */
  public void setIconImage(BImage iconImage)
  {
    ((FramePeer)getShellPeer()).setIconGxImage(iconImage);
  }
  
  /**
   * Set whether this frame is undecorated. Decorations are the
   * elements added by the window manager, including the title bar,
   * borders, etc.
   */
  public void setUndecorated(boolean undecorated)
  {
    ((FramePeer)getShellPeer()).setUndecorated(undecorated);
  }
  
  /**
   * The type icon, distinct from the window's icon image set through setIconImage.
   */
  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/frame.png");


}
