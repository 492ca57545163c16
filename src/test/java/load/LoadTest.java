/*
 * Tests how loads reach the mesh nodes of a wall (Parete), with the mesh size reset before each
 * test. It covers the levels a Spinta builds for each constructor and intensity type, the water
 * loads spread normal to the wall, a head force split over the top nodes and rotated into global
 * axes, and the text form of an impact force. Node totals are read back through sum.
 */
package load;

import static org.junit.Assert.*;

import geom.Point;
import model.*;

import org.junit.*;

public class LoadTest {
	/**
	 * The static mesh size is shared by every wall, so it is reset before each test.
	 */
	@Before public void mesh() { Parete.shellX = Parete.shellZ = 100; }

	static Parete wall(double L, double H, double az) {
		return new Parete(1, new Point(0, 0, 0), L, new double[] { H }, az, new ElasticMembranePlateSection(1, 1500, 300, 1.8e-5, 2.5, 0.1, 0.06), null, new double[1], null, null, "a\\");
	}

	static double[] sum(Parete P) {
		double[] s = new double[6];
		for (int r = 1; r <= 4; r++)
			for (int c = 1; c <= 3; c++) {
				// Node ids are "1" followed by 1000+r and 1000+c; ids not in the mesh come back
				// null and are skipped.
				Nodo n = P.takeNode(Long.parseLong("1" + (1000 + r) + (1000 + c)));
				for (int i = 0; n != null && i < 6; i++) s[i] += n.load[i];
			}
		return s;
	}

	@Test public void spintaLevelsPerConstructor() {
		Spinta s = new Spinta(new double[] { 0, 500 }, new double[] { 0, 1 }, new double[] { 0, 0 }, 1e-5, 0.1);
		assertEquals(2, s.getSteps());
		assertSame(s.getHw(), s.getIM());
		s = new Spinta(1, 0.5, 0, 1e-5, 0.1, 1, 1000, 300);
		// Steps of 300 continue until the first level at or above 1000, so 1200 is included.
		assertArrayEquals(new double[] { 0, 300, 600, 900, 1200 }, s.getIM(), 1e-9);
		s = new Spinta(1, 0.5, 0, 1e-5, 0.1, 1, 1000, 250, Spinta.IMtipo.V);
		assertArrayEquals(new double[] { 0, 250, 500, 750, 1000 }, s.getIM(), 1e-9);
		// Hw grows as the square root of the IM: at 250 of 1000 it is 1000 * sqrt(0.25) = 500.
		assertArrayEquals(new double[] { 0, 500, Math.sqrt(.5) * 1000, Math.sqrt(.75) * 1000, 1000 }, s.getHw(), 1e-9);
		s = new Spinta(0, 1e-5, 0.1, 1, 1000, 2000, 500, Spinta.IMtipo.H);
		assertArrayEquals(new double[] { 0, 500, 1000 }, s.getIM(), 1e-9);
		assertArrayEquals(new double[] { 2000, 2000, 2000 }, s.getV(), 1e-9);
		s = new Spinta(0, 1e-5, 0.1, 1, 1000, 2000, 500, Spinta.IMtipo.V);
		assertArrayEquals(new double[] { 0, 500, 1000 }, s.getIM(), 1e-9);
		assertArrayEquals(new double[] { 2000, 2000, 2000 }, s.getHw(), 1e-9);
		s = new Spinta(0, 1e-5, 0.1, 1, 1000, 2000, 500, Spinta.IMtipo.timeHistory);
		// A time-history push has no IM levels, and its Hw is all zeros.
		assertNull(s.getIM());
		assertArrayEquals(new double[3], s.getHw(), 0);
		s = new Spinta(new double[][] { { 100, 1000, 0 }, { 200, 2000, 0 } }, 1e-5, 0.1, 1, Spinta.IMtipo.V);
		// Row tables hold Hw in column 0; with type V, column 1 becomes the IM.
		assertArrayEquals(new double[] { 1000, 2000 }, s.getIM(), 0);
		assertArrayEquals(new double[] { 100, 200 }, s.getHw(), 0);
	}

	@Test public void waterLoadsWettedElementsNormalToWall() {
		Parete P = wall(100, 300, Math.PI / 2);
		P.setS(new Spinta(0, 1e-5, 0.1, 1, 300, 1000, 150, Spinta.IMtipo.H));
		// The levels are 0, 150 and 300, so index 3 lies past the last level and loads nothing.
		P.applicaCaricoIdraulico(3);
		assertArrayEquals(new double[6], sum(P), 0);
		P.applicaCaricoIdraulico(1);
		double dyn = 1e-5 * 1e3 / 9.806 * 100 * 100;
		// Hydrostatic 0.5 * 1e-5 * 150^2 * 100 = 11.25, plus twice the dynamic term.
		assertEquals(0.5 * 1e-5 * 150 * 150 * 100 + 2 * dyn, sum(P)[1], 1e-9);
		// An azimuth of pi/2 puts the whole load on global y.
		assertEquals(0, sum(P)[0], 1e-9);
		assertEquals((10 + dyn) / 4, P.takeNode(110011001).load[1], 1e-9);
		// The top row of nodes is above the water and receives nothing.
		assertEquals(0, P.takeNode(110041002).load[1], 0);
		// Loads accumulate on the nodes, so they are cleared before the next application.
		P.azzeraCarichi();
		P.S.considerHidroDynamic = false;
		P.applicaCaricoIdraulico(1);
		assertEquals(11.25, sum(P)[1], 1e-9);
	}

	@Test public void headForceSplitsEvenlyInGlobalAxes() {
		Parete P = wall(200, 100, Math.PI / 2 - Math.atan2(0.8, 0.6));
		Carico.forzaInTestaDistr(P, 30, 40, 60);
		// The head force (30, 40) rotated with cosine 0.6 and sine 0.8 gives 30*0.6 - 40*0.8 = -14
		// and 30*0.8 + 40*0.6 = 48; the vertical 60 is unchanged.
		assertArrayEquals(new double[] { -14, 48, 60, 0, 0, 0 }, sum(P), 1e-9);
		// Each of the three top nodes receives a third of the total.
		assertArrayEquals(new double[] { -14 / 3., 16, 20, 0, 0, 0 }, P.takeNode(110021003).load, 1e-9);
		assertEquals(0, P.takeNode(110011002).load[2], 0);
	}

	@Test public void impactForce() {
		assertEquals("Force: 0.020000 N", new Impatto(1, 2, 0.1, 0).toString());
	}
}
