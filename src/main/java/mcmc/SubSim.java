/*
 * Estimates by subset simulation the probability that a FailureInterface response exceeds a target
 * level. Start samples a first level from an MCS sampler built on pdf and ranks it by response. It
 * then repeatedly grows MMA chains from the top P_LEVEL share above an intermediate threshold,
 * until enough samples of one level pass the target. Sorted responses per level accumulate in G,
 * which backlink turns into Y and PY, so it must run after Start. Np0 chains times Ns states must
 * equal N_SAMPLE_LVL for every level to be filled.
 */
package mcmc;

import files.TextFile;

import java.util.ArrayList;
import java.util.Random;

import mat.Operations;

import mcs.MCS;

import org.apache.commons.math3.distribution.AbstractRealDistribution;
import org.apache.commons.math3.distribution.LogNormalDistribution;

import util.Utilities;

public class SubSim
{
	// Public vars
	public int SAMPLES_PERFORMED;
	/**
	 * True makes MMA retry each step until the candidate passes the threshold; false repeats the
	 * previous state instead.
	 */
	public boolean MMADR = false;
	public int N_SAMPLE_LVL = 500;
	public double P_LEVEL = 0.1; 
	public double[] Y = null;
	public double[] PY = null;
	
	// Vars
	private FailureInterface FI = null;
	private AbstractRealDistribution[] pdf;
	private int d = 0;
	/**
	 * Response arrays per level, sorted largest first.
	 */
	private ArrayList<double[]> G = new ArrayList<double[]>();
	private double Yf = 0, PYf=0; 
	
	// Constructor
	public SubSim(FailureInterface FI, AbstractRealDistribution[] pdf)
	{
		this.FI = FI;
		this.pdf = pdf;
		this.d = pdf.length;
	}
	
