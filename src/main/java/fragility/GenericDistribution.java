package fragility;

import java.util.Locale;
import java.util.Random;

/**
 * Tabulated distribution with X ascending and linear interpolation between points.
 */
public class GenericDistribution {

	// tabulated values, density and cumulative probability
	protected double[] X = null;
	protected double[] PDF = null;
	protected double[] CDF = null;

	/**
	 * The arrays are kept by reference. PDF need not integrate to 1.
	 */
	public GenericDistribution(double[] X, double[] PDF) {
		// data points
		this.X = X;
		// probability values
		this.PDF = PDF;
		// probability table
		CDF = new double[X.length];
		// first value is zero
		CDF[0] = 0.0;
		double max = 0.0;
		// integrate the density
		for (int i = 1; i < X.length; i++) {
			// cdf
			CDF[i] = CDF[i - 1] + (X[i] - X[i - 1]) * 0.5 * (PDF[i] + PDF[i - 1]);
			// NaN steps are ignored for the maximum. Dividing by it brings a non-decreasing CDF to
			// end at 1.
			max = Double.isNaN(Math.max(max, CDF[i])) ? max : Math.max(max, CDF[i]);
		}
		// normalize
		for (int i = 0; i < X.length; i++) {
			// cdf
			CDF[i] = CDF[i] / max;
		}
	}

	/**
	 * Tabulate X, PDF and CDF
	 */
	@Override
	public String toString() {
		String S = "";
		S += String.format(Locale.US, "%8s %8s %8s %n", "X", "PDF", "CDF");
		for (int i = 0; i < X.length; i++) {
			S += String.format(Locale.US, "%8.4f %8.4f %8.4f %n", X[i], PDF[i], CDF[i]);
		}
		return S;
	}

	/**
	 * Calculate the cumulative probability of the distribution at the given value.
	 * 
	 * @param x
	 * @return
	 */
	public double cumulativeProbability(double x) {
		return this.cdf(x);
	}

	/**
	 * Calculate the inverse cumulative probability of the distribution at the given
	 * value.
	 * 
	 * @param p
	 * @return
	 */
	public double inverseCumulativeProbability(double p) {
		return this.invCDF(p);
	}

	/**
	 * Calculate the probability density of the distribution at the given value.
	 * 
	 * @param x
	 * @return
	 */
	public double density(double x) {
		return this.pdf(x);
	}

	/**
	 * Draw a random value from the distribution
	 * 
	 * @return
	 */
	public double sample() {
		// All instances share this static Random, so seeding it makes every sample repeatable.
		return this.invCDF(randGenerator.nextDouble());
	}

	/**
	 * Random number generator
	 */
	public static Random randGenerator = new Random();

	/* Private methods */

	/**
	 * Calculate the Cumulative Density Function at x
	 * 
	 * @param x
	 * @return
	 */
	private double cdf(double x) {
		double R = x > X[X.length - 1] ? 1.0 : 0.0;
		double p = 0.0;
		double d = 0.0;
		for (int i = 1; i <= X.length - 1; i++) {
			// Values at or below X[0] return 0, values above the last X return 1.
			if ((X[i - 1] < x) && (x <= X[i])) {
				d = x - X[i - 1];
				p = (CDF[i] - CDF[i - 1]) / (X[i] - X[i - 1]);
				R = CDF[i - 1] + p * d;
				break;
			}
		}
		return R;
	}

	/**
	 * Calculate the Inverse CDF at perc
	 * 
	 * @param perc
	 * @return
	 */
	private double invCDF(double perc) {
		double R = 0.0;
		double p = 0.0;
		double d = 0.0;
		for (int i = 1; i <= X.length - 1; i++) {
			// There is no break, so the last matching interval wins. perc 0 or above 1 returns 0.
			if ((CDF[i - 1] < perc) && (perc <= CDF[i])) {
				p = (X[i] - X[i - 1]) / (CDF[i] - CDF[i - 1]);
				d = CDF[i] - perc;
				R = X[i] - d * p;
			}
		}
		return R;
	}

	/**
	 * Calculate the Probability Density Function at m
	 * 
	 * @param m
	 * @return
	 */
	private double pdf(double m) {
		double R = 0.0;
		double p = 0.0;
		double d = 0.0;
		for (int i = 1; i <= X.length - 1; i++) {
			if ((X[i - 1] < m) && (m <= X[i])) {
				d = m - X[i - 1];
				p = (PDF[i] - PDF[i - 1]) / (X[i] - X[i - 1]);
				R = PDF[i - 1] + p * d;
				break;
			}
		}
		return R;
	}

}; // end of class
