/*
 * Checks how CurvesLSwall turns the latest Risultati ratios of the elements into one point per IM
 * step on its curves.
 */
package results;

import static org.junit.Assert.*;

import model.*;

import org.junit.Test;

public class CurvesLSwallTest {
	static Elemento el(double gamma, double... y) {
		// Gamma 0 makes an element like o, whose 9s never appear in the curves.
		Elemento e = new ShellMITC4(1, 0, null, null, null, null, new ElasticMembranePlateSection(1, 1, 300, gamma, 1, 1, 1), 300);
		step(e, y);
		return e;
	}

	/**
	 * Appends one result step with the ratios Ysz, Ysx, Ytx, Yty in that order.
	 */
	static void step(Elemento e, double... y) {
		Risultati r = new Risultati();
		r.Ysz = y[0];
		r.Ysx = y[1];
		r.Ytx = y[2];
		r.Yty = y[3];
		e.results.add(r);
	}

	@Test public void sldKeepsEachCurveAtItsMaximumOnceReached() {
		Elemento a = el(1e-5, .5, .6, .7, .8), b = el(1e-5, .1, .1, .1, .1), o = el(0, 9, 9, 9, 9);
		Elemento[] E = { a, b, o };
		CurvesLSwall c = new CurvesLSwall(LimitStates.SLD, Double.NaN);
		c.addStep(E, 0);
		step(a, 1.2, .3, .3, .3);
		c.addStep(E, 100);
		step(a, .2, .4, .2, .2);
		c.addStep(E, 200);
		// Each point is the larger of a and b, e.g. BEN .3 at IM 100; OVE holds 1.2 after passing
		// 1, while curves below 1 follow each step, and ENV is the largest of the four.
		assertArrayEquals(new double[] { .5, 1.2, 1.2 }, c.OVE.getY(), 0);
		assertArrayEquals(new double[] { .6, .3, .4 }, c.BEN.getY(), 0);
		assertArrayEquals(new double[] { .7, .3, .2 }, c.SIP.getY(), 0);
		assertArrayEquals(new double[] { .8, .3, .2 }, c.SOP.getY(), 0);
		assertArrayEquals(new double[] { .8, 1.2, 1.2 }, c.ENV.getY(), 0);
		assertArrayEquals(new double[] { 0, 100, 200 }, c.ENV.getIM(), 0);
	}

	@Test public void slvRatioOfBrokenMasonryElements() {
		Elemento[] E = new Elemento[11];
		for (int i = 0; i < 11; i++) E[i] = el(i == 10 ? 0 : 1e-5, 0, 0, 0, 0);
		E[0].SLD_exceeded = E[1].SLD_exceeded = true;
		CurvesLSwall c = new CurvesLSwall(LimitStates.SLV, 0.5);
		c.addStep(E, 0);
		E[2].SLD_exceeded = true;
		c.addStep(E, 100);
		E[3].SLD_exceeded = E[4].SLD_exceeded = true;
		c.addStep(E, 200);
		assertArrayEquals(new double[] { 0.4, 0.75, 5 / 3.5 }, c.ENV.getY(), 1e-12);
		// Under SLV the envelope and the mechanism curves are one object.
		assertSame(c.ENV, c.OVE);
		assertSame(c.ENV, c.SOP);
	}
}
