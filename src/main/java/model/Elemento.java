package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Elemento finito a quattro nodi della parete, con la verifica della muratura ad ogni step.
 */
public abstract class Elemento implements Serializable {
	public long id;
	public boolean failed = false, SLD_exceeded = false;
	public Materiale mat_2;
	// risultati della verifica, uno per step di carico
	public ArrayList<Risultati> results = new ArrayList<Risultati>();
	// le 24 forze del recorder (6 per nodo, in coordinate globali)
	public double[] reac = new double[24];
	// coseni direttori dell'asse della parete
	public double aX, aY;
	// spessore [mm]
	public double t;
	// nodi: inferiore sinistro, inferiore destro, superiore destro, superiore sinistro
	protected Nodo[] nodi;

	public Nodo[] getNodi() {
		return nodi;
	}

	/**
	 * @return la lunghezza del lato tra il nodo 0 e il nodo 1
	 */
	public double getLx() {
		return nodi[0].distance(nodi[1]);
	}

	// altezza del lato tra il nodo 0 e il nodo 3
	private double getLz() {
		return nodi[0].distance(nodi[3]);
	}

	/**
	 * Ripartisce il peso proprio (gamma &middot; t &middot; area) sui quattro nodi, verso il basso.
	 */
	public void assegnaPesoProprio() {
		double W = mat_2.gamma * t * getLx() * getLz();
		for (Nodo n : nodi)
			n.load[2] -= W / 4.0;
	}

	/**
	 * Verifica l'elemento a partire dalle 24 forze del recorder e aggiunge un {@link Risultati}.
	 * Le forze sono portate negli assi della parete (lungo la parete, normale, verticale).
	 * 
	 * @param forces forze nodali (nodi 0 e 1 sul lato inferiore)
	 * @param markFailed se {@code true} un elemento che supera la capacit&agrave; viene considerato rotto
	 */
	public void reactFromRecorderResult(double[] forces, boolean markFailed) {
		reac = forces;
		Risultati R = new Risultati();
		if (failed) {
			// elemento già rimosso: si ripete il passo precedente (almeno 1)
			Risultati P = results.isEmpty() ? new Risultati() : results.get(results.size() - 1);
			R.Ysz = Math.max(1, P.Ysz);
			R.Ysx = Math.max(1, P.Ysx);
			R.Yty = Math.max(1, P.Yty);
			R.Ytx = Math.max(1, P.Ytx);
			R.Ymax = Math.max(1, P.Ymax);
			results.add(R);
			return;
		}
		double b = getLx(), h = getLz();
		// forza del nodo i lungo la parete (u), normale (n) e verticale (z); momenti idem
		double Nz = forces[2] + forces[8]; // compressione positiva
		double Vu = u(forces, 0) + u(forces, 6), Vn = n(forces, 0) + n(forces, 6);
		R.Mx = Math.max(Math.abs(u(forces, 3) + u(forces, 9)), Math.abs(u(forces, 15) + u(forces, 21)));
		R.Mz = Math.max(Math.abs(forces[5] + forces[23]), Math.abs(forces[11] + forces[17]));
		R.sz = -Nz / (b * t);
		R.sz_min = R.sz - 6 * R.Mx / (b * t * t);
		R.sz_max = R.sz + 6 * R.Mx / (b * t * t);
		// forza orizzontale sui lati verticali (trazione positiva)
		double sx = ((u(forces, 6) + u(forces, 12)) - (u(forces, 0) + u(forces, 18))) / 2 / (h * t);
		R.sx_min = sx - 6 * R.Mz / (h * t * t);
		R.sx_max = sx + 6 * R.Mz / (h * t * t);
		R.tx = Vu / (b * t);
		R.ty = Vn / (b * t);
		if (mat_2.gamma != 0) {
			ElasticMembranePlateSection M = (ElasticMembranePlateSection) mat_2;
			double s0 = Math.max(0, -R.sz); // compressione media
			R.sz_minR = -M.fc;
			R.sz_maxR = M.ft;
			R.sx_minR = -M.fc;
			R.sx_maxR = M.ft;
			// Turnšek-Čačovič nel piano, Mohr-Coulomb (attrito 0.4) fuori piano
			R.txR = M.tau0 * Math.sqrt(1 + s0 / (1.5 * M.tau0));
			R.tyR = M.tau0 + 0.4 * s0;
			R.Ysz = Math.max(ratio(R.sz_min, R.sz_minR), ratio(R.sz_max, R.sz_maxR));
			R.Ysx = Math.max(ratio(R.sx_min, R.sx_minR), ratio(R.sx_max, R.sx_maxR));
			R.Ytx = ratio(Math.abs(R.tx), R.txR);
			R.Yty = ratio(Math.abs(R.ty), R.tyR);
			R.Ymax = Math.max(Math.max(R.Ysz, R.Ysx), Math.max(R.Ytx, R.Yty));
			if (R.Ymax >= 1) {
				SLD_exceeded = true;
				if (markFailed)
					failed = true;
			}
		}
		results.add(R);
	}

	// rapporto domanda/capacità, nullo se la domanda ha segno opposto alla capacità
	private static double ratio(double d, double c) {
		return d / c > 0 ? d / c : 0;
	}

	// componente lungo la parete del vettore che inizia all'indice i
	private double u(double[] f, int i) {
		return f[i] * aX + f[i + 1] * aY;
	}

	// componente normale alla parete del vettore che inizia all'indice i
	private double n(double[] f, int i) {
		return -f[i] * aY + f[i + 1] * aX;
	}

	/**
	 * Restituisce la storia, step per step, di un campo di {@link Risultati}.
	 * 
	 * @param name nome del campo (es. "Ysz")
	 * @return valori del campo per ogni step
	 */
	public double[] giveMeResult(String name) {
		double[] R = new double[results.size()];
		try {
			for (int i = 0; i < R.length; i++)
				R[i] = Risultati.class.getField(name).getDouble(results.get(i));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return R;
	}
}
