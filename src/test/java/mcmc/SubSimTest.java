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
		// both acceptance branches (MMADR false and true)
		for (boolean mmadr : new boolean[] { false, true })
		{
			double sum = 0;
			for (int r = 0; r < runs; r++)
			{
				SubSim ss = new SubSim(new Trave(), pdf);
				ss.MMADR = mmadr;
				ss.Start(YF);
				sum += pf.getDouble(ss);
			}
			double ratio = sum / runs / exact;
			assertTrue("MMADR " + mmadr + ": mean estimate / exact = " + ratio, ratio > 0.5 && ratio < 2);
		}
	}

	/**
	 * backlink pairs each level's sorted responses Y with P(Y exceeded); each level must hold
	 * only samples above the previous level's threshold for PY to follow the exact curve.
	 */
	@Test
	public void backlinkFollowsExactExceedance()
	{
		SubSim.randGenerator = new Random(1);
		AbstractRealDistribution[] pdf = { new LogNormalDistribution(new Well19937c(1), Math.log(2), 0.3, 1e-9) };
		SubSim ss = new SubSim(new Trave(), pdf);
		ss.Start(70);
		ss.backlink();
		for (int i = 0; i < ss.Y.length; i++)
		{
			double ratio = ss.PY[i] / (1 - pdf[0].cumulativeProbability(ss.Y[i] / 12.5));
			assertTrue("Y " + ss.Y[i] + ": PY / exact = " + ratio, ratio > 1 / 3.0 && ratio < 3);
		}
	}
}
