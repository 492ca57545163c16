package mcs;

import org.apache.commons.math3.distribution.AbstractRealDistribution;

/**
 * Simulazione Monte Carlo diretta: ogni realizzazione estrae un valore da ciascuna distribuzione.
 * Direct Monte Carlo sampling: each realization draws one value of each distribution.
 */
public class MCS
{
	// Vars
	private AbstractRealDistribution[] pdf;
	
	/**
	 * Le variabili sono indipendenti; ogni estrazione usa il generatore della propria distribuzione.
	 * 
	 * @param pdf distribuzioni delle variabili aleatorie / distributions of the random variables
	 * @param corr matrice di correlazione, non usata (SubSim passa null: variabili indipendenti)
	 */
	public MCS(AbstractRealDistribution[] pdf, double[][] corr)
	{
		this.pdf = pdf;
	}
	
	/**
	 * Una realizzazione del vettore theta / one realization of the vector theta
	 * 
	 * @return un valore per ciascuna distribuzione, nell'ordine di pdf
	 */
	public double[] nextThetaRealization()
	{
		double[] theta = new double[pdf.length];
		for(int k=0;k<pdf.length;k++)
			theta[k] = pdf[k].sample();
		return theta;
	}
	
	/**
	 * Coefficiente di variazione della stima Monte Carlo di una probabilità p con N campioni.
	 * Coefficient of variation of the Monte Carlo estimate of a probability p from N samples.
	 * 
	 * @param p probabilità stimata / estimated probability
	 * @param N numero di campioni / number of samples
	 * @return sqrt((1-p)/(N p))
	 */
	public static double cov(double p, int N)
	{
		return Math.sqrt((1 - p) / (N * p));
	}
}
