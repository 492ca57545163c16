/*
 * Tests the fragility and hazard classes against hand-computed values. A Fragility is either
 * fitted from sampled intensity values, where zeros form a probability mass at zero, or built from
 * a median and log standard deviation. Hazard curves are then combined with it to get the mean
 * annual rate of exceedance (MARE) and a risk. GenericDistribution, the Probability helpers and
 * the random sampling are checked too; sampling tests seed the static generators first so their
 * results repeat.
 */
package fragility;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FragilityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Data built from E have logs -1, 0 and 1, which keeps the expected fits exact.
	 */
	static final double E = Math.E;
	static final NormalDistribution N01 = new NormalDistribution();

	@Test
	public void fitCountsZerosAsMassAtZero() {
		// 0 and -inf are zeros, NaN is dropped but counted in Ndata: alpha 2/6, beta 4/6
		Fragility f = new Fragility(new double[] { 0, Double.NEGATIVE_INFINITY, Double.NaN, 1 / E, 1, E });
		// The finite nonzero logs -1, 0, 1 have mean 0 and squared deviations summing to 2;
		// dividing by n-1 = 2 gives a log std of 1.
		assertEquals(1.0, f.getLogStd(), 1e-12);
		assertEquals(1 / 3.0, f.cumulativeProbability(1e-12), 1e-9);
		// At 1 the lognormal part is at its median, so the CDF is 1/3 + 2/3 * 0.5 = 2/3.
		assertEquals(2 / 3.0, f.cumulativeProbability(1), 1e-12);
		// The median solves 1/3 + 2/3 * Phi(z) = 0.5, so Phi(z) = 0.25 and the median is exp(z)
		// for log mean 0 and log std 1.
		assertEquals(Math.exp(N01.inverseCumulativeProbability(0.25)), f.getMedian(), 1e-9);
		assertEquals(f.getMedian(), f.inverseCumulativeProbability(0.5), 0);
		// A probability below the zero mass of 1/3 maps to an intensity of 0.
		assertEquals(0, f.inverseCumulativeProbability(0.2), 0);
		assertEquals(2, f.getFragilities(new double[] { 1 })[0].length);
	}

	@Test
	public void fcOfPlainCurveAndNaNForRobustOnlyValues() {
		Fragility f = new Fragility(0.5, 0.4);
		// With b = 0.4 * Phi^-1(0.84), about 0.398, FC(2) = 0.5 * exp(-b^2), about 0.426.
		assertEquals(0.426, f.FC(2), 1e-3);
		double b = 0.4 * N01.inverseCumulativeProbability(0.84);
		assertEquals(b, f.getDCFC_beta(), 1e-9);
		assertEquals(0.5 * Math.exp(-b * b), f.FC(2), 1e-9);
		// A curve given only by median and log std has no value for the robust quantities, which
		// come back as NaN.
		assertTrue(Double.isNaN(f.FCu(2)));
		assertTrue(Double.isNaN(f.getDCFC_betaU()));
	}

	@Test
	public void robustFitAndPrint() throws Exception {
		GenericDistribution.randGenerator = new Random(1);
		Random r = new Random(2);
		// im[0] is left at 0, so 1 of the 101 samples is a zero; that is why the CDF just above
		// zero is 1/101.
		double[] im = new double[101];
		for (int i = 1; i < im.length; i++)
			im[i] = 0.3 * Math.exp(0.4 * r.nextGaussian());
		Fragility f = new Fragility(im, 100);
		assertEquals(0.3, f.getMedian(), 0.05);
		assertEquals(0.4, f.getLogStd(), 0.15);
		double fc = f.FC(1), fcu = f.FCu(1), bu = f.getDCFC_betaU();
		assertTrue(bu > 0 && bu < 0.3);
		// The robust value equals FC scaled by exp(-0.5 * bu^2).
		assertEquals(fc * Math.exp(-0.5 * bu * bu), fcu, 1e-12);
		assertTrue(fcu < fc && fc < f.getMedian());
		double[][] g = f.getFragilities(new double[] { 0.1, 0.3, 1 });
		for (double[] row : g)
			assertTrue(row.length == 4 && row[1] >= row[2] && row[2] >= row[3]);
		assertEquals(1 / 101.0, f.cumulativeProbability(1e-9), 1e-6);
		File out = tmp.newFile("f.txt");
		f.print(new double[] { 0.1, 0.3 }, out.getPath());
		List<String> l = Files.readAllLines(out.toPath());
		assertEquals(2, l.size());
		assertEquals(4, l.get(1).trim().split("\\s+").length);
		// The printed file keeps four decimals, hence the 1e-4 tolerance.
		assertEquals(g[1][2], Double.parseDouble(l.get(1).trim().split("\\s+")[2]), 1e-4);
		new Fragility(0.5, 0.4).print(new double[] { 0.5 }, out.getPath());
		// A plain curve prints two columns, and at its median the CDF is 0.5.
		assertEquals("0.5000 0.5000", Files.readAllLines(out.toPath()).get(0).trim().replaceAll("\\s+", " "));
		// The target sits under a regular file and cannot be created; the call must still return
		// without throwing.
		new Fragility(0.5, 0.4).print(new double[] { 0.5 }, new File(out, "no/dir").getPath());
	}

	@Test
	public void printToStandardOutputLeavesItOpen() {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(b);
		System.setOut(ps);
		try {
			new Fragility(0.5, 0.4).print(new double[] { 0.5 }, null);
			System.out.print("next");
		} finally {
			System.setOut(old);
		}
		assertFalse(ps.checkError());
		// A null path prints to System.out without closing it, so the later "next" still arrives
		// and checkError stays false.
		assertEquals("0.5000 0.5000 next", b.toString().trim().replaceAll("\\s+", " "));
	}

	@Test
	public void genericDistribution() {
		GenericDistribution d = new GenericDistribution(new double[] { 0, 1, 2 }, new double[] { 5, 5, 5 });
		// Flat values of 5 on [0, 2] behave as a uniform law for the CDF, so F(0.5) = 0.25, but
		// density returns the raw value 5.
		assertEquals(0.25, d.cumulativeProbability(0.5), 1e-12);
		assertEquals(1.0, d.cumulativeProbability(2), 1e-12);
		assertEquals(1.0, d.cumulativeProbability(3), 0);
		assertEquals(0.0, d.cumulativeProbability(0), 0);
		assertEquals(1.5, d.inverseCumulativeProbability(0.75), 1e-12);
		assertEquals(0.0, d.inverseCumulativeProbability(0), 0);
		assertEquals(5.0, d.density(1.5), 0);
		GenericDistribution t = new GenericDistribution(new double[] { 0, 1, 2 }, new double[] { 0, 2, 0 });
		// The node CDF values are 0, 0.5 and 1, and inversion is linear between them: 0.75 lies
		// halfway from 0.5 to 1, giving 1.5.
		assertEquals(0.5, t.cumulativeProbability(1), 1e-12);
		// Density is interpolated linearly between the raw node values 0 and 2, giving 1 at x =
		// 0.5.
		assertEquals(1.0, t.density(0.5), 1e-12);
		assertEquals(1.5, t.inverseCumulativeProbability(0.75), 1e-12);
		GenericDistribution.randGenerator = new Random(3);
		double s = 0;
		for (int i = 0; i < 2000; i++) {
			double x = d.sample();
			assertTrue(x > 0 && x <= 2);
			s += x;
		}
		assertEquals(1.0, s / 2000, 0.05);
	}

	@Test(timeout = 20000)
	public void hazardMareRiskAndExtrapolation() {
		// linear hazard 0.01 at 0 down to 0 at 10: MARE = lambda(mean of lognormal)
		Hazard h = new Hazard(new double[] { 0, 10 }, new double[] { 0.01, 0 });
		Fragility f = new Fragility(1, 0.3);
		// The hazard is 0.01 - 0.001 * x, and the lognormal mean is exp(0.3^2 / 2) = exp(0.045).
		double mare = 0.01 - 0.001 * Math.exp(0.045);
		assertEquals(mare, h.MARE(f), 1e-9);
		// Risk over 50 periods is 1 - exp(-50 * MARE).
		assertEquals(1 - Math.exp(-50 * mare), h.risk(f, 50), 1e-9);
		Hazard k = new Hazard(new double[][] { { 1, 0.02 }, { 2, 0.01 } });
		// The line through (1, 0.02) and (2, 0.01) extends beyond both ends, giving 0.025 at 0.5
		// and 0.005 at 2.5; at 5 it would be negative and comes back as 0.
		assertEquals(0.025, k.lamb_atIM_extrap(0.5), 1e-12);
		assertEquals(0.015, k.lamb_atIM_extrap(1.5), 1e-12);
		assertEquals(0.005, k.lamb_atIM_extrap(2.5), 1e-12);
		assertEquals(0.0, k.lamb_atIM_extrap(5), 0);
		assertEquals(0.015, k.lamb_atIM(1.5), 1e-12);
	}

	@Test
	public void imAtLambInvertsAFallingHazardCurve() {
		Hazard h = new Hazard(new double[] { 0.1, 0.2, 0.4, 0.8 }, new double[] { 0.01, 0.004, 0.001, 0.0002 });
		// The rate at 0.3 is halfway between 0.004 at 0.2 and 0.001 at 0.4.
		assertEquals(0.0025, h.lamb_atIM(0.3), 1e-12);
		assertEquals(0.3, h.IM_atLamb(0.0025), 1e-12);
		assertEquals(0.6, h.IM_atLamb(h.lamb_atIM(0.6)), 1e-12);
		// 0.02 is above the highest rate on the curve, so no intensity matches and NaN is
		// returned.
		assertTrue(Double.isNaN(h.IM_atLamb(0.02)));
	}

	@Test
	public void probability() {
		double[] v = { 4, 1, 3, 2 };
		// ecdf counts values at or below x: 2 of the 4 are at or below 2.5, none are below 0.5,
		// and all 4 are at or below 4.
		assertArrayEquals(new double[] { 0.5, 0, 1 }, Probability.ecdf(new double[] { 2.5, 0.5, 4 }, v), 0);
		// eccdf counts values strictly above x, so 3 of the 4 exceed 1.
		assertArrayEquals(new double[] { 0.5, 0.75 }, Probability.eccdf(new double[] { 2.5, 1 }, v), 0);
		assertTrue(Double.isNaN(Probability.ecdf(new double[] { 1 }, new double[0])[0]));
		assertArrayEquals(new double[] { 1, 1 }, Probability.lognormDistrFIT(new double[] { 1 / E, 1, E }), 1e-12);
		// This gives five rows on [1, 9] in steps of 2, holding x, a density and a CDF that runs
		// from 0 at 1 to 1 at 9.
		double[][] t = Probability.truncatedLog10Norm(3, 0.2, 5, 1, 9);
		for (int i = 0; i < 5; i++)
			assertEquals(1 + 2 * i, t[i][0], 1e-12);
		assertEquals(0, t[0][2], 0);
		assertEquals(1, t[4][2], 1e-12);
		// At x = 3, the median, the density equals the peak of a normal with sigma 0.2 in log10
		// units.
		assertEquals(1 / (0.2 * Math.sqrt(2 * Math.PI)), t[1][1], 1e-12);
		assertTrue(t[2][2] > t[1][2] && t[1][1] > t[2][1]);
		for (double ro : new double[] { -0.9, 0.9 }) {
			int n = 2000;
			double[] a = new double[n], b = new double[n];
			for (int i = 0; i < n; i++) {
				double[] x = Probability.correlatedRand(new double[][] { { 1, ro }, { ro, 1 } });
				// Outputs are correlated uniforms strictly inside (0, 1), and their Pearson
				// correlation must stay within 0.1 of ro.
				assertTrue(x[0] > 0 && x[0] < 1 && x[1] > 0 && x[1] < 1);
				a[i] = x[0];
				b[i] = x[1];
			}
			double c = new org.apache.commons.math3.stat.correlation.PearsonsCorrelation().correlation(a, b);
			assertEquals(ro, c, 0.1);
		}
	}
}
