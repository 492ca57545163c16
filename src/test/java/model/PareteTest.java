/*
 * Builds Parete walls on a 100 by 100 mesh, directly, by joining two walls or by sampling
 * dimensions and openings, and checks the OpenSees Tcl text from toString, node fixities, applied
 * loads, serialization and the reading of element recorder files. Nodes and elements are looked up
 * by tag(row, col), rows counted from the base and columns along the wall, both from 1. The
 * material M and the opening material VOID are shared statics, and the static mesh size is reset
 * before each test.
 */
package model;

import static org.junit.Assert.*;

import geom.Point;

import java.io.File;
import java.util.*;
import java.util.regex.*;

import org.apache.commons.math3.distribution.UniformRealDistribution;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class PareteTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	static final ElasticMembranePlateSection M = new ElasticMembranePlateSection(1, 1500, 300, 1.8e-5, 2.5, 0.1, 0.06);
	static final Materiale VOID = new ElasticMembranePlateSection(2, 1, 300, 0, 0, 0, 0);

	@Before public void mesh() { Parete.shellX = Parete.shellZ = 100; }

	static Parete wall(double L, double[] H, double az, Apertura... ap) {
		// A wall with no openings passes null rather than an empty array.
		return new Parete(1, new Point(0, 0, 0), L, H, az, M, ap.length == 0 ? null : ap, new double[H.length], null, null, "a\\");
	}

	/**
	 * Tag of the node or element at that row and column, e.g. tag(1, 2) = 110011002, the digits 1,
	 * 1001 and 1002 joined.
	 */
	static long tag(int row, int col) { return Long.parseLong("1" + (1000 + row) + (1000 + col)); }

	/**
	 * MULTILINE makes ^ and $ anchor at each line of the Tcl text.
	 */
	static int count(String s, String re) {
		Matcher m = Pattern.compile(re, Pattern.MULTILINE).matcher(s);
		int n = 0;
		while (m.find()) n++;
		return n;
	}

	/**
	 * A distribution on [v, v + 1e-9], all but fixed, because UniformRealDistribution rejects
	 * equal bounds.
	 */
	static UniformRealDistribution fixed(double v) { return new UniformRealDistribution(v, v + 1e-9); }

	/**
	 * Row and column go into the failure message so a wrong node is easy to find.
	 */
	static void assertFix(Parete P, int row, int col, int... fix) { assertArrayEquals(row + "," + col, fix, P.takeNode(tag(row, col)).fix); }

	@Test public void meshTakesOpeningMaterialByCentroid() {
		Materiale other = new ElasticMembranePlateSection(3, 1, 300, 0, 0, 0, 0);
		Parete P = wall(500, new double[] { 300 }, Math.PI / 2, new Apertura(200, 200, 0, 100, VOID), new Apertura(100, 100, 200, 400, other));
		String s = P.toString();
		// A 500 by 300 wall gives 5 by 3 elements on 6 by 4 nodes.
		assertEquals(24, count(s, "^node "));
		assertEquals(15, count(s, "^element ShellMITC4 "));
		// Five elements end with section 2: the four covered by the first opening and element
		// (3,5).
		assertEquals(5, count(s, "^element .* 2$"));
		for (int[] rc : new int[][] { { 1, 2 }, { 1, 3 }, { 2, 2 }, { 2, 3 }, { 3, 5 } })
			assertSame(VOID, P.takeElem(tag(rc[0], rc[1])).mat_2);
		assertSame(M, P.takeElem(tag(3, 2)).mat_2);
		assertSame(M, P.takeElem(tag(1, 1)).mat_2);
		// Six fully fixed nodes, as many as the base row holds.
		assertEquals(6, count(s, "^fix \\d+ 1 1 1 1 1 1$"));
		Nodo n = P.takeNode(tag(4, 6));
		// At azimuth π/2 the top far corner lies at x = L, y = 0, z = H.
		assertArrayEquals(new double[] { 500, 0, 300 }, new double[] { n.getX(), n.getY(), n.getZ() }, 1e-9);
	}

	@Test public void openingContainsOnlyInteriorPlanDistances() {
		Apertura a = new Apertura(200, 200, 50, 100, VOID);
		// The point (0, 150) counts as inside, so the check is on horizontal distance from the
		// origin, not on x; the edges at 100 and 300 and heights 50 and 250 are outside.
		assertTrue(a.isInside(new Point(150, 0, 100)));
		assertTrue(a.isInside(new Point(0, 150, 100)));
		assertFalse(a.isInside(new Point(100, 0, 100)));
		assertFalse(a.isInside(new Point(300, 0, 100)));
		assertFalse(a.isInside(new Point(150, 0, 50)));
		assertFalse(a.isInside(new Point(150, 0, 250)));
	}

	@Test public void loadsSumToTotalsAndClear() {
		Parete P = new Parete(1, new Point(0, 0, 0), 500, new double[] { 300 }, Math.PI / 2, M, null, new double[] { 10 }, new double[] { 600 }, null, "a\\");
		P.applicaPesoProprio();
		double w = 0;
		for (Nodo n : P.nodi) w += n.load[2];
		// Self weight totals -gamma·t·L·H, here -1.8e-5·300·500·300 = -810.
		assertEquals(-1.8e-5 * 300 * 500 * 300, w, 1e-9);
		// Clearing between the two sums keeps the floor load check free of self weight.
		P.azzeraCarichi();
		P.applicaCaricoSolai();
		double q = 0;
		for (Nodo n : P.nodi) q += n.load[2];
		assertEquals(-10 * 500, q, 1e-9);
		for (int j = 1; j <= 6; j++) {
			// The floor load 10·500 is split evenly over the six top nodes, and only columns 3 and
			// 4 get load[3] = -10·600²/12/6 = -50000.
			assertEquals(-10 * 500 / 6.0, P.takeNode(tag(4, j)).load[2], 1e-9);
			assertEquals(j == 3 || j == 4 ? -10 * 600 * 600 / 12.0 / 6 : 0, P.takeNode(tag(4, j)).load[3], 1e-9);
			assertEquals(0, P.takeNode(tag(3, j)).load[2], 0);
		}
		P.azzeraCarichi();
		assertEquals(0, count(P.toString(), "^load "));
	}

	@Test public void constraintsFixTheirNodes() {
		Parete P = wall(500, new double[] { 400 }, Math.PI / 2);
		P.incernieraLati();
		// Side hinges fix the second and fourth DOF at the row-3 side nodes, while the top corner
		// (4,1) and the interior node (3,3) stay free.
		assertFix(P, 3, 1, 0, 1, 0, 1, 0, 0);
		assertFix(P, 3, 6, 0, 1, 0, 1, 0, 0);
		assertFix(P, 4, 1, 0, 0, 0, 0, 0, 0);
		assertFix(P, 3, 3, 0, 0, 0, 0, 0, 0);
				P = wall(500, new double[] { 400 }, Math.PI / 2);
		P.incastraLati();
		// Clamped sides fix the sixth DOF as well.
		assertFix(P, 2, 6, 0, 1, 0, 1, 0, 1);
		assertFix(P, 4, 6, 0, 0, 0, 0, 0, 0);
		P = wall(500, new double[] { 200, 400 }, Math.PI / 2);
		// x = 210 hinges the node column at x = 200, column 3; its neighbours at 100 and 300 stay
		// free.
		P.incernieraVerticale(210);
		P.incernieraSolai();
		assertFix(P, 5, 3, 0, 1, 0, 1, 0, 1);
		assertFix(P, 4, 3, 0, 1, 0, 1, 0, 0);
		// The floor hinge at level 200, node row 3, fixes the fourth and sixth DOF.
		assertFix(P, 3, 1, 0, 0, 0, 1, 0, 1);
		assertFix(P, 4, 2, 0, 0, 0, 0, 0, 0);
		assertFix(P, 4, 4, 0, 0, 0, 0, 0, 0);
	}

	@Test public void mergeJoinsMeshesAndShiftsOpenings() {
		Apertura a2 = new Apertura(200, 100, 0, 100, VOID);
		Parete P = Parete.unisciPareti(wall(300, new double[] { 300 }, Math.PI / 2, new Apertura(200, 100, 0, 100, VOID)), wall(200, new double[] { 300 }, Math.PI / 2, a2));
		// The joined wall takes the summed length, and the shorter of the two lengths as minSpanL.
		assertEquals(500, P.L, 0);
		assertEquals(200, P.minSpanL, 0);
		// The second wall's Apertura object is shifted in place by the first wall's 300.
		assertEquals(400, a2.d, 0);
		String s = P.toString();
		assertEquals(24, count(s, "^node "));
		assertEquals(15, count(s, "^element "));
		// Each opening covers two elements, four in all.
		assertEquals(4, count(s, "^element .* 2$"));
		assertSame(VOID, P.takeElem(tag(2, 5)).mat_2);
		assertEquals(500, P.takeNode(tag(4, 6)).getX(), 1e-9);
		// The far base corner of the second wall stays fully fixed in the joined mesh.
		assertFix(P, 1, 6, 1, 1, 1, 1, 1, 1);
		// Joining two walls of different heights and without openings throws a
		// NullPointerException.
		assertThrows(NullPointerException.class, () -> Parete.unisciPareti(wall(300, new double[] { 300 }, 0), wall(300, new double[] { 400 }, 0)));
	}

	@Test public void sampledWallSpansOpeningsAndJointHinge() {
		Parete P = Parete.sampleParete(1, new Point(0, 0), fixed(2500), fixed(1000), new UniformRealDistribution[] { fixed(1500) }, Math.PI / 2, M,
				new UniformRealDistribution[] { fixed(10) }, null, fixed(1), null, fixed(1), null, fixed(1000), fixed(200), null, fixed(380), "a\\");
		// The sampled length 2500 is cut down to whole spans of 1000.
		assertEquals(2000, P.L, 1e-6);
		assertEquals(1500, P.H, 1e-6);
		assertEquals(1000, P.minSpanL, 1e-6);
		assertEquals(10, P.qsolai[0], 1e-6);
		assertEquals(2, P.aperture.length);
		// The 380-wide window is centred in each span: (1000 - 380) / 2 = 310.
		assertEquals(310, P.aperture[0].d, 1e-6);
		assertEquals(1310, P.aperture[1].d, 1e-6);
		assertEquals(200, P.aperture[0].Hfb, 1e-6);
		// Sill 200 and head 1000 leave a window 800 high.
		assertEquals(800, P.aperture[0].H, 1e-6);
		assertEquals(300, P.elem.length);
		// 20 by 15 elements; each 800 by 380 window covers 8 rows of 4 columns, so 2·32 = 64
		// elements are not masonry.
		assertEquals(64, P.elem.length - Parete.contaElementiMuratura(P.elem));
		// Node column 11 is at x = 1000, the joint between the two spans.
		assertFix(P, 16, 11, 0, 1, 0, 1, 0, 0);
	}

	@Test public void laterSpansKeepTheSampledWindowSill() {
		// two spans of 3000, storeys 3000 + 2800, windows only: head 2200, sill 900
		Parete P = Parete.sampleParete(1, new Point(0, 0), fixed(6100), fixed(3000), new UniformRealDistribution[] { fixed(3000), fixed(2800) }, Math.PI / 2, M,
				new UniformRealDistribution[] { fixed(10), fixed(10) }, null, fixed(1), null, fixed(0.333), null, fixed(2200), fixed(900), null, fixed(1200), "a\\");
		// 6100 leaves two whole spans, and each storey of each span gets one window.
		assertEquals(6000, P.L, 1e-6);
		assertEquals(4, P.aperture.length);
		for (int i = 0; i < 4; i++) {
			assertEquals(1300, P.aperture[i].H, 1e-6);
			// The second-storey sill is the first storey height plus the same sill: 3000 + 900.
			assertEquals(i % 2 == 0 ? 900 : 3900, P.aperture[i].Hfb, 1e-6);
		}
	}

	@Test public void sampledSpansJoinFromAnyStartAndMayLoseTheirOpenings() {
		// three spans of 1000 from (1000, 500): the mesh ends 3000 further on, hinged at 1000 and 2000
		Parete P = Parete.sampleParete(1, new Point(1000, 500), fixed(3100), fixed(1000), new UniformRealDistribution[] { fixed(500) }, Math.PI / 2, M,
				new UniformRealDistribution[] { fixed(10) }, null, fixed(1), null, null, null, null, null, null, null, "a\\");
		// 30 element columns of 100 put node column 31 at 1000 + 3000 = 4000, with y kept at the
		// start's 500.
		assertEquals(4000, P.takeNode(tag(6, 31)).getX(), 1e-6);
		assertEquals(500, P.takeNode(tag(6, 31)).getY(), 1e-6);
		// Columns 11 and 21 lie 1000 and 2000 along the wall, at the span joints.
		assertFix(P, 3, 11, 0, 1, 0, 1, 0, 0);
		assertFix(P, 3, 21, 0, 1, 0, 1, 0, 0);
		// one window as wide as its span is dropped, leaving no opening
		P = Parete.sampleParete(1, new Point(0, 0), fixed(1000), null, new UniformRealDistribution[] { fixed(1500) }, Math.PI / 2, M,
				new UniformRealDistribution[] { fixed(10) }, null, fixed(1), null, fixed(1), null, fixed(1000), fixed(200), null, fixed(1000), "a\\");
		// The 1000-wide window fills its 1000 span, so it is dropped and all 10 by 15 elements
		// stay masonry.
		assertEquals(0, P.aperture.length);
		assertEquals(150, count(P.toString(), "^element ShellMITC4 "));
	}

	@Test public void printWithoutFileLeavesTheConsoleOpen() {
		java.io.PrintStream std = System.out;
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failing call cannot
		// leave the console redirected.
		System.setOut(new java.io.PrintStream(b, true));
		try {
			wall(100, new double[] { 100 }, 0).print(null);
			System.out.print("after");
		} finally {
			System.setOut(std);
		}
		// Text printed after print(null) still reaches the stream, so print does not close
		// System.out when given no file.
		assertTrue(b.toString().startsWith("# ----") && b.toString().endsWith("after"));
	}

	@Test public void sampledMaterialFollowsDistributionsAndCorrelation() {
		ElasticMembranePlateSection m = ElasticMembranePlateSection.sampleMaterial(4, fixed(1500), fixed(300), fixed(2e-5), fixed(2.5), fixed(0.1), fixed(0.06), null);
		// Near-fixed distributions return the given values.
		assertArrayEquals(new double[] { 4, 1500, 300, 2e-5, 2.5, 0.1, 0.06 }, new double[] { m.tag, m.E, m.t, m.gamma, m.fc, m.ft, m.tau0 }, 1e-8);
		// Only the first two of the four variables are correlated, at 0.9.
		double[][] ro = { { 1, .9, 0, 0 }, { .9, 1, 0, 0 }, { 0, 0, 1, 0 }, { 0, 0, 0, 1 } };
		int n = 2000;
		double[] e = new double[n], f = new double[n];
		for (int i = 0; i < n; i++) {
			m = ElasticMembranePlateSection.sampleMaterial(1, new UniformRealDistribution(1000, 2000), fixed(300), fixed(2e-5), new UniformRealDistribution(1, 3),
					new UniformRealDistribution(.1, .2), new UniformRealDistribution(.05, .06), ro);
			e[i] = m.E;
			f[i] = m.fc;
			assertTrue(m.E >= 1000 && m.E <= 2000 && m.fc >= 1 && m.fc <= 3 && m.ft >= .1 && m.ft <= .2 && m.tau0 >= .05 && m.tau0 <= .06);
			assertEquals(300, m.t, 1e-6);
		}
		// Over 2000 samples this shows up as an E to fc correlation above 0.75.
		assertTrue(new org.apache.commons.math3.stat.correlation.PearsonsCorrelation().correlation(e, f) > 0.75);
	}

	@Test public void tclModelIsValidAndLeavesFailedOut() {
		Parete P = wall(200, new double[] { 200 }, Math.PI / 2);
		P.rigidDiaph = true;
		P.applicaPesoProprio();
		// With (1,2) failed, the base corner (1,3), used by no other element, drops out of the
		// model.
		P.takeElem(tag(1, 2)).failed = true;
		String s = P.toString();
		Set<String> nodes = new HashSet<>(), sections = new HashSet<>();
		String n = "-?\\d+(\\.\\d+)?(e[-+]\\d+)?", f = "\\S+output1?/";
		// Every line must match a known form; the node and section sets fill as lines are read, so
		// an element, fix, load or recorder naming a node before its node line fails.
		for (String l : s.split("\n")) {
			String[] w = l.split(" ");
			if (l.isEmpty() || l.startsWith("#") || l.matches("(file mkdir \\S+|wipe|model BasicBuilder -ndm 3|setMaxOpenFiles 2024|pattern Plain 1 Constant \\{|\\})"))
				continue;
			if (l.matches("node \\d+( " + n + "){3}")) nodes.add(w[1]);
			else if (l.matches("section ElasticMembranePlateSection \\d+( " + n + "){4}")) sections.add(w[2]);
			else if (l.matches("element ShellMITC4( \\d+){6}")) {
				for (int i = 3; i < 7; i++) assertTrue(l, nodes.contains(w[i]));
				assertTrue(l, sections.contains(w[7]));
			} else if (l.matches("fix \\d+( [01]){6}|load \\d+( " + n + "){6}|recorder Node -file " + f + "(disp)?\\d+\\.txt -time -node \\d+ -dof 1 2 3 4 5 6 (reaction|disp);"))
				assertTrue(l, nodes.contains(l.replaceAll(".*(fix|load|-node) (\\d+).*", "$2")));
			else if (l.matches("(rigidDiaphragm 3|recorder Element -file " + f + "1\\.txt -time -ele)( \\d+)+( forces)?;"));
			else if (!l.matches("set Tol 1.0e-9;|constraints Transformation;|numberer Plain;|system BandGeneral;|test NormDispIncr \\$Tol 1000;|algorithm Linear;"
					+ "|set Nstep 1;|set D \\[expr 1/\\$Nstep\\];|integrator LoadControl \\$D;|analysis Static;|analyze \\$Nstep;"))
				fail(l);
		}
		assertEquals(8, nodes.size());
		assertFalse(nodes.contains("" + tag(1, 3)));
		assertEquals(3, count(s, "^element "));
		assertEquals(2, count(s, "^fix "));
		assertEquals(8, count(s, "^load "));
		assertEquals(2, count(s, "reaction;$"));
		// The element recorder still lists all four elements, the failed one too.
		assertTrue(s.contains("recorder Element -file a/output1/1.txt -time -ele 110011001 110011002 110021001 110021002 forces;"));
		// The rigid diaphragm ties the three top nodes.
		assertTrue(s.contains("rigidDiaphragm 3 110031001 110031002 110031003;"));
		assertTrue(s.contains("-node " + tag(3, 2) + " -dof 1 2 3 4 5 6 disp;"));
		P.removeFailedElements = false;
		// With removeFailedElements off, the failed element and its corner node come back.
		assertEquals(4, count(P.toString(), "^element "));
		assertEquals(9, count(P.toString(), "^node "));
	}

	@Test public void serializedWallReadsBackEqual() throws Exception {
		Parete P = wall(300, new double[] { 200 }, 0.3, new Apertura(100, 100, 0, 100, VOID));
		P.applicaPesoProprio();
		P.incernieraLati();
		P.takeElem(tag(1, 1)).failed = true;
		String f = new File(tmp.getRoot(), "w.wal").getPath();
		P.serialize(f);
		// The read-back wall prints the same Tcl, loads, hinges and failed flag included.
		assertEquals(P.toString(), Parete.deserialize(f).toString());
	}

	@Test public void fieldNearestAndReactions() {
		Parete P = wall(500, new double[] { 300 }, Math.PI / 2);
		assertEquals(500, P.fieldValue("L"), 0);
		// A fresh wall reads p_slv as 0.2; a name such as id, or one that does not exist, gives
		// NaN.
		assertEquals(0.2, P.fieldValue("p_slv"), 0);
		assertTrue(Double.isNaN(P.fieldValue("id")));
		assertTrue(Double.isNaN(P.fieldValue("nope")));
		// The top node at column 3 of 6.
		assertSame(P.takeNode(tag(4, 3)), P.getUMnode());
		// Node (2,4), at x 300 and z 100, lies about 41 from the point.
		assertSame(P.takeNode(tag(2, 4)), P.getNearest(new Point(310, 0, 140)));
		for (int j = 1; j <= 6; j++) P.takeNode(tag(1, j)).reac[2] = j;
		P.takeNode(tag(2, 1)).reac[2] = 100;
		// Only base-row nodes are summed, 1 + … + 6 = 21; the 100 at row 2 is left out.
		assertEquals(21, P.baseReact(2), 0);
		for (int j = 1; j <= 5; j++) {
			P.takeElem(tag(2, j)).reac[2] = j;
			P.takeElem(tag(2, j)).reac[8] = 10;
			P.takeElem(tag(2, j)).reac[14] = 100;
		}
		// Entries 2 and 8 of each row-2 element are summed, 15 + 5·10 = 65, and entry 14 is not.
		assertEquals(65, P.verticalReact(2), 0);
		assertEquals(0, P.verticalReact(1), 0);
	}

	@Test public void readsRecorderBlocksSkippingFailedElements() throws Exception {
		Parete P = wall(200, new double[] { 100 }, Math.PI / 2);
		P.cartellaAnalisi = tmp.getRoot().getPath() + "/";
		P.readEleResults(P.cartellaAnalisi + "output1/");
		// A missing recorder file marks the wall as not converged.
		assertTrue(P.notConverges);
		P.notConverges = false;
		Elemento e0 = P.elem[0], e1 = P.elem[1];
		e0.failed = true;
		StringBuilder b = new StringBuilder("1.0");
		// One line: the time, then 24 values, one element's worth.
		for (int i = 0; i < 24; i++) b.append(i == 2 || i == 8 ? " 45000" : " 0");
		new File(P.cartellaAnalisi + "output1").mkdirs();
		java.nio.file.Files.writeString(new File(P.cartellaAnalisi + "output1/1.txt").toPath(), b + "\n");
		P.readEleResults(P.cartellaAnalisi + "output1/");
		assertFalse(P.notConverges);
		// The failed element gets Ymax 1 without taking a column, so the 24 values go to the
		// second element, whose 45000 pair gives 1.2 and fails it.
		assertEquals(1, e0.results.get(0).Ymax, 0);
		assertEquals(1.2, e1.results.get(0).Ysz, 1e-12);
		assertTrue(e1.failed);
	}

	@Test public void criticalMechanismHasLowestSldIntensity() {
		Parete P = wall(100, new double[] { 100 }, 0);
		P.SLD = new results.CurvesLSwall(LimitStates.SLD, Double.NaN);
		// Each curve is a line from 0 and reaches 1 at IM 500, 800 and 400, while the last never
		// does, so shear in-plane at 400 is lowest.
		double[][] c = { { 1000, 2 }, { 1000, 1.25 }, { 400, 1 }, { 1000, 0.5 } };
		results.IHC[] k = { P.SLD.OVE, P.SLD.BEN, P.SLD.SIP, P.SLD.SOP };
		for (int i = 0; i < 4; i++) {
			k[i].addStep(0, 0);
			k[i].addStep(c[i][0], c[i][1]);
		}
		assertEquals("Shear in-plane", P.getMechCr());
	}
}
