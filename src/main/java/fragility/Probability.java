/*
 * Numerical helpers over plain arrays: a tabulated log10-normal density with its normalized
 * running integral, the empirical CDF and its complement for a sample, a lognormal fit that
 * returns the median and the log standard deviation, and a draw of uniform values correlated
 * through a Cholesky factor of a given matrix.
 */
package fragility;

import java.util.Random;

import mat.Matrix;

import org.apache.commons.math3.distribution.NormalDistribution;

public class Probability {
	private static Random randGenerator = new Random();

	// returns [x,y,cumulative]
	public static double[][] truncatedLog10Norm(double mu, double sigma, int STEPS, double xmin, double xmax) {
		// STEPS must be at least 2, since the grid spacing divides by STEPS-1. The density takes
		// log10 of each x, so xmin must be positive for every value to be finite.
		double[][] R = new double[STEPS][3];
		for (int i = 0; i < STEPS; i++) {
			R[i][0] = xmin + i * (xmax - xmin) / (STEPS - 1);		
			R[i][1] = 1 / (sigma * Math.sqrt(2 * Math.PI))
					* Math.exp(-Math.pow(Math.log10(R[i][0]) - Math.log10(mu), 2) / (2 * sigma * sigma));
			// Running rectangle-rule integral of the density. The first row contributes 0, so
			// after the division below the last row is exactly 1.
			R[i][2] = i == 0 ? 0 : R[i - 1][2] + (xmax - xmin) / (STEPS - 1) * R[i][1];
		}
		for (int i = 0; i < STEPS; i++) {
			R[i][2] = R[i][2] / R[STEPS - 1][2];
		}
		return R;
	}

	public static double[] ecdf(double[] X, double[] VETT) {
		double[] R = new double[X.length];
		double N = VETT.length;
		int p = 0;

		for (int i = 0; i < X.length; i++) {
			p = 0;
			for (int j = 0; j < VETT.length; j++) {
				if (VETT[j] <= X[i]) {
					p++;
				}
			}
			// Fraction of the sample at or below X[i]. For example, VETT {1,2,3} with X[i]=2 gives
			// 2/3. An empty VETT gives 0/0, which is NaN.
			R[i] = p / N;
		}
		return R;
	}

	public static double[] eccdf(double[] X, double[] VETT) {
		double[] R = ecdf(X, VETT);
		for (int i = 0; i < R.length; i++) {
			R[i] = 1 - R[i];
		}
		return R;
	}

	public static double[] lognormDistrFIT(double[] A) {
		double sum, eta, beta;
		// eta computation
		sum = 0;
		for (int i = 0; i < A.length; i++) {
			sum += Math.log(A[i]);
		}
		eta = sum / A.length;
		// beta fitting
		sum = 0;
		for (int i = 0; i < A.length; i++) {
			sum += Math.pow(Math.log(A[i]) - eta, 2.0);
		}
		// Sample standard deviation of the logs, dividing by n-1. A single value gives 0/0, which
		// is NaN.
		beta = Math.sqrt(sum / (A.length - 1));
		// eta becomes exp of the mean log, which is the geometric mean of A.
		eta = Math.exp(eta);
		return new double[] { eta, beta };
	}

	public static double[] correlatedRand(double[][] ro) {
		NormalDistribution dist = new NormalDistribution();
		double[][] rand = new double[ro.length][1];
		for (int i = 0; i < rand.length; i++) {
			// Independent standard normals made from uniform draws through the inverse normal CDF,
			// one for each row of ro.
			rand[i][0] = dist.inverseCumulativeProbability(randGenerator.nextDouble());
		}
		Matrix R = (new Matrix(ro)).cholesky();
		Matrix X = new Matrix(rand);
		Matrix E = R.transpose().multiply(X);
		double[] randE = new double[E.rows()];
		for (int i = 0; i < randE.length; i++) {
			// Passing the correlated normals back through the normal CDF gives values in [0,1]
			// whose dependence follows ro.
			randE[i] = dist.cumulativeProbability(E.get(i, 0));
		}
		
		return randE;
	}

}
