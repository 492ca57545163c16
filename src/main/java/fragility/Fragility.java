package fragility;

import java.io.PrintStream;
import java.util.Locale;

import org.apache.commons.math3.distribution.LogNormalDistribution;

/*
 * This class creates a lognormal fragility function fitted to intensity
 * measure data
 * */

public class Fragility {

	/*
	 * ###########################################################################
	 * Fields
	 * #########################################################################
	 */

	boolean robust = false;

	/**
	 * FragMinus and FragPlus are set only by the Nsim constructor, which also sets robust. Every
	 * method that reads them checks robust first.
	 */
	LogNormalDistribution FragMean = null;
	LogNormalDistribution FragMinus = null;
	LogNormalDistribution FragPlus = null;

	// number of non-positive intensity measure values
	int Nzeros = 0;
	// total number of intensity measure values
	int Ndata = 1;

	/*
	 * ###########################################################################
	 * Constructors
	 * #########################################################################
	 */

	public Fragility(double[] IM, int Nsim) {
		// Ndata counts every input. NaN and +infinity are dropped from the fit but not counted in
		// Nzeros, so they still raise the continuous share beta.
		Ndata = IM.length;
		robust = true;
		double[] IMout = cleanIM(IM);
		GenericDistribution pBeta = pBeta(IMout);
		GenericDistribution pEta = pEtaDatoBeta(IMout, pBeta.sample());

		double[] MEDIANE = new double[Nsim];
		double[] STD = new double[Nsim];

		// Each draw takes a dispersion first, then a median conditioned on that dispersion.
		for (int i = 0; i < Nsim; i++) {
			STD[i] = pBeta.sample();
			pEta = pEtaDatoBeta(IMout, STD[i]);
			MEDIANE[i] = pEta.sample();
		}

		// create fragility curve
		FragMean = new LogNormalDistribution(Math.log(lognormDistrFIT(MEDIANE)[0]), lognormDistrFIT(STD)[0]);
		// The bounds scale the median by 1 ∓ the log-std of the sampled medians: median 0.3 with
		// 0.1 gives 0.27 and 0.33. The lower bound needs a log-std below 1.
		FragMinus = new LogNormalDistribution(
				Math.log(lognormDistrFIT(MEDIANE)[0] - lognormDistrFIT(MEDIANE)[1] * lognormDistrFIT(MEDIANE)[0]),
				lognormDistrFIT(STD)[0]);
		FragPlus = new LogNormalDistribution(
				Math.log(lognormDistrFIT(MEDIANE)[0] + lognormDistrFIT(MEDIANE)[1] * lognormDistrFIT(MEDIANE)[0]),
				lognormDistrFIT(STD)[0]);
	}

	/**
	 * Fit to a log-normal distribution
	 * 
	 * @param IM
	 */
	public Fragility(double[] IM) {
		// Only positive finite values are fitted. The n-1 divisor needs at least two of them.
		Ndata = IM.length;
		double[] IMout = cleanIM(IM);
		// fit a log-normal distribution
		double[] xi = lognormDistrFIT(IMout);
		// parameters
		double etaData = xi[0];
		double betaData = xi[1];
		// create fragility function
		FragMean = new LogNormalDistribution(Math.log(etaData), betaData);
	}

	/**
	 * Create a fragility function with a given median and beta
	 * 
	 * @param median
	 * @param logSTD
	 */
	public Fragility(double median, double logSTD) {
		// median must be positive. LogNormalDistribution rejects a non-positive logSTD.
		FragMean = new LogNormalDistribution(Math.log(median), logSTD);
	}

	/*
	 * ###########################################################################
	 * Methods
	 * #########################################################################
	 */

	/**
	 * Cumulative density at a given value
	 * 
	 * @param x
	 * @return
	 */
	public double cumulativeProbability(double x) {
		return this.cdf(FragMean, x);
	}

	/**
	 * Inverse cumulative density at a given value
	 * 
	 * @param p
	 * @return
	 */
	public double inverseCumulativeProbability(double p) {
		return this.invcdf(FragMean, p);
	}

	/**
	 * Probability density at a given value
	 * 
	 * @param x
	 * @return
	 */
	public double density(double x) {
		return FragMean.density(x);
	}

	/**
	 * Report the fragility function to a file, or to standard output if file is
	 * null
	 * 
	 * @param X
	 * @param file
	 */
	public void print(double[] X, String file) {
		PrintStream out = null;
		try {
			if (file == null) {
				out = System.out;
			} else {
				out = new PrintStream(file);
			}

			String S = "";
			for (int i = 0; i < X.length; i++) {
				if (!robust) {
					S += String.format(Locale.US, "%8.4f %8.4f %n", X[i], cdf(FragMean, X[i]));
				} else {
					S += String.format(Locale.US, "%8.4f %8.4f %8.4f %8.4f %n", X[i], cdf(FragMinus, X[i]),
							cdf(FragMean, X[i]), cdf(FragPlus, X[i]));
				}
			}
			out.print(S);
			if (out != System.out) out.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (out != null && out != System.out) {
				out.close();
			}
		}
	}