	// Start
	public void Start(double YF)
	{
		int j=0;
		double pLevel = P_LEVEL;
		int[] Nf =  new int[1];
		// Defaults give 50 chains of 10 states, refilling 500 samples per level.
		int Np0 = (int) Math.round(N_SAMPLE_LVL * pLevel);
		int Ns = (int) Math.round(1 / pLevel);
		ArrayList<Object> teta_j = new ArrayList<Object>();
		double[] b = new double[] {0};
		double[] PF_i = new double[] {0};
		int[] indOrder = null;
		MCS mcs1 = new MCS(pdf, null);
		double Pf = Double.NaN;
		
		//////////////////////////////////////
		// Simulacija na nulom nivou
		//////////////////////////////////////
		double[][] x= new double[N_SAMPLE_LVL][d];
		for(int i=0;i<N_SAMPLE_LVL;i++)
			x[i] = mcs1.nextThetaRealization();
		G.clear();
		double[] g = new double[N_SAMPLE_LVL];
		for(int i=0;i<N_SAMPLE_LVL;i++) 
			g[i] = FI.calculateY(x[i]);	
		// x is reordered by the same permutation, so row k matches g[k] and the first Np0 rows
		// later seed chains.
		indOrder = Operations.sort(g, Operations.Order.Decreasing);
		Operations.sort(x, indOrder);
		
		// g is sorted decreasing: midpoint of the sorted values at positions Np0-1 and Np0, which are
		// 49 and 50 for 500 samples.
		b[0] = 0.5 * (g[Np0-1] + g[Np0]);
		for(int i=0;i<N_SAMPLE_LVL; i++)
			if (g[i] > YF)
				Nf[j]++;
		System.out.println("Step 0 (DCS) -> Nf: " + Nf[j] + "  -  Pf,l: " + String.format("%1.0e", Math.pow(pLevel, j))
				+ "  -  COV: " + MCS.cov(pLevel, N_SAMPLE_LVL));
		
		/////////////////////////////////////
		// Simulacija na i > 0
		/////////////////////////////////////
		teta_j.add(x);
		G.add(g);
		double[][][] teta = null;
		while(true)
		{
			if (Nf[j] / (double)N_SAMPLE_LVL >= pLevel)
			{	
				// Example: j=2 with Nf 80 gives 0.01 * 0.16 = 0.0016. Each chain reuses its seed,
				// so each level adds N*(1-p) new samples: 500 + 450*2 = 1400.
				Pf = Math.pow(pLevel, j) * (Nf[j] / (double)N_SAMPLE_LVL);
				PYf = Pf;
				Yf = YF;
				SAMPLES_PERFORMED = (int) Math.round(N_SAMPLE_LVL + N_SAMPLE_LVL*(1-pLevel)*j);
				break;
			}

			// The first pass reuses the single slots of b and PF_i, later passes append one; with
			// distinct responses exactly Np0 exceed the cut, giving 0.1.
			if (++j == 1)									// Korak (i+1)
			{
				b[0] = 0.5 * (g[Np0-1] + g[Np0]);
				PF_i[j-1] = 0;
				for(int i=0;i<N_SAMPLE_LVL; i++)
					if (g[i] > b[0])
						PF_i[j-1]++;
				PF_i[j-1]/=N_SAMPLE_LVL;
			}
			else									// Korak (j+1)
			{
				b = Operations.addInQueue(b, 0.5 * (g[Np0-1] + g[Np0]));
				PF_i = Operations.addInQueue(PF_i, 0);
				for(int i=0;i<N_SAMPLE_LVL; i++)
					if (g[i] > b[j-1])
						PF_i[j-1]++;
				PF_i[j-1] /= N_SAMPLE_LVL;
			}
			
			teta = new double[Np0][Ns][d];
			// Each top sample of the previous level starts a chain held above b[j-1]; the chains
			// are then laid end to end in x.
			for(int k=0;k<Np0;k++)
				teta[k] = MMA(Ns, pdf, ((double[][])teta_j.get(j-1))[k], FI, b[j-1], MMADR);	
			x = new double[N_SAMPLE_LVL][d];
			int t=0;
			for(int k=0;k<Np0;k++)
				for(int i=0;i<Ns;i++)
					x[t++] = teta[k][i];
			g = new double[N_SAMPLE_LVL];
			
			Nf = Operations.addInQueue(Nf, 0);
			for(int i=0; i<N_SAMPLE_LVL; i++)
				g[i] = FI.calculateY(x[i]);
			// Sorting x leaves teta in chain order, which the cov call needs.
			indOrder = Operations.sort(g, Operations.Order.Decreasing);
			Operations.sort(x, indOrder);
			teta_j.add(x);
			G.add(g);
			for(int i=0;i<N_SAMPLE_LVL; i++)
				if (g[i] > YF)
					Nf[j]++;
			Pf = Math.pow(pLevel, j) * (Nf[j] / (double)N_SAMPLE_LVL);
			System.out.println("Step " + j + " (MAA) -> Nf: " + Nf[j] + "  -  Pf,l: " + String.format("%2.1f", PF_i[j-1])
					+ "  -  COV: " + cov(pLevel, teta, FI, 0.5 * (g[Np0-1] + g[Np0])));
		}
		System.out.println("Probability of failure: " +Pf);
		
		////
		// Export to file
		////
		TextFile f = new TextFile("sim.txt", TextFile.Mode.wt);
		ArrayList<String> c = new ArrayList<>();
		for(int i=0;i<teta_j.size(); i++)
		{
			x = (double[][]) teta_j.get(i);
			for(int k=0; k<x.length; k++)
				c.add( Double.toString( x[k][0] ));
			c.add("NaN");
		}
		f.writeFile(c);
		
		Utilities.display(PF_i);
	}
	
