package load;

import java.io.Serializable;

import mat.Operations;

import model.Elemento;

/**
 * 
 * 
 *         Fornisce la spinta dell'acqua in funzione dei parametri di input, per le <strong>pareti sottoposte ad allagamento</strong>
 *         in programma.
 * 
 * 
 */
public class Spinta extends Carico implements Serializable
{
	/*
	 * Enum
	 */
	public static enum IMtipo
	{
		V, H, timeHistory;
	}
	
	/**
	 * Hw, V, shd and azim are indexed by the same load level. V stays null where a constructor
	 * does not fill it, and getV then returns null.
	 */
	private double[] Hw = null;// mm
	private double[] V = null;// mm/s
	private double[] shd = null;// kN/m2
	
	private double[] azim = null;// °
	private double gamma = 0;// kN/m3
	private double coeffAttrito;// []
	public boolean considerHidroStatic = true;
	public boolean considerHidroDynamic = true;
	public boolean caricaFinestre = true;
	
	public IMtipo tipo = null;
	
	/**
	 * Costruisce la spinta a partire da vettori gia' assegnati.
	 * 
	 * @param Hw
	 * @param shd
	 * @param azim
	 * @param gamma
	 * @param coeffAttr
	 */
	public Spinta(double[] Hw, double[] shd, double[] azim, double gamma, double coeffAttr)
	{
		this.Hw = Hw; // mm
		this.shd = shd; // kN/m2
		this.azim = azim; // °
		this.gamma = gamma; // kN/m3
		this.coeffAttrito = coeffAttr;
		tipo = IMtipo.H;
	}
	
	/**
	 * Calcola la spinta in funzione della altezza idrostatica equivalente, con velocita' v = a*h^b.
	 * 
	 * @param a
	 * @param b
	 * @param azimut
	 * @param gamma
	 * @param coeffAttr
	 * @param Dc
	 * @param Hlim
	 * @param dz
	 */
	public Spinta(double a, double b, double azimut, double gamma, double coeffAttr, double Dc, double Hlim, double dz)
	{
		tipo = IMtipo.H;
		
		// ceil can take the last level past Hlim: Hlim 1000 and dz 300 give 5 levels at 0, 300,
		// 600, 900 and 1200 mm. dz must be positive.
		int nStep = (int) Math.ceil(Hlim / dz);
		
		Hw = new double[nStep + 1];
		shd = new double[nStep + 1];
		azim = new double[nStep + 1];
		this.gamma = gamma;
		this.coeffAttrito = coeffAttr;
		
		for (int i = 0; i < nStep + 1; i++)
		{
			double h = i * (dz / 1000.0);// m
			// h is in metres here. Math.pow(0, 0) is 1, so with b 0 the first level already has
			// velocity a.
			double v = a * Math.pow(h, b);// m/s
			
			double gam = gamma * Math.pow(10.0, 9.0);// N/mm3
			double ro = gam / 9.806 / 1000.0;// N.s2/mm4
			double phd = Dc * ro * Math.pow(v, 2.0);
			
			Hw[i] = h * 1000.0;// mm
			// With the lines above, shd works out to Dc·gamma·1000·v²/9.806. Gamma 10, v 1 and Dc
			// 1 give about 1019.8.
			shd[i] = phd * Math.pow(10.0, -3.0);// kN/m2
			
			azim[i] = azimut;
		}
	}
	
	/**
	 * Calcola la spinta in funzione della velocita' dell'acqua, con altezza h = a*v^b.
	 * 
	 * @param a
	 * @param b
	 * @param azimut
	 * @param gamma
	 * @param coeffAttr
	 * @param Dc
	 * @param Vlim
	 * @param dv
	 * @param _tipo
	 */
	public Spinta(double a, double b, double azimut, double gamma, double coeffAttr, double Dc, double Vlim, double dv, IMtipo _tipo)
	{
		tipo = _tipo;
		
		// dv is in mm/s, so level i has velocity i·dv/1000 m/s. The height follows as a·v^b in
		// metres and is stored in mm.
		int nStep = (int) Math.ceil(Vlim / dv);
		
		Hw = new double[nStep + 1];
		V = new double[nStep + 1];
		shd = new double[nStep + 1];
		azim = new double[nStep + 1];
		this.gamma = gamma;
		this.coeffAttrito = coeffAttr;
		
		for (int i = 0; i < nStep + 1; i++)
		{
			double v = i * (dv / 1000.0);// m/s
			double h = a * Math.pow(v, b);// m
			
			double gam = gamma * Math.pow(10.0, 9.0);// N/mm3
			double ro = gam / 9.806 / 1000.0;// N.s2/mm4
			double phd = Dc * ro * Math.pow(v, 2.0);
			
			Hw[i] = h * 1000.0;// mm
			V[i] = v * 1000.0;// mm/s
			shd[i] = phd * Math.pow(10.0, -3.0);// kN/m2
			
			azim[i] = azimut;
		}
		
	}
	
