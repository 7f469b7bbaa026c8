package com.tridium.chart;

import java.util.ArrayList;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BAxisLocation;
import javax.baja.chart.BChartPane;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * A container for chart axes.
 * 
 */
public class BAxisContainer extends BWidget
{
/*-
class BAxisContainer
{
  properties
  {
    dimension: BAxisDimension 
      flags=""
      default="BAxisDimension.x"
      
    location: BAxisLocation 
      flags=""
      default="BAxisLocation.bottom"
  }
  
  actions
  {
  }
  
  topics
  {
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//region /BAxisContainer Binary Code/

//----------------------------------------------------------------
// Property "dimension"
//----------------------------------------------------------------
      
  /**
   * Slot for the {@code dimension} property.
   * @see #getDimension
   * @see #setDimension
   */
  public static final Property dimension = newProperty(0, BAxisDimension.x, null);
                                       
  /**
   * Get the {@code dimension} property.
   * @see #dimension
   */
  public BAxisDimension getDimension() { return (BAxisDimension)get(dimension); }
                                           
  /**
   * Set the {@code dimension} property.
   * @see #dimension
   */
  public void setDimension(BAxisDimension v) { set(dimension, v, null); }

//----------------------------------------------------------------
// Property "location"
//----------------------------------------------------------------
      
  /**
   * Slot for the {@code location} property.
   * @see #getLocation
   * @see #setLocation
   */
  public static final Property location = newProperty(0, BAxisLocation.bottom, null);
                                       
  /**
   * Get the {@code location} property.
   * @see #location
   */
  public BAxisLocation getLocation() { return (BAxisLocation)get(location); }
                                           
  /**
   * Set the {@code location} property.
   * @see #location
   */
  public void setLocation(BAxisLocation v) { set(location, v, null); }
                                      
//endregion /BAxisContainer Binary Code/
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAxisContainer.class);
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BAxisContainer() 
  {
  }
  
  public BAxisContainer(BAxisDimension dim, BAxisLocation loc)
  {
    setDimension(dim);
    setLocation(loc);    
  }

  ////////////////////////////////////////////////////////////////
  // Work
  ////////////////////////////////////////////////////////////////

  public void reset()
  {
    int count = axes.size();
    for(int i=0; i<count; i++)
    {
      axes.get(i).reset();
    }    
  }
  
  public void addAxis(BAxis axis)
  {
    if (!axes.contains(axis)) axes.add(axis);
    
    axis.setDimension(getDimension());
    axis.setLocation(getLocation());
  }
  
  public void removeAxis(BAxis axis)
  {
    axes.remove(axis);
  }
  
  public void removeAllAxes()
  {
    axes.clear();
  }

  public boolean contains(BAxis axis)
  {
    return axes.contains(axis);
  }
    
  public int getAxisCount()
  {
    return axes.size();
  }
  
  public BAxis getAxis(int index)
  {
    return axes.get(index);
  }

  public void copyInto(BAxis[] dest, int startIndex)
  {
    int count = axes.size();    
    for(int i=0; i<count; i++)
      dest[startIndex++] = axes.get(i);    
  }

  public BChartPane getChart()
  {
    BComplex p = this.getParent();
    if (p instanceof BChartPane)
      return (BChartPane)p;
    else
      return null;
  }
  
  public void setRange(double min, double size)
  {
    this.min = min;
    this.size = size;
  }

  ////////////////////////////////////////////////////////////////
  // Layout
  ////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    double pw = 0;
    double ph = 0;

    int count = axes.size();

    BAxisDimension dim = getDimension();

    if (dim == BAxisDimension.x)
    { 
      // horizontal orientation -- add heights

      for(int i=0; i<count; i++)
      {
        BAxis axis = axes.get(i);
        axis.computePreferredSize();
        
        pw = Math.max(pw, axis.getPreferredWidth());
        ph += axis.getPreferredHeight();         
      }
    }
    else if (dim == BAxisDimension.y)
    {
      // vertical orientation -- add widths
    
      for(int i=0; i<count; i++)
      {
        BAxis axis = axes.get(i);
        axis.computePreferredSize();
        
        pw += axis.getPreferredWidth();         
        ph = Math.max(ph, axis.getPreferredHeight());
      }
    }

    setPreferredSize(pw, ph);
  }

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();
    
    BAxisDimension dim = getDimension();
    
    if (dim == BAxisDimension.x)
    {
      // set bounds of each axis to be the same; note that
      // pref bounds are arrived and already set; length
      // must be adjust to fill available width
      
      int count = axes.size();
    
      int y = 0;
      
      for(int i=0; i<count; i++)
      {
        BAxis axis = axes.get(i);
        
        axis.computePreferredSize();
        axis.setBounds(min, y, size, axis.getPreferredHeight());
        
        y += axis.getPreferredHeight();          
      }      
    }
    else if (dim == BAxisDimension.y)
    {
      // set bounds of each axis to be the same; note that
      // pref bounds are arrived and already set; length
      // must be adjust to fill available height
    
      int count = axes.size();
      
      int x = 0;
      
      for(int i=0; i<count; i++)
      {
        BAxis axis = axes.get(i);

        axis.computePreferredSize();
        axis.setBounds(x, min, axis.getPreferredWidth(), size);
      
        x += axis.getPreferredWidth();          
      }  
    }    
    
    // now call doLayout on each axis
    
    int count = axes.size();
    
    for(int i=0; i<count; i++)
    {
      BAxis axis = axes.get(i);
      axis.doLayout();      
    }    
  }

  ////////////////////////////////////////////////////////////////
  // Render
  ////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    int count = axes.size();
        
    for(int i=0; i<count; i++)
    {
      BAxis axis = axes.get(i);
              
      if (i != 0)
      {
        // draw minor axis line
      
        g.setBrush(BColor.black);
        
        BAxisDimension dim = this.getDimension();
        
        if (dim == BAxisDimension.x)
          g.strokeLine(axis.getX(), axis.getY(), axis.getX() + axis.getWidth(), axis.getY());      
        else
          g.strokeLine(axis.getX(), axis.getY(), axis.getX(), axis.getY() + axis.getHeight());      
      }
      
      // render axis labels and tick marks
      
      g.push();
      g.translate(axis.getX(), axis.getY());
      
      try
      {
        axis.getRenderer().paint(g, axis);      
      }
      finally
      {
        g.pop();
      }      
    }    
  }
  
  public boolean receiveInputEvents()
  {
    return false;
  }  
    
  ////////////////////////////////////////////////////////////////
  // Attribute
  ////////////////////////////////////////////////////////////////

  private ArrayList<BAxis> axes = new ArrayList<BAxis>();
  private double min;
  private double size;  
}