	/////////////////////////////////////////////////////////////
	// Metropolis-Hastings algoritam
	/////////////////////////////////////////////////////////////
	public double[][] MMA(int N, AbstractRealDistribution[] pdf, double[] theta_1, FailureInterface FI, double treshold, boolean MMADR)
	{
		int d = theta_1.length;
		double[][] theta = new double[N][d];
		// The seed is state 0, so only N-1 states are new.
		theta[0] =  theta_1;
		double[] xi = null;
		int accepted = 0;
		for(int i=1;i<N;i++)
		{	
			xi = new double[d];
			if (!MMADR)
			{
				for(int k=0;k<d;k++)
				{
					AbstractRealDistribution S = distrS(theta[i-1][k]);
					xi[k] = S.inverseCumulativeProbability(randGenerator.nextDouble());
					// Proposal densities are included because the lognormal proposal is not
					// symmetric; a rejected component keeps its old value.
					double r = (pdf[k].density(xi[k]) * distrS(xi[k]).density(theta[i-1][k]) ) / ( pdf[k].density(theta[i-1][k]) * S.density(xi[k]) );
					if (randGenerator.nextDouble() < Math.min(r, 1))
					{
						accepted++;
					}
					else 
						xi[k] = theta[i-1][k];					
				}
				if (FI.calculateY(xi) > treshold)
					theta[i] = xi;
				else
					theta[i] = theta[i-1];
			}
			else
			{
				// Each component is redrawn until accepted, and the whole candidate until
				// checkFailure holds, so every stored state lies past the threshold.
				while(true)
				{	
					// Metropolis-Hastings
					for(int k=0;k<d;k++)
					{
						AbstractRealDistribution S = distrS(theta[i-1][k]);
						double r;
						while (true)
						{						
							xi[k] = S.inverseCumulativeProbability(randGenerator.nextDouble());
							r = (pdf[k].density(xi[k])) / ( pdf[k].density(theta[i-1][k]));
							if (randGenerator.nextDouble() < Math.min(r, 1))
								break;
						}
					}
					// Odlučivanje (MMADR poboljšanje)
					if (FI.checkFailure(xi, treshold))
					{
						theta[i] = xi;
						break;
					}	
				}	
			}	
			
		}
		return theta;
	}
	
	// Calculate Pf and Y for each level
	public void backlink()
	{
		int D = 9;
		double[][] Y_matr = new double[D] [G.size()];
		double[][] PY_matr = new double[D] [G.size()];
		for(int i=0;i<G.size();i++)
		{
			for(int j=0;j<D;j++)
			{
				// nc gives positions 450, 400 down to 50 for the defaults; the share above nc is
				// P_LEVEL*(9-j), times P_LEVEL^i for lower levels, so level 0, j=0 gives 0.9.
				int nc = (int) Math.round(N_SAMPLE_LVL*P_LEVEL*(D-j));
				Y_matr[j][i] = 0.5 * (G.get(i)[nc-1] + G.get(i)[nc]);	
				PY_matr[j][i] = Math.pow(P_LEVEL, i+1) * (D-j);
			}
		}
		// Column order lists the nine values of level 0 first, then level 1.
		Y = Operations.reshape(Y_matr,true);
		PY = Operations.reshape(PY_matr, true);
	}

	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Helper metode
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static Random randGenerator = new Random(System.currentTimeMillis());
	// Lognormalna distribucija
	private static AbstractRealDistribution distrS(double param)
	{
		// Median equals param, so param must be positive.
		return new LogNormalDistribution(Math.log(param), 0.125);
	}
	
	// Coefficient of variance
	private static double cov(double Pf, double[][][] chains, FailureInterface FI, double Yf)
	{
		int lag;
		int Ns = chains[0].length;
		int Nc = chains.length;
		int N = Ns*Nc;
		double R0 = Pf * (1-Pf);
		double COV=0.0;
		// Sums lagged correlations weighted by the share of pairs left at each lag, then forms
		// sqrt((1-P)/(N P)(1+2 sum)).
		for(lag=1; lag<=(Ns-1); lag++)
			COV+=( 1-(lag*Nc)/(double)N )*(R_lag(Pf, chains, lag, FI, Yf)/R0);
		COV =  Math.sqrt( (1-Pf)/(N*Pf)*(1+2*COV) );	
		return COV;
	}
	private static double R_lag(double Pf,double[][][] chains, int lag, FailureInterface FI, double Yf)
	{
		double R = 0;
		int N = 0;
		int Ns = chains[0].length;
		int Nc = chains.length;
		N = Ns*Nc;
		// Averages indicator products over all pairs lag apart in each chain, then subtracts Pf
		// squared.
		for(int l=0; l<(Ns-lag); l++)
			for(int j=0;j<=(Nc-1);j++)
				R+=( (FI.calculateY(chains[j][l]) > Yf ? 1.0 : 0.0)*(FI.calculateY(chains[j][l+lag]) > Yf ? 1.0 : 0.0) ); 
		R/=(N-lag*Nc);
		R-=Math.pow(Pf, 2);
		return R;
	}
}
