/*
 * Shows a small bordered popup of multi-line text at a screen point through one shared window.
 * open and update place the window, split the message on newlines, wrap each line to the screen
 * width and size the window to the widest line, then pull it back inside its screen device. open
 * shows the window, update only repaints it, and close hides it. paint draws the lines and line
 * height that setText stores.
 */
package com.tridium.ui.awt;

import com.tridium.ui.theme.Theme;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Bubble help popup window.  Use the static methods
 * to open and close the help window.  Internally
 * a single window is reused.
 *
 */
public class BubbleHelp
  extends Window
{

  public static void open(int x, int y, String msg)
  {
    window.setLocation(x, y);
    window.setText(msg);
    // Must follow setText, because the clamp reads the size that setText has just set.
    window.checkLocation();
    window.pack();
    window.setVisible(true);
  }




  public static void update(int x, int y, String msg)
  {
    window.setLocation(x, y);
    window.setText(msg);
    window.checkLocation();
    window.pack();
    window.repaint();
  }




  public static void close()
  {
    window.setVisible(false);
  }
  
 //////////////////////////////////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////////////////////////////////
   
  /**
   * Construction.
   */
  private BubbleHelp(Frame frame)
  {
    super(frame);
    setLayout(null);
    
    this.foreground = Color.black;
    this.background = Color.white;
    // Only the theme font's name is kept; the style is plain and the size is 11.
    this.font = new Font(Theme.widget().getTextFont().getName(), 0, 11);
  }
 
  private void setText(String msg)
  {
    // Wrapping is measured against the default toolkit screen width, not against the device the
    // popup ends up on.
    int sw = Toolkit.getDefaultToolkit().getScreenSize().width;
    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
    
    delta = fm.getHeight();
    
    ArrayList<String> v = new ArrayList<>();
    // StringTokenizer merges consecutive newlines, so blank lines are dropped; an empty message
    // gives no lines and a window of 8 by 4 pixels.
    StringTokenizer st = new StringTokenizer(msg, "\n");
    while(st.hasMoreTokens())
    {
      String line = st.nextToken();
      String[] wrap = wrap(fm, sw, line);
      for(int i=0; i<wrap.length; ++i) v.add(wrap[i]);
    }
    
    text = v.toArray(new String[v.size()]);
    
    //compute width
    int longest = 0;
    for(int i=0; i<text.length; ++i)
    {
      int width = fm.stringWidth(text[i]);
      if (width > longest) longest = width;
    }
    // Text is drawn at x 4, so 8 is added to the widest line, and 4 to the stacked line heights;
    // three lines at height 14 give 46.
    int w = longest + 8;
    int h = delta * text.length + 4;    
    
    setSize(w, h);    
  }    
  
  //////////////////////////////////////////////////////////////////////////
  // Wrap
  //////////////////////////////////////////////////////////////////////////

  /**
   * Break text into lines that fit within the screen width.
   */
  public static String[] wrap(FontMetrics fm, int sw, String s)
  {
    // With a 1000 pixel screen, a line is split only once it passes 990, and each piece ends at
    // the first prefix wider than 980.
    if (fm.stringWidth(s) < sw-10) return new String[] { s };
    
    ArrayList<String> v = new ArrayList<>();
    while(true)
    {
      if (fm.stringWidth(s) <= sw-10) break;
      
      char[] c = s.toCharArray();
      StringBuffer buf = new StringBuffer();
      for(int i=0; i<s.length(); ++i)
      {
        if (fm.charsWidth(c, 0, i) > sw -20)
        {
          v.add(buf.toString());
          // The remainder becomes the next input, and once it fits within the width less 10 it is
          // added as the last piece.
          s = s.substring(i);
          break;
        }
        
        buf.append(c[i]);
      }
    }
    
    v.add(s);
    
    return v.toArray(new String[v.size()]);
    
  }
  
  //Keeps the popup inside the screen area of the GraphicsDevice that
  //contains its current location.
  public void checkLocation() {
    int x = getLocation().x;
    int y = getLocation().y;
    
    int w = getSize().width ;
    int h = getSize().height;
   
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] devices = env.getScreenDevices();
    Rectangle currentDimensions = null;
    
    // If no device contains the location, the bounds of the last device in the loop are used.
    for (int i=0; i<devices.length; i++)
    {
      currentDimensions= devices[i].getDefaultConfiguration().getBounds();
      
      //stop at the device that contains the location
      if (currentDimensions.contains(getLocation()) )
      {
        break;
      }  
    }
  
      if(currentDimensions != null){
        
      //amount by which the popup would extend past the right edge of the device
      int x_difference = getLocation().x + w + 5 - (currentDimensions.x + currentDimensions.width);
      
      // A device at x 0 with width 1920 and a 100 pixel popup at x 1900 overflow by 85, so x
      // becomes 1815.
      if(x_difference > 0){
         x -= x_difference;                        
      }
      
      int y_difference = (getLocation().y + h + 5) - (currentDimensions.y + currentDimensions.height);  
     
     
      // At y 1050 with height 46 on a device 1080 high, the overflow of 21 gives 1029, and the
      // extra lift gives 937.
      if(y_difference > 0){
         y -= y_difference;  
         //move further up so the mouse will hopefully not cover the popup
         y-=h*2;                                                               
      }
     }         
      
                
    setLocation(x, y);        
      
  
}

  
  //////////////////////////////////////////////////////////////////////////
  // Paint
  //////////////////////////////////////////////////////////////////////////

  /**
   * Paint the border, background and text lines.
   */
  public void paint(Graphics g)
  {
    int w = getWidth();
    int h = getHeight();

    //border
    g.setColor(foreground);
    // Filling the whole area and then the inset interior leaves a one pixel border in the
    // foreground colour.
    g.fillRect(0, 0, w, h);
    
    //interior
    g.setColor(background);
    g.fillRect(1, 1, w-2, h-2);

    //text
    g.setColor(foreground);
    g.setFont(font);
    // Each y is a baseline, so line i is drawn at (i+1) times the line height.
    for(int i=0; i<text.length; ++i)
      g.drawString(text[i], 4, (i+1) *delta);
      

  }

  private static BubbleHelp window = new BubbleHelp(new Frame());
  
  private String[] text = new String[0];
  private int delta;
  private Color foreground;
  private Color background;
  private Font font;
}
