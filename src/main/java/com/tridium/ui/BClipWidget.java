package com.tridium.ui;

import javax.baja.gx.BInsets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BClipWidget wraps it's content with a clipping border.
 * It's preferred size is equal to it's content's preferred
 * size minus the clipping insets.
 */
public class BClipWidget
  extends BWidget
{ 

//region Properties
  
  /** 
   * Slot for the content property which wraps a single widget.
   * The default value is BNullWidget.
   */
  public static final Property content = newProperty(0, new BNullWidget(), null);
  
  /**
   * Get the {@code content} property.
   * The content wraps a single widget.
   * The default value is BNullWidget.
   * @see #content
   */
  public BWidget getContent() { return (BWidget) get(content); }
  
  /**
   * Set the {@code content} property.
   * The content wraps a single widget.
   * The default value is BNullWidget.
   * @see #content
   */
  public void setContent(BWidget v) { set(content, v, null); }

  /** 
   * Slot for the clip property.  The clip defines the widgets
   * boundary to clip as a BInsets.  
   * The default value is <code>BInsets.DEFAULT</code>.
   */
  public static final Property clip = newProperty(0, BInsets.DEFAULT, null);
  
  /**
   * Get the {@code clip} property.
   * The clip defines the widgets boundary to clip.
   * The default value is <code>BInsets.DEFAULT</code>.
   * @see #clip
   */
  public BInsets getClip() { return (BInsets) get(clip); }
  
  /**
   * Set the {@code clip} property.
   * The clip defines the widgets boundary to clip.
   * The default value is <code>BInsets.DEFAULT</code>.
   * @see #clip
   */
  public void setClip(BInsets v) { set(clip, v, null); }

//endregion Properties

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BClipWidget.class);
  
//endregion Type

//region Constructors
  
  public BClipWidget() {}
  
  public BClipWidget(BWidget content, double top, 
                     double right, 
                     double bottom, 
                     double left)
  {
    setContent(content);
    setClip(BInsets.make(top, right, bottom, left));
  }
  
  public BClipWidget(BWidget content, BInsets clip)
  {
    setContent(content);
    setClip(clip);
  }
  
//endregion Constructors

//region Layout
  
  @Override 
  public void computePreferredSize()
  {
    BWidget w = getContent();
    w.computePreferredSize();
    
    BInsets clip = getClip();
    double pw = w.getPreferredWidth()  - clip.left - clip.right;
    double ph = w.getPreferredHeight() - clip.top  - clip.bottom;
    setPreferredSize(pw, ph);
  }

  public void doLayout(BWidget[] kids)
  {
    BWidget w = getContent();
    w.computePreferredSize();  
    
    BInsets clip = getClip();
    double pw = w.getPreferredWidth();
    double ph = w.getPreferredHeight();
    getContent().setBounds(-clip.left, -clip.top, pw, ph);
  }

//endregion Layout
}
