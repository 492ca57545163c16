package model;

import fragility.Probability;

import java.util.Locale;

import org.apache.commons.math3.distribution.AbstractRealDistribution;

/**
 * Sezione elastica a membrana e piastra per gli elementi shell (OpenSees
 * {@code ElasticMembranePlateSection}), con le resistenze della muratura usate nelle verifiche.
 */
public class ElasticMembranePlateSection extends Materiale {
	// coefficiente di Poisson della muratura
	private static final double nu = 0.25;
	// modulo elastico, spessore, resistenza a compressione e a trazione, resistenza a taglio [N/mm2, mm]
	public double E, t, fc, ft, tau0;

	/**
	 * @param tag identificativo della sezione
	 * @param E modulo elastico [N/mm2]
	 * @param t spessore [mm]
	 * @param gamma peso per unit&agrave; di volume [N/mm3] (0 per le aperture)
	 * @param fc resistenza a compressione [N/mm2]
	 * @param ft resistenza a trazione [N/mm2]
	 * @param tau0 resistenza a taglio in assenza di compressione [N/mm2]
	 */
	public ElasticMembranePlateSection(int tag, double E, double t, double gamma, double fc, double ft, double tau0) {
		this.tag = tag;
		this.E = E;
		this.t = t;
		this.gamma = gamma;
		this.fc = fc;
		this.ft = ft;
		this.tau0 = tau0;
	}

	/**
	 * Estrae un materiale dalle distribuzioni. Con la matrice di correlazione (4x4, nell'ordine E,
	 * fc, ft, tau0) le quattro propriet&agrave; meccaniche sono estratte insieme; t e gamma sono
	 * sempre indipendenti. Con {@code correlation == null} le estrazioni sono indipendenti.
	 */
	public static ElasticMembranePlateSection sampleMaterial(int tag, AbstractRealDistribution E, AbstractRealDistribution t, AbstractRealDistribution gamma,
			AbstractRealDistribution fc, AbstractRealDistribution ft, AbstractRealDistribution tau0, double[][] correlation) {
		if (correlation == null)
			return new ElasticMembranePlateSection(tag, E.sample(), t.sample(), gamma.sample(), fc.sample(), ft.sample(), tau0.sample());
		double[] u = Probability.correlatedRand(correlation);
		return new ElasticMembranePlateSection(tag, E.inverseCumulativeProbability(u[0]), t.sample(), gamma.sample(), fc.inverseCumulativeProbability(u[1]),
				ft.inverseCumulativeProbability(u[2]), tau0.inverseCumulativeProbability(u[3]));
	}

	public double getT() {
		return t;
	}

	/**
	 * Definizione OpenSees: {@code section ElasticMembranePlateSection tag E nu h rho}, con la
	 * massa per unit&agrave; di volume ricavata da gamma.
	 */
	@Override
	public String toString() {
		return String.format(Locale.US, "section ElasticMembranePlateSection %d %g %g %g %g", tag, E, nu, t, gamma / 9806.0);
	}
}