	/**
	 * Calcola la spinta in funzione della propagazione idrostatica dell'acqua, con velocita' costante (modo=H) o altezza costante (modo=V).
	 * 
	 * @param azimut
	 *            : °
	 * @param gamma
	 *            : kN/m3
	 * @param coeffAttr
	 *            : []
	 * @param Dc
	 *            : []
	 * @param H_Vlim
	 *            : mm
	 * @param V_Hcost
	 *            : mm
	 * @param dh_v
	 *            : mm
	 */
	public Spinta(double azimut, double gamma, double coeffAttr, double Dc, double H_Vlim, double V_Hcost, double dh_v, IMtipo _tipo)
	{
		tipo = _tipo;
		
		int nStep = (int) Math.ceil(H_Vlim / dh_v);
		
		Hw = new double[nStep + 1];
		V = new double[nStep + 1];
		shd = new double[nStep + 1];
		azim = new double[nStep + 1];
		this.gamma = gamma;
		this.coeffAttrito = coeffAttr;
		
		// Only H and V fill the arrays; any other tipo leaves nStep + 1 zeros in every array, azim
		// included.
		if (tipo == IMtipo.H)
		{
			// In this branch V_Hcost is a velocity in mm/s; in the V branch it is a height in mm.
			// dh_v steps the other quantity.
			double v = V_Hcost / 1000.0;// m/s
			
			for (int i = 0; i < nStep + 1; i++)
			{
				double h = i * (dh_v / 1000.0);// m
				
				double gam = gamma * Math.pow(10.0, 9.0);// N/mm3
				double ro = gam / 9.806 / 1000.0;// N.s2/mm4
				double phd = Dc * ro * Math.pow(v, 2.0);
				
				Hw[i] = h * 1000.0;// mm
				V[i] = v * 1000.0;// mm/s
				shd[i] = phd * Math.pow(10.0, -3.0);// kN/m2
				
				azim[i] = azimut;
			}
		}
		else if (tipo == IMtipo.V)
		{
			double h = V_Hcost / 1000.0;// m
			
			for (int i = 0; i < nStep + 1; i++)
			{
				double v = i * (dh_v / 1000.0);// m/s
				
				double gam = gamma * Math.pow(10.0, 9.0);// N/mm3
				double ro = gam / 9.806 / 1000.0;// N.s2/mm4
				double phd = Dc * ro * Math.pow(v, 2.0);
				
				Hw[i] = h * 1000.0;// mm
				V[i] = v * 1000.0;// mm/s
				shd[i] = phd * Math.pow(10.0, -3.0);// kN/m2
				
				azim[i] = azimut;
			}
		}
		
	}
	
	public Spinta(double[][] timeHist, double gamma, double coeffAttr, double Dc, IMtipo _tipo)
	{
		this.gamma = gamma;
		this.coeffAttrito = coeffAttr;
		tipo = _tipo;
		
		// timeHist columns are 0 height, 1 velocity and 2 azimuth. shd gets one entry per row.
		this.Hw = Operations.getCol(timeHist, 0);
		this.V = Operations.getCol(timeHist, 1);
		this.azim = Operations.getCol(timeHist, 2);
		
		shd = new double[Hw.length];
		
		for (int i = 0; i < Hw.length; i++)
		{
			double gam = gamma * Math.pow(10.0, 9.0);// N/mm3
			double ro = gam / 9.806 / 1000.0;// N.s2/mm4
			// V is stored in mm/s, so it is divided by 1000 before squaring, as in the other
			// constructors.
			double phd = Dc * ro * Math.pow((V[i]) / 1000.0, 2.0);
			
			shd[i] = phd * Math.pow(10.0, -3.0);// kN/m2
		}
	}
	
