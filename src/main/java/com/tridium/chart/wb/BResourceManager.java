/*
 * Workbench view that polls a station over its Fox sys channel and shows each resource report as a
 * CPU/memory line chart, a resource-unit pie chart and a sorted property table. doLoadValue takes
 * the session, polls once on the calling thread and then starts a PollThread that repeats the poll
 * every second while the session is connected; stopped ends that thread. Each poll decodes one
 * report and passes it to the three update methods, which build their charts on first use and
 * afterwards only replace data. The property arrays are swapped under the view's monitor, which
 * the table model also locks.
 */
package com.tridium.chart.wb;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.BSysChannel;
import com.tridium.sys.resource.ResourceReport;
import com.tridium.ui.theme.Theme;

import java.text.DecimalFormat;

import javax.baja.chart.AxisRenderer;
import javax.baja.chart.BAxis;
import javax.baja.chart.BChartPane;
import javax.baja.chart.BLineChart;
import javax.baja.chart.BNumericAxis;
import javax.baja.chart.BPieChart;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.chart.SimpleChartModel;
import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

/*
 * Workbench view showing a station's resource usage: CPU and memory
 * history, resource unit breakdown and resource properties.
 */
public class BResourceManager extends BWbView 
{
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BResourceManager.class);
  
  public BResourceManager()
  {
    sysChart = new BChartPane();
    sysChart.setBorder(BBorder.none);
    sysChart.getHeader().setTitle(lexSysTitle);
    sysChart.setZoomEnabled(false);

    sysChart.getCanvas().setShowHorizontalGridLines(true);
    sysChart.getCanvas().setShowVerticalGridLines(true);

    pieChart = new BChartPane();
    pieChart.setBorder(BBorder.none);
    pieChart.getHeader().setTitle(lexPieTitle);
    pieChart.setZoomEnabled(false);
    
    // The line chart gets 70 percent of the width and the pie chart the rest.
    BFlexPane charts = new BFlexPane(sysChart, pieChart, 70);
    BBorderPane borderPane = new BBorderPane(charts, BBorder.solid);
    borderPane.setFill(BBrush.make("#eee"));
    BWidget chartPane = new BTitlePane(lexChartTitle, borderPane);
    
    table = new BTable(new PropertyModel());
    BWidget tablePane = BTitlePane.makePane(lexPropTitle, table);

    BGridPane actions = new BGridPane();
    actions.setUniformColumnWidth(true);
    actions.add(null, new BButton(update));
     
    // Charts sit above the property table, with the split starting at half and half.
    BSplitPane split = new BSplitPane(BOrientation.vertical, 50.0);
    split.setWidget1(chartPane); 
    split.setWidget2(tablePane); 

    BEdgePane content = new BEdgePane();
    content.setCenter(split);
    content.setBottom(new BBorderPane(actions, BInsets.make(10.0, 0.0, 0.0, 0.0)));  

    setContent(content);
  }

  public void stopped() throws Exception
  {
    super.stopped();
    // Ends the poll thread so it stops calling the station once the view is stopped.
    stopPoll();
  }
  
    
  // Load Value
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    // The value must be a BFoxSession; the channel is cached here, so poll and remoteUpdate depend
    // on this having run first.
    session = (BFoxSession)value;
    channel = session.getConnection().getChannels().getSysChannel();
    poll();
    // startPoll stops any earlier thread first, so loading a new value leaves only one poller
    // running.
    startPoll();
  }
  
  public void remoteUpdate() throws Exception
  {
    // Reached from the update button through the ReflectCommand, which names this method; the next
    // poll picks up whatever the station reports.
    channel.stationCall("resource.update", null);
  } 

  void poll() throws Exception
  {
    // Called both from doLoadValue and from the poll thread, so the update methods run on either
    // thread.
    byte[] resp = channel.stationCall("resource.report", null);
    ResourceReport r = ResourceReport.decode(resp);
    updateSysChart(r);
    updatePieChart(r);
    updatePropertyTable(r);
  }

  void updatePropertyTable(ResourceReport r)
  {
    String[] propKeys = r.props();
    String[] propValues = new String[propKeys.length];
    
    // Keys are sorted in place before values are looked up, so each value stays paired with its
    // key row.
    SortUtil.sort(propKeys, propKeys);
    for(int i=0; i<propKeys.length; i++)
    {
      propValues[i] = r.prop(propKeys[i]);
    }

    // Both arrays are replaced together under the same lock PropertyModel uses, so the table never
    // reads keys of one report with values of another.
    synchronized (this)
    {
      this.propKeys = propKeys;
      this.propValues = propValues;
    }
    
    table.getModel().updateTable();
  }
  
  class PropertyModel extends TableModel
  {
    public int getColumnCount() { return 2;  };
    public String getColumnName(int col) { return col==0 ? lexPropKey : lexPropValue; }
      
    /**
     * Locks the outer view, matching updatePropertyTable, so row count and cells come from one
     * report.
     */
    public int getRowCount() { synchronized (BResourceManager.this) { return propKeys.length; } }
    public Object getValueAt(int row, int col) { synchronized (BResourceManager.this) { return col==0 ? propKeys[row] : propValues[row]; } }

  }
  
  void updateSysChart(ResourceReport r)
  {
    // Built once; later reports only replace the series data. The x axis built here is shared by
    // the CPU and memory specs.
    if (!sysBuilt)
    {
      BLineChart chart = new BLineChart();
      SimpleChartModel model = new SimpleChartModel();

      // CPU chart
      cpuSeries = new CpuSeries(r.cpu());
      // The x range runs from 0 to the last sample index; the y range is fixed at 0 to 100.
      BAxis xaxis = new BNumericAxis(cpuSeries.getMin(0), cpuSeries.getMax(0));
      // Hides the x axis, whose values are only sample indexes.
      xaxis.setRenderer(new NullAxisRenderer());
      BNumericAxis yaxis = new BNumericAxis(cpuSeries.getMin(1), cpuSeries.getMax(1));
      yaxis.setDecimalFormat(new DecimalFormat("##0"));
      yaxis.setTitle(lex.getText("ResourceManager.cpuPercent"));
      model.add(new ChartSpec(cpuSeries, xaxis, yaxis));

      // mem chart
      memSeries = new MemSeries(r.mem());
      yaxis = new BNumericAxis(memSeries.getMin(1), memSeries.getMax(1));
      yaxis.setDecimalFormat(new DecimalFormat("##0"));
      yaxis.setTitle(lex.getText("ResourceManager.memoryUsage"));
      model.add(new ChartSpec(memSeries, xaxis, yaxis));

      // setup
      chart.setModel(model);
      sysChart.add("cpu",chart);  
      sysBuilt = true;
    }
    cpuSeries.setData(r.cpu());
    memSeries.setData(r.mem());
  }

  void updatePieChart(ResourceReport r)
  {
    if (!pieBuilt)
    { 
      pie = new BPieChart();
      pieChart.add("pie", pie);
      pieBuilt = true;
    }
    
    // free stays -1 when there is no positive limit or the total exceeds it, and then no free
    // slice is added. Example: limit 1000 and total 700 give free 300, then slices free,
    // components and one per category.
    int free = -1;
    int limit = r.ruLimit();
    if (limit > 0 && limit >= r.ruTotal())
      free = limit - r.ruTotal();

    // Slots ahead of the categories: always components, plus free when it is above zero.
    int predefined = free > 0 ? 2 : 1;
    String[] cats = r.ruCategories();
    String[] keys = new String[cats.length + predefined];
    double[] vals = new double[cats.length + predefined];

    int n = 0;
    if (free > 0)
    {
      keys[n] = "free";
      vals[n] = free;
      n++;
    }

    keys[n] = "components";
    vals[n] = r.ruDefault();
    n++;

    for(int i=0; i<cats.length; ++i, ++n)
    {
      keys[n] = cats[i];
      vals[n] = r.ru(cats[i]);
    }
    pie.setModel(keys, vals);
  }

  private class CpuSeries extends Series
  {
    /**
     * Rows are sample indexes; column 1 holds the CPU percent from the report.
     */
    public CpuSeries(int[] data)
    {
      this.data = data;
      this.seriesName = lex.getText("ResourceManager.cpuPercent");
      this.colName0 = lex.getText("ResourceManager.time");
      this.colName1 = lex.getText("ResourceManager.cpu");
    }
    
    public void setData(int[] data) 
    { 
      this.data = data; 
      modified();
    }
    
    public String getName() { return seriesName; }
    public String getColumnName(int col) { if (col==0) return colName0; if (col==1) return colName1; return "Error-"+col; }
    public String getColumnDisplayName(int col) { return getColumnName(col); }
    public Type getColumnType(int col) { if (col==0) return BDouble.TYPE; if (col==1) return BDouble.TYPE; throw new IllegalArgumentException(); } 
    public int getRowCount() { return data.length; }

    public Object getValue(int row, int col) { if (col==0) return BDouble.make(row); return BDouble.make(data[row]); }
    public Object getMin(int col) { return BDouble.make(0); }
    /**
     * Column 1 is fixed at 0 to 100, matching the CPU y axis.
     */
    public Object getMax(int col) { if (col==0) return BDouble.make(getRowCount()-1); if (col==1) return BDouble.make(100); throw new IllegalArgumentException(); }

    int[] data;
    String seriesName;
    String colName0;
    String colName1;
    
  }

  private class MemSeries extends Series
  {
    public MemSeries(int[] dataKb)
    {
      setData(dataKb);
      this.seriesName = lex.getText("ResourceManager.memoryUsage");
      this.colName0 = lex.getText("ResourceManager.time");
      this.colName1 = lex.getText("ResourceManager.memory");
    }
    
    public void setData(int[] dataKb) 
    { 
      seriesMax = 0;
      double max = 0;
      // Each value is divided by 1024, turning the kilobyte input into the unit shown on the axis.
      data = new double[dataKb.length];
      for(int i=0; i<dataKb.length; i++)
      {
        data[i] = ((double)dataKb[i]) / 1024.0;
        max = Math.max(data[i], max);
      }
      // The top sits about 20 percent above the peak, rounded to a multiple of 5: peak 40 gives 48
      // / 5 + 0.5 = 10.1, rounded to 10, times 5 = 50. The loop then raises it until it is no
      // lower than the peak.
      seriesMax = Math.round(max*1.2 / 5.0 + 0.5) * 5;
      while (max > seriesMax) seriesMax++;
      modified();
    }
    
    public String getName() { return seriesName; }
    public String getColumnName(int col) { if (col==0) return colName0; if (col==1) return colName1; return "Error-"+col; }
    public String getColumnDisplayName(int col) { return getColumnName(col); }
    public Type getColumnType(int col) { if (col==0) return BDouble.TYPE; if (col==1) return BDouble.TYPE; throw new IllegalArgumentException(); } 
    public int getRowCount() { return data.length; }

    public Object getValue(int row, int col) { if (col==0) return BDouble.make(row); return BDouble.make(data[row]); }
    public Object getMin(int col) { return BDouble.make(0); }
    public Object getMax(int col) { if (col==0) return BDouble.make(getRowCount()-1); if (col==1) return BDouble.make(seriesMax); throw new IllegalArgumentException(); }

    double[] data;
    double seriesMax;
    String seriesName;
    String colName0;
    String colName1;
    
  }

  private class NullAxisRenderer extends AxisRenderer
  {
    public NullAxisRenderer() {}
    public void paint(Graphics g, BAxis axis) {}
    /**
     * Paints nothing but still reserves 5 units of width for the axis.
     */
    public double getPreferredAxisWidth(BAxis axis) { return 5d; }
  }

  // Poller
  
  void startPoll()
  {
    stopPoll();
    pollThread = new PollThread();
    pollThread.start();
  }
  
  void stopPoll()
  {
    if (pollThread != null) pollThread.kill();
    pollThread = null;
  }

  class PollThread extends Thread
  {
    PollThread() { super("ui:ResourceManagerPoll"); }
    /**
     * Clearing the flag and interrupting wakes a sleeping thread; the InterruptedException is
     * swallowed and the loop then sees the flag and exits.
     */
    public void kill() { isAlive = false; interrupt(); }
    public void run() 
    { 
      while(isAlive)
      {
        try
        {
          Thread.sleep(1000);
          // The flag is checked again after the sleep so a kill during the sleep skips the poll;
          // while disconnected the loop keeps running without polling, and other failures are
          // printed without ending the loop.
          if (isAlive && session.isConnected())
            poll();
        }
        catch(InterruptedException e) {}
        catch(Exception e) { e.printStackTrace(); }
      }
    }
    boolean isAlive = true;
  }

  public BChartPane getSysChart() {return this.sysChart;}
  public BChartPane getPieChart() {return this.pieChart;}
  
  static final BFont bold = Theme.widget().getBoldText();
  static final Lexicon lex = Lexicon.make(TYPE.getModule(), (Context)null);

  static final String lexChartTitle = lex.getText("resourceManager.chartTitle");
  static final String lexSysTitle = lex.getText("resourceManager.sysTitle");
  static final String lexPieTitle = lex.getText("resourceManager.pieTitle");
  static final String lexPropTitle = lex.getText("resourceManager.propTitle");
  static final String lexPropKey = lex.getText("resourceManager.propKey");
  static final String lexPropValue = lex.getText("resourceManager.propValue");
  static final String lexUpdate = lex.getText("resourceManager.update");
  
  BFoxSession session;
  BSysChannel channel;
  PollThread pollThread;
  /**
   * Invokes remoteUpdate by reflection when the button is pressed.
   */
  Command update = new ReflectCommand(this, lexUpdate, "remoteUpdate");
  String version = "";
  BChartPane sysChart;
  BChartPane pieChart;
  /**
   * Set by the first report so each chart is created only once.
   */
  boolean sysBuilt;
  boolean pieBuilt;
  CpuSeries cpuSeries;
  MemSeries memSeries;
  BPieChart pie;
  BTable table;
  /**
   * Both start empty so the table shows zero rows until the first report arrives.
   */
  String[] propKeys = new String[0];
  String[] propValues = new String[0];
}
