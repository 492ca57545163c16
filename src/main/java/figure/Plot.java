/*
 * Builds a Swing window around a GRAL XYPlot that draws line series. The constructor sets the
 * public text and font fields. initialize then clears the plot, puts it in an InteractivePanel
 * inside a JFrame, and styles the title, legend, axes and plot area from those fields. Callers add
 * series with addSerie, adjust axes with axesRenderer, setXlim or setYlim, and call show to
 * display the frame.
 */
package figure;

import de.erichseifert.gral.data.DataSeries;
import de.erichseifert.gral.data.DataTable;
import de.erichseifert.gral.plots.XYPlot;
import de.erichseifert.gral.plots.axes.AxisRenderer;
import de.erichseifert.gral.plots.lines.DefaultLineRenderer2D;
import de.erichseifert.gral.plots.lines.LineRenderer;
import de.erichseifert.gral.plots.points.PointRenderer;
import de.erichseifert.gral.plots.points.SizeablePointRenderer;
import de.erichseifert.gral.ui.InteractivePanel;
import de.erichseifert.gral.graphics.Insets2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JFrame;

public class Plot  {

	private JFrame frame = null;
	
	/**
	 * Public so callers can style it directly. The DataTable given here is dropped when initialize
	 * clears the plot, so data index n is the nth series passed to addSerie.
	 */
	public XYPlot plot = new XYPlot(new DataTable(10000, Double.class));
	

	// Default paramaters
	public String TITLE = "";
	public String X_LABEL = "X";
	public String Y_LABEL = "Y";
	public String FONT_NAME = "Garamond";
	public int TITLE_FONT_SIZE = 20;
	public int LEGEND_FONT_SIZE = 15;
	public int AXIS_FONT_SIZE = 15;
	public int TICK_FONT_SIZE = 12;
	
	public Plot(){
		this.initialize();
	}
	
	/**
	 * The labels are stored before initialize runs because initialize copies TITLE, X_LABEL and
	 * Y_LABEL into the plot. Fields assigned later reach the axis labels only through
	 * axesRenderer.
	 */
	public Plot(String title, String xLabel, String yLabel){
		this.TITLE = title;
		this.X_LABEL = xLabel;
		this.Y_LABEL = yLabel;
		this.initialize();
	}

	/**
	 *  Shows the frame on the event dispatch thread.
	 */
	public void show(){
		// Closing the frame exits the JVM because initialize sets EXIT_ON_CLOSE. Exceptions thrown
		// here are only printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Copies the X[i], Y[i] pairs into a new two-column table. Y needs at least X.length entries,
	 * or the loop throws ArrayIndexOutOfBoundsException; empty arrays give an empty series.
	 */
	public void addSerie(double[] X, double[] Y, String name){
		DataTable datasource = new DataTable(Double.class, Double.class);
		for (int i=0; i<X.length; i++) {
			datasource.add(X[i], Y[i]);
		}

		DataSeries series = new DataSeries(name, datasource, 0, 1);
		plot.add(series);
		LineRenderer lines = new DefaultLineRenderer2D();
		lines.setColor(Color.black);
		PointRenderer points = new SizeablePointRenderer();
		// The int Color constructor takes components from 0 to 255, so this is near-black with
		// alpha 1, and the points are almost invisible under the line.
		points.setColor(new Color(1, 1, 1, 1));
		plot.setLineRenderers(series, lines);
		plot.setPointRenderers(series, points);
	}
	
	/**
	 * Applies the tick format, spacing and fixed tick lengths to AR, then installs it for the
	 * named axis; the axis keys used elsewhere in this class are "x" and "y".
	 */
	public void axesRenderer(String axes, AxisRenderer AR, String decimalFormat, double tickSpacing){
		AR.setTickLabelFormat(new DecimalFormat(decimalFormat));
		AR.setTickSpacing( tickSpacing );
		AR.setTickLength(0.5);
		AR.setMinorTickLength(0.25);
		// Adds 0.5 to the renderer's current distance, so passing the same renderer twice moves
		// its label out by 1.0.
		AR.setLabelDistance(AR.getLabelDistance()+0.5);
		plot.setAxisRenderer(axes, AR);
		// The newly installed renderer carries its own label, so the label text of both axes is
		// set again from X_LABEL and Y_LABEL.
		plot.getAxisRenderer("x").getLabel().setText(X_LABEL);		
		plot.getAxisRenderer("y").getLabel().setText(Y_LABEL);

	}
	
	/**
	 * n indexes the data sources in the order addSerie added them, and get(0) is the renderer
	 * addSerie set. An out-of-range n throws.
	 */
	public LineRenderer getLine(int n){
		return plot.getLineRenderers(plot.getData().get(n)).get(0);
	}
	
	public PointRenderer getPoint(int n){
		return plot.getPointRenderers(plot.getData().get(n)).get(0);
	}
	
	public void setXlim(double min, double max){
		plot.getAxis("x").setMin(min);
		plot.getAxis("x").setMax(max);
	}

	public void setYlim(double min, double max){
		plot.getAxis("y").setMin(min);
		plot.getAxis("y").setMax(max);
	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// Plot
		plot.clear();
				
		frame = new JFrame();
		frame.setBounds(100, 100, 477, 482);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// A default GridLayout has a single cell, so the panel fills the content pane and the
		// layout overrides the panel's setBounds call.
		frame.getContentPane().setLayout(new GridLayout()); 
		InteractivePanel intPan = new InteractivePanel(plot);
		intPan.setBounds(10, 11, 441, 421);
      intPan.setVisible(true);
      frame.getContentPane().add(intPan);
		
		plot.getLegend().setBackground(new Color(1, 1, 1, 1));
		plot.getLegend().setBorderStroke(new BasicStroke(0.2f));
		plot.getLegend().setBorderColor(Color.BLACK);
		plot.getLegend().setFont(new Font(FONT_NAME, Font.PLAIN, LEGEND_FONT_SIZE));

		
		double insetsTop = 20.0,
				insetsLeft = 60.0,
				insetsBottom = 60.0,
				insetsRight = 40.0;
		plot.setInsets(new Insets2D.Double(insetsTop, insetsLeft, insetsBottom, insetsRight));

		plot.getTitle().setText(TITLE);
		plot.getTitle().setFont(new Font(FONT_NAME, Font.BOLD, TITLE_FONT_SIZE));
		plot.getAxisRenderer("x").getLabel().setFont(new Font(FONT_NAME, Font.BOLD, AXIS_FONT_SIZE));
		plot.getAxisRenderer("y").getLabel().setFont(new Font(FONT_NAME, Font.BOLD, AXIS_FONT_SIZE));
		plot.getAxisRenderer("x").getLabel().setText(X_LABEL);		
		plot.getAxisRenderer("x").setTickFont(new Font(FONT_NAME, Font.PLAIN, TICK_FONT_SIZE));
		plot.getAxisRenderer("y").getLabel().setText(Y_LABEL);
		plot.getAxisRenderer("y").setTickFont(new Font(FONT_NAME, Font.PLAIN, TICK_FONT_SIZE));

		plot.getPlotArea().setBorderColor(Color.black);
		plot.getPlotArea().setBorderStroke(new BasicStroke(2f));
		
    }
}
