/*
 * Reads and writes a raster grid as text: six header lines (ncols, nrows, xllcorner, yllcorner,
 * cellsize, NODATA_value) followed by nrows lines of ncols values. readGrid parses the header
 * first because data and coord need those fields, then flattens the cells into grid. writeGrid
 * rebuilds the same text from the fields and column 4 of grid.
 */
package files;

import java.util.ArrayList;
import java.util.Locale;

public class AsciiRasterFile extends TextFile{
	
	private int ncols; // number of columns of the raster
	private int nrows; // number of rows of the raster
	private double xllcorner; // coordinate X of the  LOWER  left corner of the grid
	private double yllcorner; // coordinate Y of the  LOWER left corner of the grid
	private int cellsize; // length in coordinate units of each cell of the grid
	private int NODATA_value; // value for undefined locations
	private Double[][] grid; // the grid

	public AsciiRasterFile(String name) {
		super(name, Mode.re);
	}

	public AsciiRasterFile(String name, Double[][] grid, int ncols, int nrows, double xllcorner, double yllcorner,
			int cellsize, int nodata_value) {
		super(name, Mode.wt);
		this.grid = grid;
		this.ncols = ncols;
		this.nrows = nrows;
		this.xllcorner = xllcorner;
		this.yllcorner = yllcorner;
		this.cellsize = cellsize;
		this.NODATA_value = nodata_value;
	}

	public void readGrid() {
		// Each header value is the second token of its line, and the header lines must come in
		// this fixed order; a missing or non-numeric token throws.
		ArrayList<String> S = super.readFile();
		ncols = Integer.parseInt(splitRow(S.get(0), " ")[1]);
		nrows = Integer.parseInt(splitRow(S.get(1), " ")[1]);
		xllcorner = Double.parseDouble(splitRow(S.get(2), " ")[1]);
		yllcorner = Double.parseDouble(splitRow(S.get(3), " ")[1]);
		cellsize = Integer.parseInt(splitRow(S.get(4), " ")[1]);
		NODATA_value = Integer.parseInt(splitRow(S.get(5), " ")[1]);
		grid = data(S);
	}
	
	public void clearData(){
		grid = null;
	}

	public synchronized void writeGrid() {
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("ncols         " + ncols);
		ls.add("nrows         " + nrows);
		ls.add("xllcorner     " + xllcorner);
		ls.add("yllcorner     " + yllcorner);
		ls.add("cellsize      " + cellsize);
		ls.add("NODATA_value  " + NODATA_value);
		int c = 0;
		// Values are taken from grid in the row-major order that data produces, so grid needs at
		// least nrows*ncols rows with the value in column 4.
		for (int i = 0; i < nrows; i++) {
			String s = "";
			for (int j = 0; j < ncols; j++) {
				s = s + grid[c++][4].toString() + " ";
			}
			ls.add(s);
		}
		super.writeFile(ls);
	}

	/**
	 * Row 0 is the first data line, so y counts down from the top. With yllcorner 0, cellsize 10
	 * and nrows 3, row 0 gives y 20 and row 2 gives y 0, and column 1 gives x = xllcorner + 10.
	 */
	public double[] coord(int row, int col) {
		return new double[] { xllcorner + col * cellsize, yllcorner + (nrows - 1 - row) * cellsize };
	}

	public void printGrid() {
		System.out.format("%12s %12s %8s %8s %12s%n", "X", "Y", "row", "col", "value");
		for (int i = 0; i < grid.length; i++)
			System.out.format(Locale.US, "%12.4f %12.4f %8.0f %8.0f %12.4f%n", grid[i][0], grid[i][1], grid[i][2], grid[i][3], grid[i][4]);
	}

	private Double[][] data(ArrayList<String> S) {
		// Creates one row per cell holding x, y, row index, column index and value. Data lines
		// start after the six header lines, at index 6.
		Double[][] R = new Double[nrows * ncols][5];
		int c = 0;
		for (int i = 0; i < nrows; i++) {
			String[] T = splitRow(S.get(i + 6), " ");
			for (int j = 0; j < ncols; j++) {
				double[] coord = this.coord(i, j);
				R[c][0] = coord[0];
				R[c][1] = coord[1];
				R[c][2] = (double) i;
				R[c][3] = (double) j;
				R[c++][4] = Double.parseDouble(T[j]);
			}
		}
		return R;
	}

	public Double[][] getGrid() {
		return grid;
	}

	
	public int getNcols() {
		return ncols;
	}
	public int getNrows() {
		return nrows;
	}
	public double getXllcorner() {
		return xllcorner;
	}
	public double getYllcorner() {
		return yllcorner;
	}
	public int getCellsize() {
		return cellsize;
	}
	public int getNODATA_value() {
		return NODATA_value;
	}
	
}