	/**
	 * Calculate FC
	 * 
	 * @param k
	 * @return
	 */
	public double FC(double k) {
		double B = this.getDCFC_beta();
		// FC(k) = median·exp(-k·B²/2). Median 0.5, B 0.4, k 2 gives 0.5·exp(-0.16) ≈ 0.426.
		return this.getMedian() * Math.exp(-0.5 * k * (B * B));
	}

	/**
	 * Upper FC (lognormal distribution only)
	 * 
	 * @param k
	 * @return
	 */
	public double FCu(double k) {
		double Bu = 0.0;
		if (robust) {
			Bu = this.getDCFC_betaU();
		}
		return robust ? (this.FC(k) * Math.exp(-0.5 * k * (Bu * Bu))) : Double.NaN;
	}

	/**
	 * Dispersion from the 16th and 84th percentiles (assumes a lognormal
	 * distribution). Not meaningful if the object is not lognormal.
	 * 
	 * @return
	 */
	public double getDCFC_beta() {
		try {
			// The 16th and 84th percentiles sit at ∓1 sigma in log space, so half their log ratio
			// is the shape. This uses FragMean directly and ignores the share of zeros.
			return 0.5
					* Math.log(FragMean.inverseCumulativeProbability(.84) / FragMean.inverseCumulativeProbability(.16));
		} catch (Exception ex) {
			return Double.NaN;
		}
	}

	/**
	 * First-order estimate of DCFC upper confidence interval (lognormal
	 * distribution only)
	 * 
	 * @return
	 */
	public double getDCFC_betaU() {
		// getScale is the log median, so this is half the difference of the upper and lower log
		// medians.
		return robust ? 0.5 * Math.log(Math.exp(FragPlus.getScale()) / Math.exp(FragMinus.getScale())) : Double.NaN;
	}

	/**
	 * Get median
	 * 
	 * @return
	 */
	public double getMedian() {
		// This goes through the zero-adjusted invcdf. With 20% zeros it returns the continuous
		// quantile at (0.5-0.2)/0.8 = 0.375.
		return this.invcdf(FragMean, 0.5);
	}

	/**
	 * Get log-standard deviation
	 * 
	 * @return
	 */
	public double getLogStd() {
		return FragMean.getShape();
	}

	/**
	 * Get a matrix of fragility function values
	 * 
	 * @param X
	 * @return
	 */
	public double[][] getFragilities(double[] X) {
		double[][] R = null;
		if (robust) {
			R = new double[X.length][4];
			for (int i = 0; i < X.length; i++) {
				R[i][0] = X[i];
				R[i][1] = this.cdf(FragMinus, X[i]);
				R[i][2] = this.cdf(FragMean, X[i]);
				R[i][3] = this.cdf(FragPlus, X[i]);
			}
			return R;
		} else {
			R = new double[X.length][2];
			for (int i = 0; i < X.length; i++) {
				R[i][0] = X[i];
				R[i][1] = this.cdf(FragMean, X[i]);
			}
			return R;
		}
	}

	/**
	 * Calculate cdf of a discrete lognormal distribution
	 * 
	 * @param x
	 * @return
	 */
	private double cdf(LogNormalDistribution d, double x) {
		// Mixed distribution with mass alpha at zero and the lognormal scaled by beta. Ndata 10
		// and Nzeros 2 give 0.2 + 0.8·F(x).
		double alpha = (double) Nzeros / Ndata;
		double beta = (double) (Ndata - Nzeros) / Ndata;
		// transform from the continuous to the discrete distribution
		// discrete = continuous * beta + alpha;
		return d.cumulativeProbability(x) * beta + 1.0 * alpha;
	}

	/**
	 * Calculate cdf of a discrete lognormal distribution
	 * 
	 * @param x
	 * @return
	 */
	private double pdf(LogNormalDistribution d, double x) {
		double alpha = (double) Nzeros / Ndata;
		double beta = (double) (Ndata - Nzeros) / Ndata;
		// transform from the continuous to the discrete distribution
		// discrete = continuous * beta + alpha;
		return d.cumulativeProbability(x) * beta + 1.0 * alpha;
	}

