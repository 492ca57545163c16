package results;

import java.io.Serializable;

import mat.Operations;

/**
 * IHC
 * 
 * Intensity-Hazard Curve (IHC) Classe usata per memorizzare all'interno di un
 * oggetto una curva di fragilità.
 */
public class IHC implements Serializable {

	// Dati
	private double[] IM = null;
	private double[] Y = null;

	// Parametri
	public String name = "";

	/**
	 * COSTRUTTORE:
	 * 
	 * @param name_
	 */
	public IHC(String name_) {
		name = name_;
	}

	/**
	 * Aggiunge dinamicamente i vari passi della NLTH fatta tappa-tappa.
	 * 
	 * @param im
	 * @param y
	 */
	public void addStep(double im, double y) {

		// Se già ho inserito degli steps, devo farlo in modo dinamico,
		// allungando l'array...
		if (this.IM != null) {
			// faccio un backup:
			int old_steps = getStepsNum();
			// Each step copies both arrays into ones a slot longer, so IM and Y always share
			// length and keep the order of addition.
			double[] IM2 = new double[old_steps + 1];
			double[] Y2 = new double[old_steps + 1];
			for (int i = 0; i < old_steps; i++) {
				IM2[i] = IM[i];
				Y2[i] = Y[i];
			}
			// Aggiungo l'ultimo punto:
			IM2[old_steps] = im;
			Y2[old_steps] = y;
			// reinizializzo i due array:
			IM = IM2;
			Y = Y2;

		} else {
			IM = new double[] { im };
			Y = new double[] { y };
		}
	}

	/**
	 * Returns NaN when no step has been added.
	 */
	public double getIMmax() {
		double R = Double.NaN;
		if (IM != null) {
			R = Operations.max(IM);
		}
		return R;
	}

	/**
	 * Returns 0 when no step has been added, so an empty curve counts as not having reached 1.
	 */
	public double getYmax() {
		double R = 0;
		if (Y != null) {
			R = Operations.max(Y);
		}
		return R;
	}

	/**
	 * Interpolo la curva e ottengo Y[im] = y
	 * 
	 * @param im
	 * @return
	 */
	public double getY_at(double im) {
		return Operations.interp1Sorted(IM, Y, im);
	}

	/**
	 * Interpolo la curva e ottengo IM[y] = im
	 * 
	 * @param y
	 * @return
	 */
	public double getIM_at(double y) {
		// Y is the abscissa here and IM the ordinate.
		return Operations.interp1Sorted(Y, IM, y);
	}

	public int getStepsNum() {
		int R = 0;
		if (IM != null) {
			R = IM.length;
		}
		return R;
	}

	/**
	 * The backing array is returned, so writing into it changes the curve.
	 */
	public double[] getIM() {
		return IM;
	}

	public double[] getY() {
		return Y;
	}

	/**
	 * Each row is {y, im}, Y first, the reverse of the argument order of addStep.
	 */
	public double[][] getIHC() {
		double[][] R = new double[this.getStepsNum()][2];
		for (int i = 0; i < this.getStepsNum(); i++) {
			R[i][0] = Y[i];
			R[i][1] = IM[i];
		}
		return R;
	}

}
