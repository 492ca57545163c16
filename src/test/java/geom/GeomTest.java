/*
 * Tests the planar geometry classes on small shapes with known answers. These cover the
 * three-point turn test, segment intersection, vector angles and cross products, and Polygon's
 * containment test, area, perimeter, centroid, mesh and grid points. L is a 6-vertex L shape of
 * area 12 built from a 4x2 and a 2x2 rectangle; its notch is the square x > 3, y > 3.
 */
package geom;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class GeomTest {
	static Point p(double x, double y) {
		return new Point(x, y);
	}

	static VecTor v(double x0, double y0, double x1, double y1) {
		return new VecTor(p(x0, y0), p(x1, y1));
	}

	static final Polygon L = new Polygon(new Point[] { p(1, 1), p(5, 1), p(5, 3), p(3, 3), p(3, 5), p(1, 5) }, true);

	@Test
	public void clockwise() {
		Point o = p(0, 0), a = p(1, 0), b = p(0, 1);
		// The left turn o, a, b gives -1 and the reverse gives 1.
		assertEquals(-1, Point.clockwise(o, a, b));
		assertEquals(1, Point.clockwise(o, b, a));
		// A collinear b beyond a gives -1, while b between o and a, b behind o, or a repeated
		// point gives 0.
		assertEquals(-1, Point.clockwise(o, a, p(2, 0)));
		assertEquals(0, Point.clockwise(o, p(2, 0), a));
		assertEquals(0, Point.clockwise(o, a, p(-1, 0)));
		assertEquals(0, Point.clockwise(o, o, a));
	}

	@Test
	public void vectorIntersectAngleProduct() {
		VecTor d = v(0, 0, 2, 2);
		// intersect returns 1 for a proper crossing, 0 when an endpoint touches the other segment,
		// and -1 for no contact, including collinear or crossing lines whose segments do not meet.
		assertEquals(1, d.intersect(v(0, 2, 2, 0)));
		assertEquals(0, d.intersect(v(2, 2, 3, 0)));
		assertEquals(0, d.intersect(v(1, 1, 3, 0)));
		assertEquals(-1, d.intersect(v(5, 0, 6, 1)));
		assertEquals(-1, d.intersect(v(3, 3, 4, 4)));
		assertEquals(-1, d.intersect(v(3, 4, 4, 3)));
		assertEquals(Math.PI / 2, VecTor.versI().angle(VecTor.versJ()), 1e-12);
		assertEquals(Math.PI / 4, d.angle(VecTor.versI()), 1e-12);
		// An angle of pi comes from acos near -1, where precision is lower, hence the looser
		// tolerance.
		assertEquals(Math.PI, d.angle(v(0, 0, -1, -1)), 1e-7);
		VecTor k = VecTor.versI().vectProd(VecTor.versJ());
		assertArrayEquals(new double[] { 0, 0, 1 }, new double[] { k.getX(), k.getY(), k.getZ() }, 0);
		VecTor q = new VecTor(p(1, 1), 0, 2, 1).vectProd(new VecTor(p(0, 0), 3, 0, 0));
		// (0, 2, 1) x (3, 0, 0) = (2*0 - 1*0, 1*3 - 0*0, 0*0 - 2*3) = (0, 3, -6).
		assertArrayEquals(new double[] { 0, 3, -6 }, new double[] { q.getX(), q.getY(), q.getZ() }, 0);
	}

	@Test
	public void polygonMeasures() {
		Polygon sq = new Polygon(new Point[] { p(1, 1), p(3, 1), p(3, 3), p(1, 3) }, true);
		assertTrue(sq.isInPolygon(p(2, 2)));
		assertTrue(sq.isInPolygon(p(2.5, 1.5)));
		assertFalse(sq.isInPolygon(p(4, 2)));
		assertFalse(sq.isInPolygon(p(0.5, 0.5)));
		// A vertex of the square is reported as outside.
		assertFalse(sq.isInPolygon(p(1, 1)));
		assertTrue(L.isInPolygon(p(2, 4)));
		assertFalse(L.isInPolygon(p(4, 4)));
		assertEquals(12, L.area(), 1e-12);
		// The same L given clockwise with false yields the same area.
		assertEquals(12, new Polygon(new Point[] { p(1, 5), p(3, 5), p(3, 3), p(5, 3), p(5, 1), p(1, 1) }, false).area(), 1e-12);
		assertEquals(16, L.perimeter(), 1e-12);
		// (3, 3) is the mean of the six vertices, for example x = (1+5+5+3+3+1)/6.
		Point c = L.centroid();
		assertArrayEquals(new double[] { 3, 3 }, new double[] { c.getX(), c.getY() }, 1e-12);
	}

	@Test
	public void meshAndGridKeepOnlyInnerCells() {
		ArrayList<Polygon> m = L.mesh(1);
		// L splits into 12 unit cells whose areas add back to 12.
		assertEquals(12, m.size());
		double a = 0;
		for (Polygon q : m)
			a += q.area();
		assertEquals(12, a, 1e-9);
		assertEquals(12, L.mesh(-1).size());
		ArrayList<Point> g = L.gridPts(1);
		assertEquals(12, g.size());
		for (Point q : g)
			assertTrue(L.isInPolygon(q) && !(q.getX() > 3 && q.getY() > 3));
		assertEquals(12, L.gridPts(0).size());
		// Halving the spacing gives 4 times as many points: 48.
		assertEquals(48, L.gridPts(0.5).size());
		Polygon r = new Polygon(new Point[] { p(1, 1), p(11, 1), p(11, 7), p(1, 7) }, true);
		ArrayList<Polygon> cells = r.mesh(3);
		assertEquals(6, cells.size());
		// The 10x6 rectangle becomes 3 columns of width 10/3 and 2 rows of height 3, so each cell
		// has area 10.
		assertEquals(10, cells.get(0).area(), 1e-9);
		// A size of 13 exceeds both sides, so no cells are produced.
		assertEquals(0, r.mesh(13).size());
		Polygon aroundOrigin = new Polygon(new Point[] { p(-2, -1), p(2, -1), p(2, 1), p(-2, 1) }, true);
		assertTrue(aroundOrigin.isInPolygon(p(0.5, 0.25)));
		// Negative coordinates mesh the same way: the 4x2 rectangle gives 8 unit cells and 8
		// points.
		assertEquals(8, aroundOrigin.mesh(1).size());
		assertEquals(8, aroundOrigin.gridPts(1).size());
	}
}
