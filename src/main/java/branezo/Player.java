package branezo;

public class Player {

	private double basePuntata = 2;

	/**
	 * imp_fino_ad_ora sums the stakes since the last win, the current imp included.
	 */
	public double imp = 0;
	public double imp_fino_ad_ora = 0;
	public int N = 1;

	public double conto = 0;
	public double maxPuntata = 0;

	public int esitoPresunto = 0; // 0: uno, 1: X, 2:due

	/**
	 * Punta su UNO, X o DUE (in modo casuale), modulando l'importo in base
	 * alle puntate perse fino ad ora.
	 * 
	 * @param p
	 */
	public void punta(Partita p) {
		// seleziona un esito casuale:
		esitoPresunto = esitoDaPuntare(p);
		// sceglie l'importo da puntare
		this.imp = segliImporto(p, esitoPresunto);
		// Aggiorno le puntate fino ad ora
		imp_fino_ad_ora += imp;
		// Aggiorno il conto
		conto -= imp;

		maxPuntata = Math.max(maxPuntata, this.imp);

	}

	/**
	 * Il vero spettatore della partita. Controlla se l'esito e' positivo
	 */
	public boolean check(Partita p, int esito) {
		// punta already took imp from conto, so a win credits the full return. imp 2 at quota 3
		// adds 6, a net gain of 4.
		if (esito == esitoPresunto) {
			// aggiorna il conto:
			conto = conto + imp * p.quote[esito];
			// resetto N, perchè ho vinto negli ultimi N, e ovviamente
			// reinizializzo le puntate fino ad ora:
			N = 1;
			imp_fino_ad_ora = 0;
			return true;
		} else {
			N++;
			return false;
		}
	}

	/**
	 * Sceglie l'importo da puntare su un certo esito: il minimo importo, a
	 * partire dalla puntata base, la cui vincita copre le puntate fatte fino ad
	 * ora, la puntata stessa e la puntata base.
	 * 
	 * @param p
	 * @param esitoPresunto
	 * @return
	 */
	private double segliImporto(Partita p, int esitoPresunto) {
		double i = basePuntata; // 2 euro come puntata base
		// istar always equals imp_fino_ad_ora + i, so the loop stops at the first whole i whose
		// return covers the earlier stakes plus itself. With 6 staked at quota 2, i = 6.
		double istar = imp_fino_ad_ora + basePuntata;

		while (i * p.quote[esitoPresunto] < istar) {
			i = i + 1;
			istar = istar + 1;

		}
		return i;
	}

	/**
	 * Sceglie in modo casuale l'esito su cui puntare, tra quelli con quota
	 * almeno pari a 2.
	 * 
	 * @param p partita di cui si conoscono le quote
	 * @return
	 */
	private int esitoDaPuntare(Partita p) {
		// Only outcomes with a quota of at least 2 are picked, which keeps the loop in
		// segliImporto finite; if no quota reaches 2, this loop does not end.
		int e = Partita.randGenerator.nextInt(3);

		boolean go_again = p.quote[e] < 2;
		while (go_again) {
			e = Partita.randGenerator.nextInt(3);
			go_again = p.quote[e] < 2;
		}

		return e;
	}

}
