/*
 * A closed polygon stored as an ordered vertex list, where the last vertex joins the first. It
 * provides a crossing-count inside test, shoelace area, perimeter, the mean of the vertices, and
 * two grid generators over the x-y bounding box. mesh and gridPts call isInPolygon for every
 * candidate, and isInPolygon builds each side as a VecTor and calls VecTor.intersect. The copy
 * constructor, the copy=false list constructor and getPoints all share the same ArrayList with the
 * caller.
 */
package geom;

import java.util.ArrayList;

public class Polygon {
	private ArrayList<Point> points = new ArrayList<Point>();

	// COSTRUTTORI
	public Polygon() {
	}

	public Polygon(Polygon p) {
		points.clear();
		// Shares p's list, so changes to either polygon's vertices show in both.
		points = p.points;
	}

	public Polygon(ArrayList<Point> pts, boolean copy) {
		points.clear();
		if (copy) {
			for (Point p : pts) {
				points.add(new Point(p));
			}
		} else {
			points = pts;
		}
	}

	public Polygon(Point[] pts, boolean copy) {
		points.clear();
		if (copy) {
			for (Point p : pts) {
				points.add(new Point(p));
			}
		} else {
			for (Point p : pts) {
				// A new list, but it holds the caller's Point objects, so moving them moves this
				// polygon's vertices.
				points.add(p);
			}
		}
	}

	// METODI GEOMETRICI
	public boolean isInPolygon(Point P) {
		boolean R = false;
		boolean isVertex = false;
		// per i nodi
		for (Point p : points) {
			if (p.isequal(P)){
				// A point equal to a vertex is treated as outside, because R stays false.
				isVertex = true;
				break;
			}
		}
		// per gli altri punti
		if (!isVertex) {
			// Crossings are counted along the segment from P to a point below and left of every
			// vertex, so that end always lies outside the polygon.
			double xMin = P.getX(), yMin = P.getY();
			for (Point p : points) {
				xMin = Math.min(xMin, p.getX());
				yMin = Math.min(yMin, p.getY());
			}
			Point Pend = new Point(xMin - 1.0, yMin - 1.0, 0.0);
			VecTor V = new VecTor(P, Pend);
			int intersSide, intersVert;
			intersSide = 0;
			intersVert = 0;
			VecTor T;
			for (int i = 0; i < points.size(); i++) {
				if (i == points.size() - 1) {
					T = new VecTor(points.get(i), points.get(0));
				} else {
					T = new VecTor(points.get(i), points.get(i + 1));
				}
				// intersect returns 0 when the segment only touches a side at an endpoint or along
				// a collinear point. A vertex lying on the segment is reported by both sides that
				// meet there, which is why intersVert is halved below.
				if (V.intersect(T) == 0) {
					// CASO IN CUI PASSI PER UN VERTICE
					intersVert++;
				} else if (V.intersect(T) == 1) {
					// CASO DI INTERSEZIONE CLASSICA
					intersSide++;
				}
			}
			// Take the square (0,0),(2,0),(2,2),(0,2) with P=(1,1). Pend is (-1,-1), and the
			// segment passes through vertex (0,0). The two sides meeting there each give 0, so
			// intersVert=2, intersSide=0 and intersections=1.
			int intersections = intersSide + intersVert / 2;
			if (intersections % 2 == 0 || intersections == 0) {
				R = false;
			} else {
				// An odd total with an even number of vertex touches means inside, so the square
				// example gives true. An odd count of vertex touches leaves R false.
				if (intersections % 2 != 0 && intersVert % 2 == 0) {
					R = true;
				}
			}
		}

		return R;
	}

	public double area() {
		double A = 0.0;
		for (int i = 0; i < points.size(); i++) {
			if (i == points.size() - 1) {
				A = A + (points.get(i).getX()) * (points.get(0).getY())
						- (points.get(0).getX()) * (points.get(i).getY());
			} else {
				A = A + (points.get(i).getX()) * (points.get(i + 1).getY())
						- (points.get(i + 1).getX()) * (points.get(i).getY());
			}
		}
		// Shoelace sum; taking abs makes the vertex order irrelevant. For the 2x2 square the terms
		// are 0, 4, 4 and 0, so the area is 8/2 = 4.
		A = Math.abs(A) / 2.0;
		return A;
	}

