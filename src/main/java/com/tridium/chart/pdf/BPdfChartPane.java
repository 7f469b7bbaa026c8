package com.tridium.chart.pdf;

import com.tridium.pdf.BIPdfWidget;

import javax.baja.chart.BChart;
import javax.baja.chart.BChartPane;
import javax.baja.chart.ChartModel;
import javax.baja.chart.binding.BoundChartModel;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

/**
 * The BPdfChartPane is an implementation of javax.baja.chart.BChartPane that can be populated from the properties
 * of another widget.
 * The primary objective of this class is to provide the ability to generate a PDF version of the chart to support a PdfExporter.
 * <p>
 * This class could then be used to also render charts to a PDF via the com.tridium.pdf API.  For example, the BResourceManager
 * uses a BPdfFlowPane to render a vertical layout of:
 * <ul>
 * <li> BPdfChartPane of {@link com.tridium.chart.wb.BResourceManager#getSysChart()}
 * <li> a spacer
 * <li> BPdfChartPane of {@link com.tridium.chart.wb.BResourceManager#getPieChart()}
 * </ul>
 *
 * @see BResourceManagerToPdf
 */
public class BPdfChartPane extends BChartPane implements BIPdfWidget
{
  @Override
  public Type getType()
  {
    return BPdfChartPane.TYPE;
  }

  /**
   * {@code BPdfChartPane} type.
   */
  @SuppressWarnings("unused")
  public static final Type TYPE = Sys.loadType(BPdfChartPane.class);

  @Override
  public void fromWidget(BWidget widget, PdfOp op)
  {
    SlotCursor<Property> cursor = widget.getProperties();
    while (cursor.next())
    {
      Property prop = cursor.property();
      String name = prop.getName();
      BValue value = widget.get(prop).newCopy();
      
      if (get(name) == null)
      {
        add(name, value);
      }
      else
      {
        set(name, value);
      }
      if (value instanceof BChart)
      {
        BChart sourceChart = (BChart)widget.get(prop);
        BChart targetChart = (BChart)value;
        ChartModel model = sourceChart.getModel();
        sourceChart.setModel(new BoundChartModel()); // need to unbind
        targetChart.setModel(model);
        
        // copy BBindings
        BBinding[] binds = sourceChart.getBindings();
        for (int i=0; i<binds.length; i++)
        {
          BBinding copy = (BBinding)binds[i].newCopy();
          copy.fw(303, binds[i].getTarget(), null, null, null);
          targetChart.add(null, copy);
        }
      }
    }
    prepare();
    getController().setTraceOn(false);
    build();
  }
}
