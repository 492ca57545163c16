package results;

import java.io.Serializable;

import mat.Operations;

import model.Elemento;
import model.LimitStates;
import model.Parete;

/**
 * Classe usata per memorizzare in un oggetto le curve ad un certo livello di danno di una parete.
 */
public class CurvesLSwall implements Serializable {

	// curve in termini di IM
	public IHC OVE = null;
	public IHC BEN = null;
	public IHC SOP = null;
	public IHC SIP = null;
	public IHC ENV = null;

	// --- Parameters
	public String name = ""; // es: SLC
	public LimitStates LS = null;
	public double p_ls = 1; // probabilità di superamento
	public int N_failed = 0; // N° di prove interrotte perchè non riescono a
								// raggiungere questo stato limite

	/**
	 * COSTRUTTORE:
	 * 
	 * @param ls
	 */
	public CurvesLSwall(LimitStates ls, double p_ls_) {
		this.LS = ls;
		this.name = ls.toString();
		this.p_ls = p_ls_;
		// inizializza iDA
		OVE = new IHC("OVE");
		BEN = new IHC("BEN");
		SOP = new IHC("SOP");
		SIP = new IHC("SIP");
		ENV = new IHC("ENV");
	}

	/**
	 * Aggiunge un dato punto nelle varie curve (iDAnd entsities, ENvelope, ecc)
	 * 
	 * @param elem
	 * @param im
	 */
	public void addStep(Elemento[] elem, double im) {

		double ymax = 0;
		double[] y_ove = new double[elem.length];
		double[] y_ben = new double[elem.length];
		double[] y_sop = new double[elem.length];
		double[] y_sip = new double[elem.length];
		double[] y_SLD = new double[elem.length];
		// Each element gives the last value of each result history; elements whose mat_2.gamma is
		// 0 give 0 on every curve.
		for (int i = 0; i < elem.length; i++) {
			if (elem[i].mat_2.gamma != 0) {
				// Y: massima delle deformazioni in ogni direzione
				double[] y = elem[i].giveMeResult("Ysz");
				y_ove[i] = y[y.length - 1];
				y = elem[i].giveMeResult("Ysx");
				y_ben[i] = y[y.length - 1];
				y = elem[i].giveMeResult("Ytx");
				y_sip[i] = y[y.length - 1];
				y = elem[i].giveMeResult("Yty");
				y_sop[i] = y[y.length - 1];
				// An element's envelope value is the largest of its four directional values.
				y_SLD[i] = Operations.max(new double[] { y_ove[i], y_ben[i], y_sip[i], y_sop[i] });
			} else {
				y_ove[i] = 0;
				y_ben[i] = 0;
				y_sip[i] = 0;
				y_sop[i] = 0;
				y_SLD[i] = 0;
			}
		}

		// Only SLD fills the four directional curves separately; every other limit state builds
		// the envelope alone.
		switch (LS) {
		case SLD:
			double m1 = 0;
			double m2 = 0;

			// The maximum is read before this step is added, so once a curve has reached 1 every
			// later IM repeats that maximum.
			m1 = OVE.getYmax();
			m2 = Operations.max(y_ove);
			if (m1 >= 1) {
				m2 = m1; // se la prova è già fallita, mantieni la y massima precedente
			}
			OVE.addStep(im, m2);

			m1 = BEN.getYmax();
			m2 = Operations.max(y_ben);
			if (m1 >= 1) {
				m2 = m1; // se la prova è già fallita, mantieni la y massima precedente
			}
			BEN.addStep(im, m2);

			m1 = SIP.getYmax();
			m2 = Operations.max(y_sip);
			if (m1 >= 1) {
				m2 = m1; // se la prova è già fallita, mantieni la y massima precedente
			}
			SIP.addStep(im, m2);

			m1 = SOP.getYmax();
			m2 = Operations.max(y_sop);
			if (m1 >= 1) {
				m2 = m1; // se la prova è già fallita, mantieni la y massima precedente
			}
			SOP.addStep(im, m2);

			m1 = ENV.getYmax();
			m2 = Operations.max(y_SLD);
			if (m1 >= 1) {
				m2 = m1; // se la prova è già fallita, mantieni la y massima precedente
			}
			ENV.addStep(im, m2);

			break;
		default:

			// Nrotti_prec rebuilds the count broken before this step, step by step, from the
			// envelope values and the denominators they were divided by. With N_elem 10, p_ls 0.5
			// and a first value 0.4 it is round(2) = 2; with 3 broken now, ymax = 3 / (0.5 * 8) =
			// 0.75, and a third step then rebuilds round(0.75 * 0.5 * 8) = 3.
			int N_elem = Parete.contaElementiMuratura(elem);
			int Nrotti_prec = 0;
			if (ENV.getStepsNum() > 0) {
				for (double y : ENV.getY())
					Nrotti_prec = (int) Math.round(y * p_ls * (N_elem - Nrotti_prec));
			}

			ymax = (double) Parete.contaElementiRotti(elem) / (p_ls * (N_elem - Nrotti_prec));
			ENV.addStep(im, ymax);
			// Trick! Inserisco tutte le curve uguali
			OVE = ENV;
			BEN = ENV;
			SIP = ENV;
			SOP = ENV;
		}

	}

}
