/*
 * Static numeric helpers for the simulation code. They cover sorting that also reports the
 * permutation it applied, reordering companion arrays by that permutation, building ranges, basic
 * statistics, linear interpolation and regression, midpoint-rule integration, and loading a
 * numeric table from a text file. The value sorts reorder their input in place and return the
 * original positions. A caller can then pass those positions to another sort overload so paired
 * data stays aligned. Every other method leaves its inputs untouched and returns new arrays or
 * numbers.
 */
package mat;

import files.TextFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

public abstract class Operations  
{	

	/**
	 * Direction for the value-sorting overloads; in either direction the returned indexes refer to
	 * positions in the unsorted input.
	 */
	public static enum Order
	{
		Increasing,
		Decreasing
	}
	
	public static Random randGen = new Random();
	
	////////////////////////
	// Sorting functions
	////////////////////////
	public static int[] sort(double[] a, Order o)
	{
		// Keys are the original positions, so each value carries its index through the sort.
		Map<Integer, Double> map = new HashMap<Integer, Double>(a.length);
		for(int i=0;i< a.length; i++)
			map.put(i, a[i]);
		List<Map.Entry<Integer, Double>> l = new ArrayList<Map.Entry<Integer, Double>>(map.entrySet());
		// Always orders largest first; the Increasing case gets ascending order by reading this
		// list from the back. Example: {3,1,2} gives entries (0,3),(2,2),(1,1), so Decreasing
		// returns {0,2,1} and Increasing returns {1,2,0}.
		Collections.sort(l, new Comparator<Map.Entry<?, Double>>() 
		{
			public int compare(Map.Entry<?, Double> e1, Map.Entry<?, Double> e2)
			{
				return (e2.getValue().compareTo(e1.getValue()));
			}
		});
		int[] indexes = new int[a.length];
		int n = a.length;
		// The input array is overwritten with the sorted values, and indexes[i] is the original
		// position of the value now at a[i].
		switch (o)
		{
			case Increasing:
				for(int i=0;i<a.length;i++)
					indexes[i] = l.get(n-i-1).getKey();
				for(int i=0;i<a.length;i++)
					a[i] = l.get(n-i-1).getValue();
				break;
			case Decreasing:
				for(int i=0;i<a.length;i++)
					indexes[i] = l.get(i).getKey();
				for(int i=0;i<a.length;i++)
					a[i] = l.get(i).getValue();
				break;
		}
		return indexes;
	}
	/**
	 * Same procedure as the double overload, for int values.
	 */
	public static int[] sort(int[] a, Order o)
	{
		Map<Integer, Integer> map = new HashMap<Integer, Integer>(a.length);
		for(int i=0;i< a.length; i++)
			map.put(i, a[i]);
		List<Map.Entry<Integer, Integer>> l = new ArrayList<Map.Entry<Integer, Integer>>(map.entrySet());
		Collections.sort(l, new Comparator<Map.Entry<?, Integer>>() 
		{
			public int compare(Map.Entry<?, Integer> e1, Map.Entry<?, Integer> e2)
			{
				return (e2.getValue().compareTo(e1.getValue()));
			}
		});
		int[] indexes = new int[a.length];
		int n = a.length;
		switch (o)
		{
			case Increasing:
				for(int i=0;i<a.length;i++)
					indexes[i] = l.get(n-i-1).getKey();
				for(int i=0;i<a.length;i++)
					a[i] = l.get(n-i-1).getValue();
				break;
			case Decreasing:
				for(int i=0;i<a.length;i++)
					indexes[i] = l.get(i).getKey();
				for(int i=0;i<a.length;i++)
					a[i] = l.get(i).getValue();
				break;
		}	
		return indexes;
	}
	/**
	 * Applies a permutation from the value sorts: position i receives element indexes[i] of a
	 * snapshot, so earlier writes are never read back; indexes must be at least as long as a.
	 */
	public static void sort(double[] a, int[] indexes)
	{
		double[] copy = a.clone();
		for(int i=0;i<a.length;i++)
			a[i] = copy[indexes[i]];
	}
	public static void sort(int[] a, int[] indexes)
	{
		int[] copy = a.clone();
		for(int i=0;i<a.length;i++)
			a[i] = copy[indexes[i]];
	}
	/**
	 * The clone is shallow, so for arrays of rows only the references move.
	 */
	public static <T> void sort(T[] a, int[] indexes)
	{
		T[] copy = a.clone();
		for(int i=0;i<a.length;i++)
			a[i] = copy[indexes[i]];
	}
	public static <T> void sort(List<T> a, int[] indexes)
	{
		List<T> copy = new ArrayList<T>();
		copy.addAll(a);
		for(int i=0;i<a.size();i++)
			a.set(i, copy.get(indexes[i]));
	}