	public void caricaShell(Elemento S, int lvl, double azimWall)
	{
		// An element with mat_2.gamma below 1e-7 is loaded only when caricaFinestre is set. One at
		// exactly 1e-7 is never loaded, and one at 0 is also skipped by the A check below.
		if (((S.mat_2.gamma < 0.1 * Math.pow(10.0, -6.0)) && caricaFinestre) || S.mat_2.gamma > 0.1 * Math.pow(10.0, -6.0))
		{
			// A level outside the stored steps leaves the element unloaded.
			if (lvl >= 0 && lvl < Hw.length)
			{
				double A = 0;// mm2
				double qhs = 0;
				double g = 0;
				
				// The element height is the z gap between nodes 3 and 0, and its width is the
				// distance from node 0 to node 1.
				double hsup = S.getNodi()[3].getZ();
				double hinf = S.getNodi()[0].getZ();
				
				double dx = S.getNodi()[0].distance(S.getNodi()[1]);
				
				// A integrates the water pressure over the element's band. Water above the top
				// gives a trapezoid, water between gives a triangle, and water below hinf gives 0.
				// For gamma 10, Hw 3, hinf 1 and hsup 2: 0.5·10·(4 − 1) = 15.
				if (this.Hw[lvl] > hsup)
				{
					A = 0.5 * gamma * Math.pow((Hw[lvl] - hinf), 2.0);
					A -= 0.5 * gamma * Math.pow((Hw[lvl] - hsup), 2.0);
					
				}
				else if (this.Hw[lvl] > hinf)
				{
					A = 0.5 * gamma * Math.pow(Hw[lvl] - hinf, 2.0);
				}
				
				if (A > 0 && S.mat_2.gamma != 0)
				{
					// statica
					qhs = considerHidroStatic ? A * dx : 0;// kN/m
					
					// Each resultant is split equally over the four nodes and acts along local y'.
					// The tangential part below acts along local x'.
					S.getNodi()[0].load[0] += local2globalX(0, qhs, S.aX, S.aY) / 4.0;
					S.getNodi()[1].load[0] += local2globalX(0, qhs, S.aX, S.aY) / 4.0;
					S.getNodi()[2].load[0] += local2globalX(0, qhs, S.aX, S.aY) / 4.0;
					S.getNodi()[3].load[0] += local2globalX(0, qhs, S.aX, S.aY) / 4.0;
					
					S.getNodi()[0].load[1] += local2globalY(0, qhs, S.aX, S.aY) / 4.0;
					S.getNodi()[1].load[1] += local2globalY(0, qhs, S.aX, S.aY) / 4.0;
					S.getNodi()[2].load[1] += local2globalY(0, qhs, S.aX, S.aY) / 4.0;
					S.getNodi()[3].load[1] += local2globalY(0, qhs, S.aX, S.aY) / 4.0;
					
					// dinamica
					g = azimWall - azim[lvl];
					
					// The dynamic push covers the whole element area, not only the wetted part, as
					// soon as any water reaches the element.
					double qhd_orto = considerHidroDynamic ? shd[lvl] * Math.sin(g) * (hsup - hinf) * dx : 0;
					// Only a positive normal component is applied, so flow from the back side adds
					// no dynamic push. The tangential part is applied with either sign.
					if (qhd_orto > 0)
					{
						S.getNodi()[0].load[0] += local2globalX(0, qhd_orto, S.aX, S.aY) / 4.0;
						S.getNodi()[1].load[0] += local2globalX(0, qhd_orto, S.aX, S.aY) / 4.0;
						S.getNodi()[2].load[0] += local2globalX(0, qhd_orto, S.aX, S.aY) / 4.0;
						S.getNodi()[3].load[0] += local2globalX(0, qhd_orto, S.aX, S.aY) / 4.0;
						
						S.getNodi()[0].load[1] += local2globalY(0, qhd_orto, S.aX, S.aY) / 4.0;
						S.getNodi()[1].load[1] += local2globalY(0, qhd_orto, S.aX, S.aY) / 4.0;
						S.getNodi()[2].load[1] += local2globalY(0, qhd_orto, S.aX, S.aY) / 4.0;
						S.getNodi()[3].load[1] += local2globalY(0, qhd_orto, S.aX, S.aY) / 4.0;
					}
					
					double qhd_tang = considerHidroDynamic ? coeffAttrito * shd[lvl] * Math.cos(g) * (hsup - hinf) * dx : 0;
					if (qhd_tang != 0)
					{
						S.getNodi()[0].load[0] += local2globalX(qhd_tang, 0, S.aX, S.aY) / 4.0;
						S.getNodi()[1].load[0] += local2globalX(qhd_tang, 0, S.aX, S.aY) / 4.0;
						S.getNodi()[2].load[0] += local2globalX(qhd_tang, 0, S.aX, S.aY) / 4.0;
						S.getNodi()[3].load[0] += local2globalX(qhd_tang, 0, S.aX, S.aY) / 4.0;
						
						S.getNodi()[0].load[1] += local2globalY(qhd_tang, 0, S.aX, S.aY) / 4.0;
						S.getNodi()[1].load[1] += local2globalY(qhd_tang, 0, S.aX, S.aY) / 4.0;
						S.getNodi()[2].load[1] += local2globalY(qhd_tang, 0, S.aX, S.aY) / 4.0;
						S.getNodi()[3].load[1] += local2globalY(qhd_tang, 0, S.aX, S.aY) / 4.0;
					}
				}
			}
		}
	}
	
	public int getSteps()
	{
		// This is the number of load levels, shared with the V and IM arrays where they are
		// filled.
		return this.Hw.length;
	}
	
	public double[] getHw()
	{
		// The stored array itself is returned, so changes made by the caller alter this load.
		return Hw;
	}
	
	public double[] getV()
	{
		return V;
	}
	
	public double[] getIM()
	{
		// For tipo timeHistory or null this returns null.
		double[] IM = null;
		
		if (tipo == IMtipo.V)
		{
			IM = V;
		}
		else if (tipo == IMtipo.H)
		{
			IM = Hw;
		}
		
		return IM;
	}
	
	public double getGamma()
	{
		return gamma;
	}
	
	public double getCoeffAttrito()
	{
		return coeffAttrito;
	}
	
}
