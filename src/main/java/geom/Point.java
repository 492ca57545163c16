/*
 * A 3D point used as a value by the geometry code. It is built from coordinates, from a copy, or
 * from an offset along a vector. It provides Euclidean distance, an approximate distance to a
 * segment found by sampling, exact equality, and a 2D orientation test on x and y that Polygon and
 * VecTor rely on.
 */
package geom;

import java.io.Serializable;
import java.util.Locale;

public class Point implements Serializable {

	protected double x, y, z;

	public Point() {
		x = 0.0;
		y = 0.0;
		z = 0.0;
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
		z = 0.0;
	}

	public Point(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point(Point p) {
		x = p.x;
		y = p.y;
		z = p.z;
	}

	public Point(Point p, VecTor vector) {
		x = p.x + vector.getX();
		y = p.y + vector.getY();
		z = p.z + vector.getZ();
	}

	public Point(Point p, VecTor direction, double scale) {
		// Moves scale units along the unit direction. A zero-length direction makes the
		// coordinates NaN.
		x = p.x + scale * direction.getNormalized().getX();
		y = p.y + scale * direction.getNormalized().getY();
		z = p.z + scale * direction.getNormalized().getZ();
	}

	public double distance(Point P) {
		return Math.sqrt(Math.pow(x - P.x, 2.0) + Math.pow(y - P.y, 2.0) + Math.pow(z - P.z, 2.0));
	}

	public double minDistSegm(Point P1, Point P2, int n) {
		double R = Double.MAX_VALUE;
		VecTor V = new VecTor(P1, P2);
		for (int i = 0; i <= n; i++) {
			// Samples n+1 evenly spaced points from P1 to P2 and keeps the smallest distance, so
			// the result is approximate. For example, n=4 tests the fractions 0, 0.25, 0.5, 0.75
			// and 1 of the length. n must be positive.
			R = Math.min(R, this.distance(new Point(P1, V, i * P1.distance(P2) / n)));
		}

		return R;
	}
	
	public boolean isequal(Point P){
		boolean R = false;
		// Exact comparison with no tolerance, so coordinates that differ by any rounding error
		// count as different points.
		if (x == P.x && y == P.y && z == P.z){
			R = true;
		}
		return R;
	}

	public void printXY() {
		System.out.println(x + ", " + y);
	}
	
	@Override
	public String toString(){
		// Locale.US keeps '.' as the decimal separator whatever the default locale is.
		return String.format(Locale.US, "%s, %s, %s", x, y, z);
	}

	public Point scale(double s) {
		return new Point(s * x, s * y, s * z);
	}

	public static int clockwise(Point P0, Point P1, Point P2) {
		// restituisce 1 se P0-P1-P2 in senso orario
		// restituisce -1 se in senso antiorario
		// se non si riesce a distinguere perché sono uguali, oppure i vettori
		// P0-P1 e P0-P2 sono allineati, restituisce 0 (o -1 se P1 è più vicino a P0 sulla stessa direzione)
		int R = 0;
		// PRIMO CONTROLLO EQUIPOSIZIONAMENTO
		if (P1.isequal(P0) || P2.isequal(P0)) {
			R = 0;
		} else {

			double dx1 = P1.getX() - P0.getX();
			double dy1 = P1.getY() - P0.getY();
			double dx2 = P2.getX() - P0.getX();
			double dy2 = P2.getY() - P0.getY();
			// Compares the two terms of the z component of the cross product (P1-P0)x(P2-P0),
			// ignoring z. For example, P0=(0,0), P1=(1,0), P2=(0,1) gives 1 > 0, so the result is
			// -1 (counterclockwise).
			if (dx1 * dy2 > dy1 * dx2) {
				R = -1;
			} else if (dx1 * dy2 < dy1 * dx2) {
				R = 1;
			} else {
				if (dx1 * dx2 < 0 || dy1 * dy2 < 0) {
					R = 0;
				} else {
					if (dx1 * dx1 + dy1 * dy1 < dx2 * dx2 + dy2 * dy2) {
						R = -1;
					} else {
						R = 0;
					}
				}
			}
		}
		return R;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}
}
