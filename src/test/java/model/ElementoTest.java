/*
 * Drives single shell elements of a small wall through reactFromRecorderResult with hand-built
 * 24-entry recorder vectors, then checks the stresses, capacity ratios and the SLD_exceeded and
 * failed flags held in each step's Risultati. The mesh size is reset before each test because
 * Parete.shellX and shellZ are static, and every element comes from PareteTest.wall, so its
 * material is PareteTest.M.
 */
package model;

import static org.junit.Assert.*;

import org.junit.*;

public class ElementoTest {
	@Before public void mesh() { Parete.shellX = Parete.shellZ = 100; }

	// 100x100 elements, t 300, fc 2.5, ft 0.1, tau0 0.06; element 1 of the wall with azimuth az
	static Elemento el(double az) {
		// The opening covers the wall's second element column, so element (1,1) taken here is
		// masonry, while (1,2) is the opening element used at the end of the third test.
		return PareteTest.wall(200, new double[] { 100 }, az, new Apertura(100, 100, 0, 100, PareteTest.VOID)).takeElem(PareteTest.tag(1, 1));
	}

	/**
	 * Builds a recorder vector from index, value pairs; entries not named stay 0, and an odd
	 * number of arguments throws ArrayIndexOutOfBoundsException on the missing value.
	 */
	static double[] f(int... iv) {
		double[] r = new double[24];
		for (int i = 0; i < iv.length; i += 2) r[iv[i]] = iv[i + 1];
		return r;
	}

	@Test public void compressionGivesStressAndRatio() {
		Elemento e = el(Math.PI / 2);
		e.reactFromRecorderResult(f(2, 15000, 8, 15000, 14, -15000, 20, -15000), true);
		Risultati r = e.results.get(0);
		// Entries 2 and 8, 15000 each, over a 100 by 300 section give a magnitude of 1, and 1 / fc
		// 2.5 gives the ratio 0.4.
		assertEquals(-1, r.sz, 1e-12);
		assertEquals(0.4, r.Ysz, 1e-12);
		assertEquals(0.4, r.Ymax, 1e-12);
		// The expected strengths are tau0·sqrt(1 + σ/(1.5·tau0)) and tau0 + 0.4·σ with σ = 1.
		assertEquals(0.06 * Math.sqrt(1 + 1 / 0.09), r.txR, 1e-12);
		assertEquals(0.06 + 0.4, r.tyR, 1e-12);
		assertFalse(e.SLD_exceeded || e.failed);
		e.reactFromRecorderResult(f(2, -1500, 8, -1500), true);
		// A tension of 0.1 equals ft, so the ratio reaches 1 and the element is both exceeded and
		// failed.
		assertEquals(0.1, e.results.get(1).sz, 1e-12);
		assertEquals(1, e.results.get(1).Ysz, 1e-12);
		assertTrue(e.SLD_exceeded && e.failed);
	}

	@Test public void bendingAndShearUseWallAxes() {
		Elemento e = el(0); // wall along +Y
		e.reactFromRecorderResult(f(1, 450, 7, 450, 0, 300, 6, 300, 4, 15000, 10, 15000), false);
		Risultati r = e.results.get(0);
		// At azimuth 0, entries 1 and 7 give tx = 900 / 30000 = 0.03, half of tau0, and entries 0
		// and 6 give ty = -600 / 30000.
		assertEquals(0.03, r.tx, 1e-12);
		assertEquals(0.5, r.Ytx, 1e-12);
		assertEquals(-0.02, r.ty, 1e-12);
		assertEquals(30000, r.Mx, 1e-9);
		// The 15000 pair at entries 4 and 10 makes Mx 30000, and 30000 over 100·300²/6 gives 0.02,
		// a fifth of ft.
		assertEquals(0.02, r.sz_max, 1e-12);
		assertEquals(0.2, r.Ysz, 1e-12);
		assertFalse(e.SLD_exceeded);
		e.reactFromRecorderResult(f(6, 0, 7, 300, 13, 300, 1, -300, 19, -300, 5, 100000, 23, 100000), false);
		r = e.results.get(1);
		assertEquals(2e5, r.Mz, 1e-9);
		assertEquals(0.02 - 0.4 / 3, r.sx_min, 1e-12);
		assertEquals(0.02 + 0.4 / 3, r.sx_max, 1e-12);
		assertEquals((0.02 + 0.4 / 3) / 0.1, r.Ysx, 1e-12);
		// A Ysx above 1 sets SLD_exceeded here while failed stays false.
		assertTrue(e.SLD_exceeded);
		assertFalse(e.failed);
	}

	@Test public void failedElementKeepsRatioAtLeastOneAndOpeningNeverFails() {
		Elemento e = el(Math.PI / 2);
		e.reactFromRecorderResult(f(2, 45000, 8, 45000), true);
		assertTrue(e.failed);
		double[] b = new double[24];
		java.util.Arrays.fill(b, -999);
		e.reactFromRecorderResult(b, true);
		e.reactFromRecorderResult(b, true);
		assertArrayEquals(new double[] { 1.2, 1.2, 1.2 }, e.giveMeResult("Ysz"), 1e-12);
		assertArrayEquals(new double[] { 0, 1, 1 }, e.giveMeResult("Ytx"), 1e-12);
		Elemento o = PareteTest.wall(200, new double[] { 100 }, Math.PI / 2, new Apertura(100, 100, 0, 100, PareteTest.VOID)).takeElem(PareteTest.tag(1, 2));
		o.reactFromRecorderResult(f(2, 450000, 8, 450000), true);
		assertFalse(o.SLD_exceeded || o.failed);
		assertEquals(0, o.results.get(0).Ymax, 0);
	}
}
