package load;

import java.io.Serializable;
import java.util.ArrayList;

import model.Nodo;
import model.Parete;

/**
 * 
 * 
 *         <p>
 *         <h1>Carico</h1>
 *         Gestisce il <strong>salvataggio dei carichi</strong> applicati sui {@link Nodo}, di norma perpendicolari all'elemento {@link Elemento}
 *         </p>.
 * 
 */
public abstract class Carico implements Serializable
{
	
	/**
	 * {@link Carico#forzaInTesta(Parete, double, double, double)} applica le due componenti di una forza sul nodo di controllo (UM) della
	 * parete. Le forze agiscono (come di norma) sul piano x,y, quindi con <code>aX</code> e <code>aY</code> assegnare in loop la forza
	 * orizzontale (asse x locale) e la componente z, applicare 2 volte il metodo sfruttando la funzione
	 * </code>local2global<i>X</i>()</code> e <code>local2global<i>Y</i>()</code>.
	 * 
	 * @param P
	 *            : parete.
	 * @param Fx
	 *            : forza nella direzione x locale.
	 * @param Fy
	 *            : forza nella direzione y locale.
	 * @param Fz
	 *            : forza nella direzione z.
	 * 
	 */
	public static void forzaInTesta(Parete P, double Fx, double Fy, double Fz)
	{
		// Loads are added, not set, so repeated calls sum on the UM node until the wall's loads
		// are cleared.
		P.getUMnode().load[0] += local2globalX(Fx, Fy, P.aX, P.aY);
		P.getUMnode().load[1] += local2globalY(Fx, Fy, P.aX, P.aY);
		
		P.getUMnode().load[2] += Fz;
	}
	
	/**
	 * {@link Carico#forzaInTestaDistr(Parete, double, double, double)} applica le componenti di una forza sulla parete. La forza viene
	 * distribuita omogeneamente su ogni nodo in testa della parete, compresa la componente <code>z</code>. Le forze
	 * agiscono nel piano x,y, quindi con <code>aX</code> e <code>aY</code> assegnare in loop la forza orizzontale (asse x locale) e la
	 * componente z, applicare 2 volte il metodo sfruttando la funzione </code>local2global<i>X</i>()</code> e
	 * <code>local2global<i>Y</i>()</code>.
	 * 
	 * @param P
	 *            : parete.
	 * @param Fx
	 *            : forza nella direzione x locale.
	 * @param Fy
	 *            : forza nella direzione y locale.
	 * @param Fz
	 *            : forza nella direzione z.
	 * 
	 */
	public static void forzaInTestaDistr(Parete P, double Fx, double Fy, double Fz)
	{
		// Each top node gets an equal share, so the node loads sum back to the full force. For 3
		// nodes and Fx 90, each node receives 30 along local x. With no top nodes the loop does
		// nothing and the force is dropped.
		ArrayList<Nodo> N = P.getUnodes();
		
		for (Nodo n : N)
		{
			n.load[0] += local2globalX(Fx / N.size(), Fy / N.size(), P.aX, P.aY);
			n.load[1] += local2globalY(Fx / N.size(), Fy / N.size(), P.aX, P.aY);
			
			n.load[2] += Fz / N.size();
		}
		
	}
	
	/**
	 * Fornisce la <strong>componente x</strong> di un vettore arbitrario sul piano x,y, note le componenti locali e l'azimut.
	 * 
	 * @param F1
	 *            : componente <code>x'</code>.
	 * @param F2
	 *            : componente <code>y'</code>.
	 * @param aX
	 *            : coseno direttore asse x'
	 * @param aY
	 *            : coseno direttore asse y'
	 * @return (double): <code>Fx</code>.
	 */
	public static double local2globalX(double F1, double F2, double aX, double aY)
	{
		// This rotates by the direction cosines and divides by aX² + aY², which is 1 for a unit
		// vector. For aX 0 and aY 1 the result is X = -F2 and Y = F1. If aX and aY are both 0 the
		// result is NaN or infinite.
		double factor = aX * F1 - aY * F2;
		factor = factor / (Math.pow(aX, 2.0) + Math.pow(aY, 2.0));
		
		return factor;
	}
	
	/**
	 * Fornisce la <strong>componente y</strong> di un vettore arbitrario sul piano x,y, note le componenti locali e l'azimut.
	 * 
	 * @param F1
	 *            : componente <code>x'</code>.
	 * @param F2
	 *            : componente <code>y'</code>.
	 * @param aX
	 *            : coseno direttore asse x'
	 * @param aY
	 *            : coseno direttore asse y'
	 * @return (double): <code>Fy</code>.
	 */
	public static double local2globalY(double F1, double F2, double aX, double aY)
	{
		// This pairs with local2globalX; both must get the same aX and aY so the two components
		// describe one rotated vector.
		double factor = aX * F2 + aY * F1;
		factor = factor / (Math.pow(aX, 2.0) + Math.pow(aY, 2.0));
		
		return factor;
	}
	
}
