/*
 * Previews the chooser's single selected file inside a bordered box. Each layout asks the model
 * for the selection, picks the image, text or default renderer by MIME type and has it prepare for
 * the area inside the insets; paint only draws whichever renderer that layout chose, shifted by
 * the insets. With no renderer just the background and border are drawn.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BFilePreview shows a preview of the single selected file.
 *
 */
public class BFilePreview
  extends BWidget
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilePreview.class);

  /**
   * Construct
   */
  public BFilePreview(FileChooserModel model)
  {
    this.model = model;
    // The three renderers are built once and reused; findRenderer only hands each the current
    // file.
    imageRenderer = new ImagePreviewRenderer(this);
    textRenderer = new TextPreviewRenderer(this);
    defaultRenderer = new DefaultPreviewRenderer(this);
  }

  public BFilePreview() {}  

//////////////////////////////////////////////////////////////////
// Property
//////////////////////////////////////////////////////////////////

  public BInsets getInsets() { return insets; }

//////////////////////////////////////////////////////////////////
// Layout
//////////////////////////////////////////////////////////////////

  /**
   * Compute preferred size.
   */
  public void computePreferredSize()
  {
    // Fixed width of 150, keeping the current height.
    setPreferredSize(150,getHeight());
  }

 /**
  * Layout components
  */
  public void doLayout(BWidget[] kids)
  {
    renderer = findRenderer();

    if(renderer == null) return;

    // The content area excludes the 2-pixel insets on each side, so a 150-wide preview gives the
    // renderer 146.
    double w = getWidth() - insets.left - insets.right;
    double h = getHeight() - insets.top - insets.bottom;
    renderer.prepare(w,h);   
  }
  
//////////////////////////////////////////////////////////////////
// Paint
//////////////////////////////////////////////////////////////////

  /**
   * Paint the model.
   */
  public void paint(Graphics g)
  {

    double w = getWidth();
    double h = getHeight();
    g.setBrush(Theme.widget().getWindowBackground());
    g.fillRect(0,0,w-1,h-1);
    
    if(renderer!=null)
    {
      g.translate(insets.left,insets.top);
      renderer.paint(g);
      g.translate(-insets.left,-insets.top);
    }
    g.setBrush(BColor.black);
    g.strokeRect(0,0,w-1,h-1);
  }

  private PreviewRenderer findRenderer()
  {
    BIFile[] files = model.getSelectedFiles();
    // No preview for zero or several selected files, or for a directory.
    if(files.length != 1 || files[0] instanceof BIDirectory)
    {
      return null;
    }
    // Chosen by MIME type prefix: "image/png" goes to the image renderer, "text/plain" to the text
    // one, anything else to the default.
    if(files[0].getMimeType().startsWith("image"))
    {
      imageRenderer.setFile(files[0]);
      return imageRenderer;
    }
    else if(files[0].getMimeType().startsWith("text"))
    {
      textRenderer.setFile(files[0]);
      return textRenderer;
    }
    else
    {
      defaultRenderer.setFile(files[0]);
      return defaultRenderer;
    }   
  }
  
  private static BInsets insets = BInsets.make(2,2,2,2);
  private FileChooserModel model;
  private PreviewRenderer renderer;
  private DefaultPreviewRenderer defaultRenderer;
  private ImagePreviewRenderer imageRenderer;
  private TextPreviewRenderer textRenderer;
}
