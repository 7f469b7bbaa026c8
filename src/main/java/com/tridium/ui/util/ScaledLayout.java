package com.tridium.ui.util;

import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.gx.BTransform;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BCanvasPane;

public class ScaledLayout
{

  public static ScaledLayout scaleToSelf( BCanvasPane canvasPane )
  {

    BHalign halign;
    BValign valign;
    BScaleMode scaleMode;
    if( LayoutUtil.isSelfScalingEnabled( canvasPane ) )
    {
      halign = canvasPane.getHalign();
      valign = canvasPane.getValign();
      scaleMode = canvasPane.getScale();
    }
    else // override the canvases native alignment & scaling to be unscaled & top-left aligned
    {
      halign = BHalign.left;
      valign = BValign.top;
      scaleMode = BScaleMode.none;
    }
    return scaleToSize( canvasPane, BSize.make( canvasPane.getWidth(), canvasPane.getHeight() ),
      halign, valign, scaleMode );
  }

  public static ScaledLayout scaleToOffsetParent( BCanvasPane canvasPane, BWidget offsetParent )
  {
    BInsets border = LayoutUtil.getAccumulatedInsets( canvasPane );
    BSize targetSize = BSize.make(
      offsetParent.getWidth() - border.left - border.right,
      offsetParent.getHeight() - border.top - border.bottom );
    return scaleToSize( canvasPane, targetSize, canvasPane.getHalign(), canvasPane.getValign(), canvasPane.getScale() );
  }

  private static ScaledLayout scaleToSize( BCanvasPane canvasPane, BSize targetSize, BHalign halign, BValign valign, BScaleMode scaleMode )
  {
    return scale( canvasPane.getViewSize(), targetSize, halign, valign, scaleMode,
      canvasPane.getMinScaleFactor(), canvasPane.getMaxScaleFactor() );
  }

  @SuppressWarnings( "SuspiciousNameCombination" )
  public static ScaledLayout scale( BSize inner, BSize outer, BHalign halign, BValign valign, BScaleMode scaleMode )
  {
    return scale( inner, outer, halign, valign, scaleMode, 0, 0 );
  }

  /**
   * A max scale of zero or less means the scale is unbounded above.
   */
  @SuppressWarnings( "SuspiciousNameCombination" )
  public static ScaledLayout scale( BSize inner, BSize outer,
    BHalign halign, BValign valign, BScaleMode scaleMode, double minScale, double maxScale )
  {

    if( maxScale <= 0 )
    {
      maxScale = Double.POSITIVE_INFINITY;
    }

    double ow = outer.width;
    double oh = outer.height;
    double iw = inner.width;
    double ih = inner.height;

    if( iw == 0 )
    {
      iw = ow;
    }
    if( ih == 0 )
    {
      ih = oh;
    }

    final double xRatio = ow / iw;
    final double yRatio = oh / ih;

    final double xScale;
    final double yScale;

    switch( scaleMode.getOrdinal() )
    {
      case 0:
      {
        xScale = 1;
        yScale = 1;
        break;
      }
      case 1:
      {
        xScale = constrainToRange( xRatio, minScale, maxScale );
        yScale = constrainToRange( yRatio, minScale, maxScale );
        break;
      }
      case 2:
      {
        double scale = Math.min( xRatio, yRatio );
        scale = constrainToRange( scale, minScale, maxScale );
        xScale = scale;
        yScale = scale;
        break;
      }
      case 3:
      {
        xScale = constrainToRange( xRatio, minScale, maxScale );
        yScale = 1;
        break;
      }
      case 4:
      {
        xScale = 1;
        yScale = constrainToRange( yRatio, minScale, maxScale );
        break;
      }
      default:
      {
        throw new IllegalStateException( "unsupported BScaleMode ordinal " + scaleMode.getOrdinal() );
      }
    }

    return new ScaledLayout()
      .withOffset( doHalign( ow, iw * xScale, halign ), doValign( oh, ih * yScale, valign ) )
      .withScale( xScale, yScale );

  }

  public BTransform.Scale getScale()
  {
    return new BTransform.Scale( scaleX, scaleY );
  }

  public BTransform.Translate getTranslate()
  {
    return new BTransform.Translate( offsetX, offsetY );
  }

  /**
   * Combines the translation and scale factors into a transform appropriate for applying to the
   * view size that was used to determine them.
   * <p>
   * For a view (w,h), these are the clipping coordinates:
   *  <br>(0,0) -> (w,0) -> (w,h) -> (0,h)
   * The returned transform will map these values to view coordinates:
   *  <br>(xOffset, yOffset) -> (xOffset + scale * w, yOffset) -> (xOffset + scale * w, yOffset + scale * h) -> (xOffset, yOffset + scale * h)
   */
  public BTransform transform()
  {
    if( transform == null )
    {
      transform = BTransform.make( new BTransform.Transform[] {
        // Order is important here. The offset is defined in the same coordinate system
        // as the parent view (paint view space). The scale is relative to the child view (clip space).
        // So first we must scale the clip space coords to paint space, then offset in paint space.
        getTranslate(),
        getScale() } );
    }
    return transform;
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  public double getOffsetX()
  {
    return offsetX;
  }

  public double getOffsetY()
  {
    return offsetY;
  }

  public double getScaleX()
  {
    return scaleX;
  }

  public double getScaleY()
  {
    return scaleY;
  }

  @Override
  public String toString()
  {
    return "offset: {" + offsetX + "," + offsetY + "} " + "scale: {" + scaleX + "," + scaleY + "}";
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  private static double doHalign( double parentWidth, double childWidth, BHalign halign )
  {
    double offset;
    switch( halign.getOrdinal() )
    {
      case 0:
        offset = 0;
        break;
      case 1:
        offset = ( parentWidth - childWidth ) / 2f;
        break;
      default:
        offset = parentWidth - childWidth;
        break;
    }
    return offset;
  }

  private static double doValign( double parentHeight, double childHeight, BValign valign )
  {
    double offset;
    switch( valign.getOrdinal() )
    {
      case 0:
        offset = 0;
        break;
      case 1:
        offset = ( parentHeight - childHeight ) / 2f;
        break;
      default:
        offset = parentHeight - childHeight;
        break;
    }
    return offset;
  }

  private static double constrainToRange( double num, double min, double max )
  {
    return Math.max( min, Math.min( num, max ) );
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  private ScaledLayout withOffset( double xOffset, double yOffset )
  {
    offsetX = xOffset;
    offsetY = yOffset;

    // Primarily, we want to make sure offsets between (-1,0) are set to 0, not -1,
    // as that will make it the same as an off-screen offset.
    // Also, we want to floor the offsets to ensure they are rounded off into pixel integers.
    if( xOffset > -1 && xOffset < 0 )
    {
      xOffset = 0;
    }
    if( yOffset > -1 && yOffset < 0 )
    {
      yOffset = 0;
    }

    // make sure the offsets are rounded off into pixel integers
    offsetX = Math.floor( xOffset );
    offsetY = Math.floor( yOffset );

    return this;
  }

  @SuppressWarnings( "SameParameterValue" )
  private ScaledLayout withScale( double scaleX, double scaleY )
  {
    return withScale( scaleX, scaleY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY );
  }

  @SuppressWarnings( "SameParameterValue" )
  private ScaledLayout withScale( double scaleX, double scaleY, double min, double max )
  {
    this.scaleX = constrainToRange( scaleX, min, max );
    this.scaleY = constrainToRange( scaleY, min, max );
    return this;
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  private double offsetX = 0;
  private double offsetY = 0;

  private double scaleX = 1;
  private double scaleY = 1;

  private BTransform transform;


}
