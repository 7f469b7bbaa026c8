/*
 * Draws a two-row bar for the file chooser: a bold heading band with a localized label, then the
 * chooser model's current path as a row of clickable segments. doLayout measures each segment's
 * text into bounds, and paint, the mouse handlers and the hit tests all index that array, so
 * layout must run before any of them. Hovering a segment arms it, showing it blue and underlined
 * with a hand cursor, and pressing then releasing on the same segment makes the model move to that
 * path node. The offset field sets the first segment shown, and the left and right buttons move it
 * by one.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.util.UiLexicon;

///////////////////////////////////////////////////////////////////////////
// BFilePathBar
///////////////////////////////////////////////////////////////////////////

/**
 * BFilePathBar displays the absolute path for the
 * selected directory in an FileChooser.
 *
 */
public class BFilePathBar
  extends BWidget
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilePathBar.class);
  /**
   * Construct with model.
   */
  public BFilePathBar(FileChooserModel model)
  {
    this.model = model;
  }

  public BFilePathBar() {}

//////////////////////////////////////////////////////////////////
// Layout/Geom
//////////////////////////////////////////////////////////////////

  /**
   * Compute preferred size.
   */
  public void computePreferredSize()
  {
    BFont f = Theme.widget().getTextFont();
    int w = 200;
    // Room for two text rows, heading and path, each the font height plus the top and bottom
    // insets; with a 12-pixel font and 3-pixel insets, (12+3+3)*2 = 36. The width is a fixed 200.
    double h = (f.getHeight()+insets.top+insets.bottom)*2;
    setPreferredSize(w,h);
  }
     
  /**
   * Layout the bounds of each path segment.
   */
  public void doLayout(BWidget[] kids)
  {
    model.getSpace();
    BINavNode[] path = model.getPath();
    // A fresh array sized to the whole path; slots below offset stay null, while every slot from
    // offset up is filled below, which the hit tests rely on.
    bounds = new RectGeom[path.length];
    BFont f = Theme.widget().getTextFont();
    
    double x = insets.left;
    // Top of the path row, just below the heading band; x starts at the left inset and grows by
    // each segment's width, so segments sit end to end.
    double y = f.getHeight()+insets.top*2+insets.bottom;
    String name;      
    for(int i=offset; i<path.length; i++)
    { 
      // leading space and slash
      name = "";
      // Each segment after the first carries its own separator text inside its bounds: for names a
      // then b the second segment is " / b", but after a segment named "!", "^" or "~" it is only
      // " b".
      if(i>0)
      {
        name = name + " ";
        if(!isLeadingChar(path[i-1].getNavName()))
          name = name + "/ ";
      }
      // root path
      if(i==0 && (model.getSpace() instanceof BModuleSpace ||
                  BModule.isModuleFileSpace(model.getSpace())))
      {
        // In a module space the first segment shows the module's name instead of the root node's
        // nav name; paint makes the same choice so the drawn text matches the measured width.
        BModule module = BModule.getModule(model.getSpace()).get();
        name = name + module.getModuleName();
      }
      else // toplevel file
        name = name + path[i].getNavName();

      // Bounds span the whole text, separator included, so a click on the slash also hits that
      // segment.
      bounds[i] = new RectGeom(x,y,f.width(name),f.getHeight());
      x += bounds[i].width;  
    }   
  }
  
  private boolean isLeadingChar(String s)
  {
     // True only for exactly "!", "^" or "~"; a segment following one of these names gets no "/ "
     // separator.
     return (!s.equals("!") && !s.equals("^") && !s.equals("~")) ? false : true;
  }
  
