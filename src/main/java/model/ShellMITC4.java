package model;

import geom.Point;

import java.util.Locale;

/**
 * Elemento shell a quattro nodi MITC4 di OpenSees.
 */
public class ShellMITC4 extends Elemento {

	/**
	 * @param tag identificativo
	 * @param alpha angolo dell'asse della parete rispetto all'asse x
	 * @param n1 nodo inferiore sinistro
	 * @param n2 nodo inferiore destro
	 * @param n3 nodo superiore destro
	 * @param n4 nodo superiore sinistro
	 * @param m materiale (sezione), anche {@code null}
	 * @param t spessore
	 */
	public ShellMITC4(long tag, double alpha, Nodo n1, Nodo n2, Nodo n3, Nodo n4, Materiale m, double t) {
		this.id = tag;
		this.nodi = new Nodo[] { n1, n2, n3, n4 };
		this.mat_2 = m;
		this.t = t;
		this.aX = Math.cos(alpha);
		this.aY = Math.sin(alpha);
	}

	/**
	 * @return il baricentro dei quattro nodi
	 */
	public Point baricentro() {
		double x = 0, y = 0, z = 0;
		for (Nodo n : nodi) {
			x += n.getX() / 4;
			y += n.getY() / 4;
			z += n.getZ() / 4;
		}
		return new Point(x, y, z);
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "element ShellMITC4 %d %d %d %d %d %d", id, nodi[0].id, nodi[1].id, nodi[2].id, nodi[3].id, mat_2.tag);
	}
}
