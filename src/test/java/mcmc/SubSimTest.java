package mcmc;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.apache.commons.math3.distribution.AbstractRealDistribution;
import org.apache.commons.math3.distribution.LogNormalDistribution;
import org.apache.commons.math3.random.Well19937c;
import org.junit.Test;

public class SubSimTest
{
	/**
	 * Trave: Y = 12.5*theta, theta lognormale (log 2, 0.3), quindi Pf = 1 - F(YF/12.5) = 3.0e-4
	 * per YF = 70. A single run scatters by a factor of ~3, so the mean of 20 seeded runs is
	 * checked within a factor of 2 (the old slips gave ~15 times the exact value).
	 */
	@Test
	public void estimateMatchesExactProbability() throws Exception
	{
		double YF = 70;
		int runs = 20;
		SubSim.randGenerator = new Random(1);
		AbstractRealDistribution[] pdf = { new LogNormalDistribution(new Well19937c(1), Math.log(2), 0.3, 1e-9) };
		double exact = 1 - pdf[0].cumulativeProbability(YF / 12.5);
		// Start keeps its estimate only in the private field PYf
		Field pf = SubSim.class.getDeclaredField("PYf");
		pf.setAccessible(true);
		double sum = 0;
		for (int r = 0; r < runs; r++)
		{
			SubSim ss = new SubSim(new Trave(), pdf);
			ss.Start(YF);
			sum += pf.getDouble(ss);
		}
		double ratio = sum / runs / exact;
		assertTrue("mean estimate / exact = " + ratio, ratio > 0.5 && ratio < 2);
	}
}
