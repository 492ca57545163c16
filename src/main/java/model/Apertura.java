package model;

import geom.Point;

import java.io.Serializable;

/**
 * Apertura (porta o finestra) nella parete, in coordinate locali della parete.
 */
public class Apertura implements Serializable {
	// altezza, larghezza, altezza del parapetto e distanza dall'inizio della parete [mm]
	public double H, L, Hfb, d;
	// materiale degli elementi che cadono nell'apertura
	public Materiale mat;

	/**
	 * @param H altezza
	 * @param L larghezza
	 * @param Hfb quota del parapetto
	 * @param d distanza dall'inizio della parete
	 * @param mat materiale dell'apertura
	 */
	public Apertura(double H, double L, double Hfb, double d, Materiale mat) {
		this.H = H;
		this.L = L;
		this.Hfb = Hfb;
		this.d = d;
		this.mat = mat;
	}

	/**
	 * Verifica se il punto cade nell'apertura: la distanza in pianta dall'origine (inizio della
	 * parete) deve stare tra d e d+L, la quota tra Hfb e Hfb+H.
	 * 
	 * @param P punto (di norma il baricentro di un elemento)
	 * @return {@code true} se il punto &egrave; nell'apertura
	 */
	public boolean isInside(Point P) {
		double s = Math.hypot(P.getX(), P.getY());
		return s > d && s < d + L && P.getZ() > Hfb && P.getZ() < Hfb + H;
	}
}