	/**
	 * Inverse cdf of a discrete lognormal distribution
	 * 
	 * @param p
	 * @return
	 */
	private double invcdf(LogNormalDistribution d, double p) {
		double alpha = (double) Nzeros / Ndata;
		double beta = (double) (Ndata - Nzeros) / Ndata;
		// transform uniform variate
		// continuous = (discrete - alpha)/beta
		double pmod = (p - alpha) / beta;
		// pmod cannot be less than zero
		pmod = pmod <= 0.0 ? 0.0 : pmod;
		return d.inverseCumulativeProbability(pmod);
	}

	/**
	 * Unnormalised density of the median given beta: normal in log eta with standard deviation
	 * beta/√n, on 10000 points from 0.0001 to about ten times the fitted median.
	 */
	private GenericDistribution pEtaDatoBeta(double[] IM, double beta) {
		double[] xi = this.lognormDistrFIT(IM);
		int n = IM.length;
		double[] eta = new double[10000];
		double[] p = new double[10000];
		for (int i = 0; i < p.length; i++) {
			eta[i] = 0.0001 + i * (10 * xi[0] / 10000);
			p[i] = Math.sqrt(n / (2.0 * Math.PI * beta * beta))
					* Math.exp(-n * Math.pow(Math.log(eta[i]) - Math.log(xi[0]), 2.0) / (2.0 * beta * beta));
		}
		return new GenericDistribution(eta, p);
	}

	/**
	 * Unnormalised density beta^-(n+1)·exp(-S/(2beta²)) on a grid 0.0001, 0.0011, … up to about
	 * 10. GenericDistribution does the normalising.
	 */
	private GenericDistribution pBeta(double[] IM) {
		int n = IM.length;
		double[] beta = new double[10000];
		double[] p = new double[10000];
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < p.length; i++) {
			beta[i] = 0.0001 + i * 0.001;
			// log of the density: beta^-(n+1) alone overflows from about 77 data on
			p[i] = -(n + 1) * Math.log(beta[i]) - (this.nessequadro(IM) / (2 * Math.pow(beta[i], 2)));
			max = Math.max(max, p[i]);
		}
		for (int i = 0; i < p.length; i++)
			p[i] = Math.exp(p[i] - max);
		return new GenericDistribution(beta, p);
	}

	/**
	 * Sum of squared deviations of log IM from their mean.
	 */
	private double nessequadro(double[] IM) {
		double[] logIM = new double[IM.length];
		double R = 0;
		double etaLog = 0;
		for (int i = 0; i < IM.length; i++) {
			logIM[i] = Math.log(IM[i]);
			etaLog = etaLog + logIM[i];
		}
		etaLog = etaLog / IM.length;
		for (int i = 0; i < IM.length; i++) {
			R = R + Math.pow(logIM[i] - etaLog, 2);
		}
		return R;
	}

	/**
	 * Fit a lognormal distribution to data
	 * 
	 * @param A
	 * @return array of doubles{eta, beta}
	 */
	private double[] lognormDistrFIT(double[] A) {
		double sum = 0;
		// calculate eta
		for (int i = 0; i < A.length; i++) {
			sum = sum + Math.log(A[i]);
		}
		double eta = sum / A.length;

		// re-initialize sum
		sum = 0;
		// calculate sigma
		for (int i = 0; i < A.length; i++) {
			sum = sum + Math.pow((Math.log(A[i]) - eta), 2);
		}
		// Sample standard deviation with divisor n-1, so a single value gives 0/0 = NaN.
		double beta = Math.sqrt(sum / (A.length - 1));

		// return exp(\eta_\lnIM) and \beta_\lnIM
		eta = Math.exp(eta);
		return new double[] { eta, beta };
	}

	/**
	 * Return a copy of the input Intensity Measure variable without the invalid
	 * (non-positive, NaN or infinite) values. Updates the field value Nzeros
	 * 
	 * @param IMin
	 * @return
	 */
	private double[] cleanIM(double[] IMin) {

		// count valid points
		int nOut = 0;
		// Reset so that repeated calls do not accumulate.
		Nzeros = 0;
		boolean[] buoni = new boolean[IMin.length];
		for (int i = 0; i < IMin.length; i++) {
			// Counted apart from the validity test, so -infinity is counted as a zero.
			if (IMin[i] <= 0) {
				Nzeros++;
			}
			if (!Double.isNaN(IMin[i]) && !Double.isInfinite(IMin[i]) && IMin[i] > 0) {
				nOut++;
				buoni[i] = true;
			} else {
				buoni[i] = false;
			}
		}

		// populate new array with valid elements
		double[] IMout = new double[nOut];
		int t = 0;
		for (int i = 0; i < IMin.length; i++) {
			if (buoni[i]) {
				IMout[t++] = IMin[i];
			}
		}
		return IMout;
	}

}; // end of class