//////////////////////////////////////////////////////////////////
// Painting
//////////////////////////////////////////////////////////////////

  /**
    * Paint the heading and the path.
    */
  public void paint(Graphics g)
  {
    g.setBrush(Theme.widget().getWindowBackground());
    g.fillRect(0, 0,getWidth()-1, getHeight()-1);
    BINavNode[] path = model.getPath();
    BFont boldfont = Theme.widget().getBoldText();
    double a = boldfont.getAscent();

    // draw the heading
    double x = 0;
    // Heading band height from the bold font; path text is drawn at this y plus the bold ascent,
    // while hit testing uses the y stored in bounds.
    double y = boldfont.getHeight()+insets.top*2+insets.bottom;
    g.setFont(boldfont);
    g.setBrush(Theme.pathBar().getControlBackground());
    g.fillRect(0, 0,getWidth()-1, y-insets.bottom);
    g.setBrush(BColor.black);
    g.strokeLine(0, y-insets.bottom, getWidth()-1, y-insets.bottom);
    g.setBrush(BColor.white);
    g.drawString(UiLexicon.bajaui().getText("fileChooser.currentPath"),insets.left, insets.top+boldfont.getAscent());
    
    // draw the path
    BFont f = Theme.widget().getTextFont();
    g.setFont(f);
    String s; 
    // Walks the bounds built by the last layout, from offset on, and reads path at the same
    // positions.
    for(int i=offset; i<bounds.length; i++)
    { 
      // leading space and slash
      s = "";
      if(i>0)
      {
        s = s + " ";
        if(!isLeadingChar(path[i-1].getNavName()))
          s = s + "/ ";
      }
      // root path
      String name = path[i].getNavName();
      if(i==0 && (model.getSpace() instanceof BModuleSpace || 
          BModule.isModuleFileSpace(model.getSpace())))
      {
        BModule module = BModule.getModule(model.getSpace()).get();
        name = module.getModuleName();
      }
      // x is 0 here, so each segment's text starts at its laid-out x.
      double dx = x+bounds[i].x;
      double dy = y+a;
      g.setBrush(BColor.black);
      g.drawString(s, dx,dy);
      // Separator text is always black; only the armed segment's name turns blue and gets a
      // one-pixel underline just below the baseline.
      if(armed==i)
        g.setBrush(BColor.blue);
      dx += f.width(s);
      g.drawString(name, dx, dy);
      if(armed==i)
        g.strokeLine(dx,dy+1,dx+f.width(name)-1,dy+1);
    }
    // paint buttons
    if(leftButtonEnabled) 
      paintLeftButton(g);
    if(rightButtonEnabled)
      paintRightButton(g);
    
    // paint the border
    g.setBrush(BColor.black);
    g.strokeRect(0, 0,getWidth()-1, getHeight()-1);
  }
  
  /**
   * Draws a small left-pointing arrow centred in leftButton: a line at mid, then for i from 1 to 4
   * lines from x+i to x+4 at mid-i and mid+i, so the rows narrow toward the tip at x. Drawing uses
   * the button's translated origin, undone at the end.
   */
  public void paintLeftButton(Graphics g)
  {
    g.setBrush(BColor.white);
    g.translate(leftButton.x,leftButton.y);
    int size = 4;
    double mid = leftButton.height/2.0;
    double x = (leftButton.width - size)/2.0;
    
    g.strokeLine(x,mid,x+size,mid);
    for(int i=1; i<=size; i++)
      g.strokeLine(x+i,mid-i,x+size,mid-i);
    for(int i=1; i<=size; i++)
      g.strokeLine(x+i,mid+i,x+size,mid+i);
      
    g.translate(-leftButton.x,-leftButton.y);
  }
  
  /**
   * Mirror of the left arrow: rows at mid±i run from x to x+size-i, so the tip points right at
   * x+size.
   */
  public void paintRightButton(Graphics g)
  {
    g.setBrush(BColor.white);
    g.translate(rightButton.x,rightButton.y); 
    double mid = rightButton.height/2.0;
    double size = 4;
    double x = (rightButton.width - size)/2.0;
    
    g.strokeLine(x,mid,x+size,mid);
    for(int i=1; i<=size; i++)
      g.strokeLine(x,mid-i,x+size-i,mid-i);
    for(int i=1; i<=size; i++)
      g.strokeLine(x,mid+i,x+size-i,mid+i);

    g.translate(-rightButton.x,-rightButton.y);
  }


