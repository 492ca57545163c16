/*
 * Builds a three-point IHC curve and checks linear interpolation in both directions, NaN outside
 * the range and the empty case.
 */
package results;

import static org.junit.Assert.*;

import org.junit.Test;

public class IHCTest {
	@Test public void curveInterpolatesBothWays() {
		IHC c = new IHC("wall");
		c.addStep(0, 0);
		c.addStep(1, 0.2);
		c.addStep(3, 1);
		// Rows come back as y, then IM.
		assertArrayEquals(new double[][] { { 0, 0 }, { 0.2, 1 }, { 1, 3 } }, c.getIHC());
		assertEquals(0.1, c.getY_at(0.5), 1e-12);
		assertEquals(0.6, c.getY_at(2), 1e-12);
		assertEquals(2, c.getIM_at(0.6), 1e-12);
		assertEquals(3, c.getIM_at(1), 1e-12);
		assertTrue(Double.isNaN(c.getY_at(3.5)));
		assertTrue(Double.isNaN(c.getIM_at(-0.1)));
		assertEquals(0, new IHC("e").getIHC().length);
	}
}