	public double perimeter() {
		double P = 0.0;
		for (int i = 0; i < points.size(); i++) {
			if (i == points.size() - 1) {
				P = P + points.get(i).distance(points.get(0));
			} else {
				P = P + points.get(i).distance(points.get(i + 1));
			}
		}
		P = Math.abs(P);
		return P;
	}

	public Point centroid() {
		double sumX, sumY, sumZ;
		sumX = 0.0;
		sumY = 0.0;
		sumZ = 0.0;
		for (Point p : points) {
			sumX = sumX + p.getX();
			sumY = sumY + p.getY();
			sumZ = sumZ + p.getZ();
		}
		// Mean of the vertices, not the area centroid. An empty polygon gives NaN.
		return new Point(sumX / points.size(), sumY / points.size(), sumZ / points.size());
	}

	public ArrayList<Polygon> mesh(double meanSize) {
		// creo mesh uniforme di poligoni
		// la superficie di tutti i poligoni è circa uguale
		// gli elementi che non sono contenuti nel poligono vengono scartati
		if (meanSize < 0) {
			meanSize = Math.abs(meanSize);
		} // caso di dimensione negativa
		else if (meanSize == 0) {
			meanSize = 1.0;
		} // caso di dimensione nulla

		ArrayList<Polygon> M = new ArrayList<Polygon>();
		// valuto nodi estremi
		Point P1, P2;
		// P1 collects the top-left corner (min x, max y) of the bounding box and P2 the
		// bottom-right (max x, min y). Each starts at the opposite extreme so that the first
		// vertex replaces it.
		P1 = new Point(Double.MAX_VALUE, -Double.MAX_VALUE);
		P2 = new Point(-Double.MAX_VALUE, Double.MAX_VALUE);
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i).getX() < P1.getX()) {
				P1.setX(points.get(i).getX());
			}
			if (points.get(i).getY() > P1.getY()) {
				P1.setY(points.get(i).getY());
			}

			if (points.get(i).getX() > P2.getX()) {
				P2.setX(points.get(i).getX());
			}
			if (points.get(i).getY() < P2.getY()) {
				P2.setY(points.get(i).getY());
			}
		}
		// creo la griglia
		double Lx, Ly;
		Lx = P2.getX() - P1.getX();
		Ly = P1.getY() - P2.getY();
		int nx, ny;
		// Cell counts are rounded, then cell sizes are stretched to fill the box exactly. For
		// example, Lx=10 and meanSize=3 give nx=3 and sizeX of about 3.33. A side shorter than
		// half of meanSize gives 0 cells along it and an empty result.
		nx = (int) Math.round(Lx / meanSize);
		ny = (int) Math.round(Ly / meanSize);
		double sizeX, sizeY;
		sizeX = Lx / nx;
		sizeY = Ly / ny;
		for (int i = 0; i < nx; i++) {
			for (int j = 0; j < ny; j++) {
				// Corners run clockwise from the top-left, and cells are added column by column
				// starting from the left.
				Polygon P = new Polygon(
						new Point[] { new Point(P1.getX() + i * sizeX, P1.getY() - j * sizeY),
								new Point(P1.getX() + (i + 1) * sizeX, P1.getY() - j * sizeY),
								new Point(P1.getX() + (i + 1) * sizeX, P1.getY() - (j + 1) * sizeY),
								new Point(P1.getX() + i * sizeX, P1.getY() - (j + 1) * sizeY) },
						false);
				M.add(P);
			}
		}
		// elimino i poligoni che sono totalmente esterni
		boolean internalPt;
		// Walks backwards so that removing an element does not shift the ones still to be checked.
		for (int i = M.size() - 1; i >= 0; i--) {
			internalPt = false;
			for (Point p : M.get(i).getPoints()) {
				// A cell is kept only if some corner passes isInPolygon. Since vertices fail that
				// test, a corner that lies exactly on a polygon vertex does not keep its cell.
				if (this.isInPolygon(p)) {
					internalPt = true; // se almeno un punto è interno, non
										// viene eliminato.
					break;
				}
			}
			if (!internalPt) {
				M.remove(i);
			}
		}
		return M;
	}

	public ArrayList<Point> gridPts(double meanSize) {
		// crea una griglia dei punti, compresi solo quelli interni al poligono
		if (meanSize < 0) {
			meanSize = Math.abs(meanSize);
		} // caso di dimensione negativa
		else if (meanSize == 0) {
			meanSize = 1.0;
		} // caso di dimensione nulla

		ArrayList<Point> M = new ArrayList<Point>();
		// valuto nodi estremi
		Point P1, P2;
		P1 = new Point(Double.MAX_VALUE, -Double.MAX_VALUE);
		P2 = new Point(-Double.MAX_VALUE, Double.MAX_VALUE);
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i).getX() < P1.getX()) {
				P1.setX(points.get(i).getX());
			}
			if (points.get(i).getY() > P1.getY()) {
				P1.setY(points.get(i).getY());
			}

			if (points.get(i).getX() > P2.getX()) {
				P2.setX(points.get(i).getX());
			}
			if (points.get(i).getY() < P2.getY()) {
				P2.setY(points.get(i).getY());
			}
		}
		// creo la griglia
		double Lx, Ly;
		Lx = P2.getX() - P1.getX();
		Ly = P1.getY() - P2.getY();
		int nx, ny;
		nx = (int) Math.round(Lx / meanSize);
		ny = (int) Math.round(Ly / meanSize);
		double sizeX, sizeY;
		sizeX = Lx / nx;
		sizeY = Ly / ny;
		// creo punti griglia
		for (int i = 0; i < nx; i++) {
			for (int j = 0; j < ny; j++) {
				// Cell centres of the same grid that mesh builds; a centre is kept only if
				// isInPolygon accepts it.
				Point P = new Point(P1.getX() + (i + 0.5) * sizeX, P1.getY() - (j + 0.5) * sizeY);
				M.add(P);
			}
		}
		// elimino i punti esterni
		for (int i = M.size() - 1; i >= 0; i--) {
			if (!this.isInPolygon(M.get(i))) {
				M.remove(i);
			}
		}
		return M;
	}

	// OUTPUT
	public void printXY() {
		for (Point p : points) {
			System.out.println(p.getX() + ", " + p.getY());
		}
		// Repeats the first vertex to close the outline and ends with a NaN row as a separator.
		// With no vertices, get(0) throws IndexOutOfBoundsException.
		System.out.println(points.get(0).getX() + ", " + points.get(0).getY());
		System.out.println("NaN, NaN");
	}

	private double[] xBoundingBox() {
		// Both bounds start at 0, so the returned range always contains 0.
		double xmin = 0;
		double xmax = 0;
		for (Point p : points) {
			if (p.getX() < xmin) {
				xmin = p.getX();
			}
			if (p.getX() > xmax) {
				xmax = p.getX();
			}
		}
		return new double[] { xmin, xmax };
	}

	private double[] yBoundingBox() {
		double ymin = 0;
		double ymax = 0;
		for (Point p : points) {
			if (p.getY() < ymin) {
				ymin = p.getY();
			}
			if (p.getY() > ymax) {
				ymax = p.getY();
			}
		}
		return new double[] { ymin, ymax };
	}

	// METODI GETTER
	public ArrayList<Point> getPoints() {
		// Returns the live list, so edits made through it change this polygon.
		return points;
	}

	public int vertNumber() {
		return points.size();
	}

	public ArrayList<Point[]> getSides() {
		ArrayList<Point[]> R = new ArrayList<Point[]>();
		for (int i = 0; i < points.size(); i++) {
			R.add(new Point[2]);
			if (i == points.size() - 1) {
				// Closing side from the last vertex back to the first. Each pair holds the
				// polygon's own Point objects.
				R.set(i, new Point[] { points.get(i), points.get(0) });
			} else {
				R.set(i, new Point[] { points.get(i), points.get(i + 1) });
			}
		}
		return R;
	}

}
