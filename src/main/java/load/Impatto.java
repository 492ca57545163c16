package load;

import java.io.Serializable;
import java.util.Locale;

import model.Elemento;

/**
 * 
 * 
 *         Fornisce lo stato di sollecitazione indotto da un impatto di un corpo solido rigido.
 * 
 * 
 */
public class Impatto extends Carico implements Serializable
{
	/*
	 * Enum
	 */
	public static enum IMtipo
	{
		V, H, timeHistory;
	}
	
	final double g = 9.81;// m/s2
	
	double mass = 0;// kN.s2/m
	double v = 0;// m/s
	double W = 0;// kN
	double it = 0;// s
	double azim = 0;// °
	
	// calcolato
	double F = 0;// kN
	
	public Impatto(double _mass, double _v, double _it, double _azim)
	{
		mass = _mass;
		v = _v;
		it = _it;
		azim = _azim;
		
		// Forza Impulsiva Media
		W = mass * g;
		// it must be nonzero. For mass 1, v 2 and it 0.1, W is 9.81 and F is 9.81·2/981 = 0.02.
		F = W * v / (9810.0 * it);
	}
	
	public void caricaShell(Elemento S, double azimWall)
	{
		
	}
	
	@Override
	public String toString()
	{
		String S = "";
		// Locale.US keeps a decimal point whatever the default locale is.
		S += String.format(Locale.US, "Force: %f N", F);
		
		return S;
	}
	
}