//////////////////////////////////////////////////////////////////
// Mouse Handling
//////////////////////////////////////////////////////////////////

  public void mouseMoved(BMouseEvent event)
  {      
    // Kept so that leaving the segments repaints only if something was armed.
    int old = armed;
    for(int i=offset; i<bounds.length; i++)
    {
      if(bounds[i] != null && bounds[i].contains(event.getX(), 
        event.getY()))
      {
        // Only the first hover saves the cursor, so moving between segments never replaces the
        // saved one with the hand.
        if(origCursor == null)
        {
          origCursor = getMouseCursor();
          setMouseCursor(MouseCursor.hand);
        }
        // While a press is held, only the pressed segment can be armed; hovering any other shows
        // nothing armed, since a release there will not navigate.
        if(pressed != -1)
        {          
          if(pressed == i)
          {
            armed = i;
          }
          else
          {
            armed = -1; 
          }
        }
        else
        {
          armed = i;        
        }
        repaint();
        return;
      }          
    }

    // Off every segment: restore the saved cursor and disarm.
    setMouseCursor(origCursor);
    origCursor = null;
    armed = -1;

    if(old != armed)
      repaint();
  }  
  
  /**
   * Drag, exit and enter all reuse the hover logic.
   */
  public void mouseDragged(BMouseEvent event) { mouseMoved(event); }

  public void mouseExited(BMouseEvent event) { mouseMoved(event); }

  public void mouseEntered(BMouseEvent event) { mouseMoved(event); }

  public void mousePressed(BMouseEvent event)
  {
    if(leftButtonEnabled && 
       leftButton.contains(event.getX(),event.getY()))
    {
      // The left button scrolls back one segment, clamped at 0; the right one scrolls forward,
      // clamped at the last index so one segment stays visible. Both relayout to rebuild bounds.
      offset--;
      if(offset < 0)
        offset = 0;
      relayout();
    }
    else if(rightButtonEnabled && 
            rightButton.contains(event.getX(),event.getY()))
    {
      offset++;
      if(offset > bounds.length-1)
        offset = bounds.length-1;
      relayout();
    }
    else
    {
      for(int i=offset; i<bounds.length; i++)
      {
        if(bounds[i].contains(event.getX(),event.getY()))
        {
          // Records which segment took the press; mouseReleased navigates only if the release
          // lands on this same one.
          pressed = i;
          repaint();
          return;
        }
      }
    }
  }
  
  
  public void mouseReleased(BMouseEvent event)
  {
    for(int i=offset; i<bounds.length; i++)
    {
      if(bounds[i]!= null && 
         bounds[i].contains(event.getX(),event.getY()))
      {
        // A release over another segment, or off every segment, does not navigate; pressed is
        // cleared in every case.
        if(pressed == i)
        {
          BINavNode[] path = model.getPath();
          model.setDirectory(path[i]);
        }
        break;
      }
    }        
    pressed = -1;
  }

  
  static BInsets insets = BInsets.make(3,6,3,6);
  static final char separatorChar = '/';

  FileChooserModel model;
  /**
   * Per-segment rectangles from doLayout, used both for painting positions and hit tests.
   */
  RectGeom[] bounds;
  
  // buttons
  int buttonSize = 16;
  RectGeom leftButton = new RectGeom();
  RectGeom rightButton = new RectGeom();
  boolean leftButtonEnabled = false;
  boolean rightButtonEnabled = false;
  /**
   * Index of the first path segment laid out and painted.
   */
  int offset = 0;
  /**
   * Index of the highlighted segment, or -1.
   */
  int armed = -1;
  /**
   * Index of the segment under the current press, or -1 once released.
   */
  int pressed = -1;
  /**
   * Cursor in place before the hand was shown; null while no segment is hovered.
   */
  MouseCursor origCursor;
}
