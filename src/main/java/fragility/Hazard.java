package fragility;

import java.util.Locale;

import mat.Operations;

public class Hazard {

	// hazard curve: intensity measures and annual rates of exceedence
	double[] IM = null;
	double[] lamb = null;

	/**
	 * The arrays are stored as given, and getIM and getLamb return them, so changes to them show
	 * through.
	 */
	public Hazard(double[] IM, double[] lamb) {
		this.IM = IM;
		this.lamb = lamb;
	}

	public Hazard(double[][] haz) {
		IM = new double[haz.length];
		lamb = new double[haz.length];
		for (int i = 0; i < haz.length; i++) {
			IM[i] = haz[i][0];
			lamb[i] = haz[i][1];
		}
	}

	/**
	 * Calculate the mean annual rate of exceedence by integrating the fragility
	 * function over the hazard curve
	 * 
	 * @param F
	 * @return
	 */
	public double MARE(Fragility F) {
		double R = 0.0;
		double dr = 0.0;
		double f = 0.0;
		double x = 0.0;
		double dh = 0.0;
		// The step is a thousandth of the median.
		double dx = F.getMedian() / 1000.0;

		do {
			x += dx;
			// Fragility at the midpoint times the absolute drop in rate over the step.
			f = F.cumulativeProbability(x - dx / 2.0);
			dh = Math.abs(this.lamb_atIM_extrap(x) - this.lamb_atIM_extrap(x - dx)) / dx;
			dr = f * dh * dx;
			R += dr;
		} while (f < 0.999999999 || (dr > 1e-9 && f > 0.999999999));
		return R;
	}

	/**
	 * Calculate the probability of exceedence in Y years
	 * 
	 * @param F
	 * @param years
	 * @return
	 */
	public double risk(Fragility F, double years) {
		// Poisson occurrence: a MARE of 0.001 over 50 years gives 1 - exp(-0.05) ≈ 0.0488.
		return 1.0 - Math.exp(-this.MARE(F) * years);
	}

	/**
	 * Calculate the IM corresponding to an annual rate of exceedence (lambda=rate)
	 * by linear interpolation
	 * 
	 * @return
	 */
	public double IM_atLamb(double l) {
		// The rates fall as IM grows, so the curve is taken in reverse to give interp1Sorted a rising X.
		int n = lamb.length;
		double[] lambUp = new double[n], IMUp = new double[n];
		for (int i = 0; i < n; i++) {
			lambUp[i] = lamb[n - 1 - i];
			IMUp[i] = IM[n - 1 - i];
		}
		return Operations.interp1Sorted(lambUp, IMUp, l);
	}

	/**
	 * Calculate the rate of exceedence corresponding to a given level of IM by
	 * linear interpolation
	 * 
	 * @param im
	 * @return
	 */
	public double lamb_atIM(double im) {
		return Operations.interp1Sorted(IM, lamb, im);
	}

	/**
	 * Calculate the rate of exceedence corresponding to any value by linear
	 * interpolation with linear extrapolation
	 * 
	 * @param im
	 * @return
	 */
	public double lamb_atIM_extrap(double im) {
		double y = 0.0;
		double[] q = null;
		// Needs at least two points. It extends the line through the first two or the last two
		// points.
		if (im < IM[0]) {
			q = Operations.linearRegression(new double[] { IM[0], IM[1] }, new double[] { lamb[0], lamb[1] });
			y = Operations.polyval1(q[0], q[1], im);
		} else if (im > IM[IM.length - 1]) {
			q = Operations.linearRegression(new double[] { IM[IM.length - 2], IM[IM.length - 1] },
					new double[] { lamb[lamb.length - 2], lamb[lamb.length - 1] });
			y = Operations.polyval1(q[0], q[1], im);
		} else {
			y = Operations.interp1Sorted(IM, lamb, im);
		}
		// Clamped at 0, so extrapolating past the curve stops adding rate and MARE can end.
		return y < 0.0 ? 0.0 : y;
	}

	/**
	 * @return the intensity measures
	 */
	public double[] getIM() {
		return IM;
	}

	/**
	 * @return the rates of exceedence
	 */
	public double[] getLamb() {
		return lamb;
	}

	/**
	 * Get a copy of the hazard curve
	 * 
	 * @return
	 */
	public double[][] getHazard() {
		double[][] R = new double[this.IM.length][2];
		for (int i = 0; i < this.IM.length; i++) {
			R[i][0] = IM[i];
			R[i][1] = lamb[i];
		}
		return R;
	}

	@Override
	public String toString() {
		String S = "";
		for (int i = 0; i < this.IM.length; i++) {
			S += String.format(Locale.US, "%s %s" + "%n", this.IM[i], this.lamb[i]);
		}
		return S;
	}

}; // end of class
