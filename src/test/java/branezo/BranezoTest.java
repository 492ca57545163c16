/*
 * Checks Partita's random odds and outcome distribution, and Player's staking after losses, using
 * fixed seeds so every run draws the same values. The assertions read both classes' public fields
 * directly: the odds in quote, indexed by outcome 0 to 2, and the player's balance, stakes and
 * counters.
 */
package branezo;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class BranezoTest {
	@Test
	public void drawnOddsKeepTheMargin() {
		Partita.distr_marg_q1.reseedRandomGenerator(1);
		for (int i = 0; i < 500; i++) {
			double[] q = new Partita().quote;
			assertTrue(q[0] > 1.3 && q[0] < 4.5 && q[1] > 1 && q[2] > 1);
			// Whatever q[0] is drawn, the reciprocals of the three odds sum to 1.06.
			assertEquals(1.06, 1 / q[0] + 1 / q[1] + 1 / q[2], 1e-12);
		}
		assertEquals(Math.log(3.7378248832329066), new Partita(2, 3, 4).lognDistr_q2_given_q1(1.95).getScale(), 1e-12);
		// The exponent of a log-normal scale is its median; q1 = 5 lies above the range the loop
		// allows for q[0].
		assertEquals(1.5320180233257126, Math.exp(new Partita().lognDistr_q2_given_q1(5).getScale()), 1e-12);
	}

	@Test
	public void cumulativeAndInverseBands() {
		// Cumulative values 0.47, 0.74 and 1 give outcome probabilities of 0.47, 0.27 and 0.26.
		Partita p = new Partita(2, 3.23, 4);
		assertEquals(0.47, p.cumulativeProbability(0), 1e-12);
		assertEquals(0.74, p.cumulativeProbability(1), 1e-12);
		assertEquals(0, p.cumulativeProbability(-1), 0);
		assertEquals(1, p.cumulativeProbability(3), 0);
		assertEquals(0.27, p.probability(1), 0);
		assertEquals(0, p.probability(3), 0);
		assertEquals(0, p.inverseCumulativeProbability(0));
		assertEquals(0, p.inverseCumulativeProbability(0.46));
		assertEquals(1, p.inverseCumulativeProbability(0.47));
		assertEquals(1, p.inverseCumulativeProbability(0.74));
		assertEquals(2, p.inverseCumulativeProbability(0.75));
		assertEquals(2, p.inverseCumulativeProbability(-0.1));
	}

	@Test
	public void outcomeTableSumsToOne() {
		Partita p = new Partita(2, 3.23, 4);
		assertEquals(1, p.cumulativeProbability(2), 1e-12);
		assertEquals(1, p.probability(0) + p.probability(1) + p.probability(2), 1e-12);
	}

	@Test
	public void winAfterLossesCoversTheStakes() {
		// Seed 5 fixes the player's picks; none of them is outcome 0, so each check against 0
		// below is a loss.
		Partita.randGenerator = new Random(5);
		Partita p = new Partita(1.5, 2.2, 3.1);
		Player pl = new Player();
		for (int i = 0; i < 6; i++) {
			pl.punta(p);
			assertNotEquals(0, pl.esitoPresunto);
			assertFalse(pl.check(p, 0));
			assertEquals(i + 2, pl.N);
			assertEquals(-pl.conto, pl.imp_fino_ad_ora, 1e-9);
			// Each new stake is the smallest whose win covers all stakes so far, except when the
			// stake is 2.
			assertTrue(pl.imp * p.quote[pl.esitoPresunto] >= pl.imp_fino_ad_ora);
			assertTrue((pl.imp - 1) * p.quote[pl.esitoPresunto] < pl.imp_fino_ad_ora - 1 || pl.imp == 2);
		}
		pl.punta(p);
		assertTrue(pl.check(p, pl.esitoPresunto));
		assertTrue(pl.conto >= 0);
		assertEquals(1, pl.N);
		assertEquals(0, pl.imp_fino_ad_ora, 0);
		Player q = new Player();
		q.imp_fino_ad_ora = 6;
		q.punta(new Partita(2, 2, 2));
		assertEquals(6, q.imp, 0);
		q.check(new Partita(2, 2, 2), q.esitoPresunto);
		assertEquals(6, q.conto, 0);
	}
}
