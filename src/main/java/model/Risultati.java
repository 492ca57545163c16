package model;

import java.io.Serializable;

/**
 * Risultati della verifica di un elemento ad uno step di carico: tensioni [N/mm2], momenti
 * [Nmm], resistenze (campi R) e rapporti domanda/capacit&agrave; (campi Y).
 */
public class Risultati implements Serializable {
	// tensioni verticali (media, minima e massima) e orizzontali (minima e massima)
	public double sz, sz_min, sz_max, sx_min, sx_max;
	// tagli fuori piano e nel piano, momenti attorno all'asse della parete e alla verticale
	public double ty, tx, Mx, Mz;
	// resistenze
	public double sz_minR, sz_maxR, sx_minR, sx_maxR, tyR, txR;
	// domanda/capacit&agrave;: ribaltamento, flessione, taglio fuori piano, taglio nel piano
	public double Ysz, Ysx, Yty, Ytx, Ymax;
}