	/////////////////////////
	// Various other
	/////////////////////////
	public static double min(double[] a)
	{
		// Starts at the largest finite double, so an empty array, or one whose smallest element is
		// Double.MAX_VALUE, yields NaN; NaN elements fail the comparison and are skipped.
		double r = Double.MAX_VALUE;
		for(double d : a)
			if (d < r)
				r = d;
		if (r == Double.MAX_VALUE)
			r = Double.NaN;
		return r;
	}	
	public static double max(double[] a)
	{
		// Mirror of min; an element equal to -Double.MAX_VALUE replaces the start value but is
		// still turned into NaN below.
		double r = -Double.MAX_VALUE;
		for(double d : a)
			if (d >= r)
				r = d;
		if (r == -Double.MAX_VALUE)
			r = Double.NaN;
		return r;
	}

	public static double[] getCol(double[][] A, int c)
	{
		double[] R = null;
		try
		{
			// R exists before the loop, so a row shorter than c prints the trace and returns a
			// column zero from that row on; a null A fails earlier and returns null.
			R =  new double[A.length];
			for(int i=0;i<A.length;i++)
				R[i] = A[i][c];
			return R;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return R;
	}
	public static double[] getrow(double[][] A, int r)
	{
		double[] R = null;
		try
		{
			// An out-of-range r fails before R is allocated and returns null without any trace.
			R = new double[A[r].length];
			for(int i=0;i<A[r].length;i++)
				R[i] = A[r][i];
			return R;
		}
		catch (Exception e)
		{
		}
		return R;
	}
	public static double[] newArray(double start, double end, int length)
	{
		double[] R = new double[length];
		// Example: 0 to 1 with length 5 gives 0, 0.25, 0.5, 0.75, 1; length 1 divides by zero and
		// yields a single NaN. An int third argument selects this overload.
		double incr = (end - start) / (length - 1);
		for(int i=0;i<length;i++)
			R[i] = start + i * incr;
		return R;
	}
	public static double[] newArray(double start, double incr, double end)
	{
		// The count rounds up, so the last value can pass end: 0 step 0.3 to 1 gives ceil(4.33) =
		// 5 values ending at 1.2, while step 0.25 ends exactly at 1.
		int length = (int) Math.ceil( (end - start) / incr + 1);
		double[] R = new double[length];
		for(int i=0;i<length;i++)
			R[i] = start + i * incr;
		return R;
	}
	public static double[] newArray(int length, double value)
	{
		double[] R = new double[length];
		for(int i=0;i<length;i++)
			R[i] = value;
		return R;
	}
	public static double[] log(double X[])
	{
		double[] R = new double[X.length];
		// Zero maps to negative infinity and negatives to NaN, as Math.log does.
		for(int i=0;i<X.length;i++)
			R[i] = Math.log(X[i]);
		return R;
	}
	
	
	/////////////////////////////
	// Add from behind
	/////////////////////////////
    public static double[] addInQueue(double[] A, double a)
    {
    	// The input is left as is, so callers must keep the returned array.
    	double[] R = new double[A.length + 1];
    	for(int i=0;i<A.length;i++)
    		R[i] = A[i];
    	R[R.length-1] = a;
    	return R;
    }
    public static int[] addInQueue(int[] A, int a)
    {
    	int[] R = new int[A.length + 1];
    	for(int i=0;i<A.length;i++)
    		R[i] = A[i];
    	R[R.length-1] = a;
    	return R;
    }

    
    /////////////////////////////////////////////
    // Reshape
    //////////////////////////////////////////////
    public static double[] reshape(double[][] A, boolean column)
    {
    	// Sized by the first row, so A must be rectangular and non-empty. For {{1,2,3},{4,5,6}},
    	// column true gives 1,4,2,5,3,6 and false gives 1 through 6.
    	int n = A.length * A[0].length;
    	double[] R = new double[n];
    	int t = 0;
    	if (column)
    		for(int i=0;i<A[0].length;i++)
    			for(int j=0;j<A.length;j++)
    				R[t++] = A[j][i];
    	else
    		for(int i=0;i<A.length;i++)
    			for(int j=0;j<A[0].length;j++)
    				R[t++] = A[i][j];
    	return R;
    }
    
	
	/////////////////////////////////////////////
	// Join 1D arrays into matrix
	/////////////////////////////////////////////
	public static double[][] joinArrays(double[] col1, double[] col2)
	{
		// The row count comes from col1, so col2 must be at least as long.
		double[][] R = new double[col1.length][2];
		for (int i =0 ; i < R.length; i++)
		{
			R[i][0] = col1[i];
			R[i][1] = col2[i];
		}
		return R;
	}
	/////////////////////////////////////////////////
	// Interpolation over sorted original variable
	/////////////////////////////////////////////////
	public static double interp1Sorted(double[] X, double[] Y, double x)
	{
		double y = Double.NaN;	
		// Uses the first interval holding x, so a shared knot takes the left interval and x
		// outside X stays NaN. Example: X={0,2}, Y={0,10}, x=0.5 gives slope 5 and y=2.5.
		for(int i=0;i<X.length-1;i++)
			if (X[i] <= x && x <= X[i+1])
			{
				double x1 = X[i];
				double x2 = X[i+1];
				double y1 = Y[i];
				double y2 = Y[i+1];
				double alfa = ((x2-x1) == 0)? 0 : (y2 - y1)/(x2-x1);
				y = y1+alfa*(x-x1);
				break;
			}
		return y;
	}
	
	/////////////////////////////////////////////////
	// Linear regression
	/////////////////////////////////////////////////
	public static double[] linearRegression(double[] X, double[] Y)
	{
		// Least-squares fit returned as {a, b} for polyval1; the n-1 divisions cancel in b, and X
		// needs two distinct values for a finite slope.
		double SSxx = 0, SSxy = 0, a, b;
		double n = X.length;
		double xm = mean(X), ym=mean(Y);
		for (int i=0; i<X.length; i++)
		{
			SSxx += Math.pow(X[i]-xm,2);
			SSxy += (X[i]-xm)*(Y[i]-ym);
		}
		SSxx /= (n-1);
		SSxy /= (n-1);
		b = SSxy/SSxx;
		a = ym - b*xm;
		return new double[] {a, b}; 
	}
	public static double polyval1(double a, double b, double x)
	{
		return a + b * x;					// y = a + b * x
	}
	
	/////////////////////////////////////////////////
	// Lambda integration
	/////////////////////////////////////////////////
	public static double integrate(Function<Double, Double> f, double x1, double x2, int STEPS)
	{
		double dx = (x2-x1)/STEPS;
		double I = 0;
		// Midpoint rule; stopping half a step before x2 keeps rounding drift in x from adding a
		// slice. Example: f(x)=x on 0..1 with 2 steps uses midpoints 0.25 and 0.75, giving 0.5.
		for(double x=x1; x <= x2 - dx/2; x+=dx)
			I += f.apply(x+dx/2) * dx;
		return I;
	}
	public static double integrate2(Function<double[], Double> f, double x1, double x2, double y1, Function<Double, Double> y2, int STEPS)
	{
		// Each x slice is split into STEPS y slices of its own height, from y1 up to y2 at the
		// slice midpoint; f receives {x, y}.
		double dx = (x2-x1)/STEPS;
		double I = 0,I1 = 0;
		for(double x=x1; x <= x2 - dx/2; x+=dx)
		{
			double ymax = y2.apply(x+dx/2);
			double dy = (ymax - y1) / STEPS;
			I1 = 0;
			for(double y=y1; y <= ymax - dy/2; y+=dy)
				I1 += f.apply(new double[] {x+dx/2,y+dy/2}) * dy;
			I += I1 * dx;
		}
		return I;
	}
	
	/////////////////////////////
	// Calculate mean
	/////////////////////////////
	public static double mean(double... m)
	{
		double sum = 0;
		for(int i=0;i<m.length;i++)
			sum += m[i];
		// Empty input gives 0/0, which is NaN.
		return sum/m.length;
	}

	/////////////////////////////////////////////////////
	// Standard deviation
	/////////////////////////////////////////////////////
	public static double std(double... m) 
	{
		double R = 0;
		int N = m.length;
		double mean = mean(m);
		for(int i=0; i<N; i++)
			R += Math.pow(m[i]-mean, 2);
		// Sample deviation with N-1, so a single value gives NaN.
		R = Math.sqrt(R/(N-1));
		return R;		
	}
	
	///////////////////////
	// Median
	///////////////////////
	public static double dataMedian(double... m)
	{
		// Sorting a copy keeps the caller's order; even lengths average the two middle values,
		// e.g. {3,1,2,4} gives 2.5.
		double r[] = new double[m.length];
   	    for(int i=0;i<m.length;i++)
 	       r[i] = m[i];
   	   	Arrays.sort(r);
    	int middle = r.length/2;
    	if (r.length%2 == 1) 
        	return r[middle];
    	else
	        return (r[middle-1]+r[middle])/2;
	} 
	public static double median(double...m)	// Geometric mean of the samples
	{
		// Example: {1,4,16} has mean log equal to log 4, giving 4; a zero sample gives 0 unless a
		// negative one makes it NaN.
		return Math.exp(mean(log(m)));
	}
	
	////////////////////////////////////////////////
	// Import table from file
	////////////////////////////////////////////////
	public static double[][] matrixFromFile(String file, String separator)
	{
		double[][] R = null;
		try
		{
			TextFile f = new TextFile(file, TextFile.Mode.re);
			ArrayList<String> a = f.readFile();
			R = new double[a.size()][];
			for(int  i=0;i<a.size();i++)
			{
				// Each string from readFile becomes one row; split treats separator as a regular
				// expression, and rows may differ in length.
				String[] S = a.get(i).split(separator);
				R[i] = new double[S.length];
				for(int j=0;j<S.length;j++)
					R[i][j] = Double.parseDouble(S[j]);
			}
			return R;
		}
		catch (Exception Ex)
		{
			// A failure returns R as far as it got: null if reading failed, else earlier rows
			// filled and later rows null.
			Ex.printStackTrace();
		}
		return R;		
	}
}
