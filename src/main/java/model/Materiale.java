package model;

import java.io.Serializable;

/**
 * Materiale (sezione) assegnato agli elementi; {@code toString()} restituisce la definizione per
 * OpenSees.
 */
public abstract class Materiale implements Serializable {
	// identificativo della sezione su OpenSees
	public int tag;
	/**
	 * Peso per unit&agrave; di volume [N/mm3]; 0 indica un'apertura.
	 */
	public double gamma;
}
