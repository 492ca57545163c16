/*
 * Models a three-way match: its odds are either given or drawn at random, and its outcome index 0,
 * 1 or 2 follows a fixed probability table exposed through the commons-math IntegerDistribution
 * interface. The no-arg constructor first draws odd 0 from a log-normal, rejecting values outside
 * (1.3, 4.5). It then draws odd 2 from a log-normal chosen by odd 0, and derives odd 1 so that the
 * three inverse odds sum to 1.06. For example, odds 2 and 4 give 1 / (1.06 - 0.5 - 0.25) ≈ 3.23.
 * The static distributions and generator are shared by every instance.
 */
package branezo;

import java.util.Random;

import org.apache.commons.math3.distribution.IntegerDistribution;
import org.apache.commons.math3.distribution.LogNormalDistribution;
import org.apache.commons.math3.exception.NumberIsTooLargeException;

/**
 * La classe Partita definisce una partita con le sue quote e la distribuzione
 * di probabilità dell'esito.
 */
public class Partita implements IntegerDistribution {

	// Esito della partita:
	public enum Esito {
		/**
		 * Each constant carries the index of its outcome, the same index used by quote, prob and
		 * sample.
		 */
		Uno(0), X(1), Due(2);
		private final int esit;

		private Esito(int index) {
			esit = index;
		}

		/**
		 * Prints the index, so Uno prints as 0 rather than as its name.
		 */
		public String toString() {
			return Integer.toString(esit);
		}
	};

	/**
	 * Fixed outcome probabilities for indexes 0, 1 and 2, summing to 1; the distribution methods
	 * read these and never the odds.
	 */
	double[] prob = new double[] { 0.47, 0.27, 0.26 };
	/**
	 * Odds for outcomes 0, 1 and 2 in that order.
	 */
	public double[] quote = new double[3];

	// Distribution and generators:
	public static Random randGenerator = new Random();
	/**
	 * The scale is the log of the median, so the median of odd 0 is 2.188; the same pattern gives
	 * medians 3.44 and 3.576 below.
	 */
	public static LogNormalDistribution distr_marg_q1 = new LogNormalDistribution(Math.log(2.188), 0.3511);
	public static LogNormalDistribution distr_marg_qX = new LogNormalDistribution(Math.log(3.44), 0.1623);
	public static LogNormalDistribution distr_marg_q2 = new LogNormalDistribution(Math.log(3.576), 0.4622);

	/**
	 * COSTRUTTORE
	 * 
	 * Questo costruttore genera la partita, estraendo le quote casualmente,
	 * seguendo la distribuzione probabilistica delle quote DOPPIA-SINGOLA.
	 */
	public Partita() {
		// genera quota 1:
		quote[0] = distr_marg_q1.sample();
		// Rejection sampling: redraws until the odd lies strictly between 1.3 and 4.5, which also
		// keeps it inside a row of the lookup table used for odd 2.
		while (!(quote[0] > 1.3 && quote[0] < 4.5)) { // ripeti finché la quota è nell'intervallo
			quote[0] = distr_marg_q1.sample();
		}
		// genero la quota 2 sapendo la 1:
		quote[2] = lognDistr_q2_given_q1(quote[0]).sample();
		// genero q_X sapendo q_1 e q_2:
		quote[1] = 1 / (1.06 - 1 / quote[0] - 1 / quote[2]);
	}

	/**
	 * Costruttore di una partita, specificando le quote.
	 * 
	 * @param _q1
	 * @param _qX
	 * @param _q2
	 */
	public Partita(double _q1, double _qX, double _q2) {
		// Stores the odds as given, with no check; prob keeps its default table.
		quote = new double[] { _q1, _qX, _q2 };
	}

	@Override
	public double cumulativeProbability(int x) {
		// Outside 0..2 the function is flat: 0 below and 1 above.
		if (x < 0) {
			return 0;
		} else if (x > 2) {
			return 1.0;
		}
		double R = 0;
		// Sums prob up to and including x; for x = 1 that is 0.47 + 0.27 = 0.74.
		for (int i = 0; i <= x; i++) {
			R = R + prob[i];
		}
		return R;
	}

	@Override
	public double cumulativeProbability(int x0, int x1) throws NumberIsTooLargeException {
		System.out.println("This method has not been implemented yet!");
		return 0;
	}

	@Override
	public double getNumericalMean() {
		System.out.println("This method has not been implemented yet!");
		return 0;
	}

	@Override
	public double getNumericalVariance() {
		System.out.println("This method has not been implemented yet!");
		return 0;
	}

	@Override
	public int getSupportLowerBound() {
		System.out.println("This method has not been implemented yet!");
		return 0;
	}

	@Override
	public int getSupportUpperBound() {
		System.out.println("This method has not been implemented yet!");
		return 0;
	}

	@Override
	public int inverseCumulativeProbability(double r) {
		// Splits [0, 1) into bands as wide as prob. For example, r = 0.3 gives 0, r = 0.5 gives 1
		// because it is at most 0.74, and r = 0.9 gives 2. Any r outside the first two bands,
		// negatives included, also gives 2.
		if (0 <= r && r < prob[0]) {
			return 0;
		} else if (prob[0] <= r && r <= (prob[0] + prob[1])) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public boolean isSupportConnected() {
		System.out.println("This method has not been implemented yet!");
		return false;
	}

	@Override
	public double probability(int x) {
		// Indexes outside 0..2 have zero mass and never read prob.
		if (x < 0) {
			return 0;
		} else if (x > 2) {
			return 0;
		} else {
			return prob[x];
		}
	}

	@Override
	public void reseedRandomGenerator(long seed) {
		System.out.println("This method has not been implemented yet!");
	}

	@Override
	public int sample() {
		// Inverse-transform sampling: a uniform value in [0, 1) from the shared static generator
		// becomes an outcome index, so the result depends on prob only, not on the odds.
		return inverseCumulativeProbability(randGenerator.nextDouble());
	}

	@Override
	public int[] sample(int sampleSize) {
		System.out.println("This method has not been implemented yet!");
		return null;
	}

	/**
	 * Genera la Log-Normal dalla relazione di predizione
	 * 
	 * @param q1
	 * @return
	 */
	public LogNormalDistribution lognDistr_q2_given_q1(double q1) {

		// Stays null unless a row matches.
		double[] R = null;
		// Each row holds the lower and upper bound of a q1 interval, then the median and shape of
		// the log-normal for odd 2; rows run in rising order of q1.
		double[][] A = { { 1, 1.1, 20.77682168878874, 0.29816024008463005 },
				{ 1.1, 1.2000000000000002, 13.97695665657154, 0.21314339207646307 },
				{ 1.2000000000000002, 1.3000000000000003, 10.393116059622173, 0.17774817650379604 },
				{ 1.3000000000000003, 1.4000000000000004, 8.137928014664563, 0.13210621711310613 },
				{ 1.4000000000000004, 1.5000000000000004, 6.723002580249589, 0.1212522571278074 },
				{ 1.5000000000000004, 1.6000000000000005, 5.81064794953791, 0.10963102821934777 },
				{ 1.6000000000000005, 1.7000000000000006, 5.081416188368344, 0.10630288299031188 },
				{ 1.7000000000000006, 1.8000000000000007, 4.473277979063519, 0.10337816380165545 },
				{ 1.8000000000000007, 1.9000000000000008, 4.018225628603393, 0.1067517760024863 },
				{ 1.9000000000000008, 2.000000000000001, 3.7378248832329066, 0.10984620970540189 },
				{ 2.000000000000001, 2.100000000000001, 3.430587667500107, 0.09377915027402055 },
				{ 2.100000000000001, 2.200000000000001, 3.206791494644516, 0.09532048069210206 },
				{ 2.200000000000001, 2.300000000000001, 3.0288272463235257, 0.09066409743900396 },
				{ 2.300000000000001, 2.4000000000000012, 2.8676247045478376, 0.08650367983201179 },
				{ 2.4000000000000012, 2.5000000000000013, 2.727909070652716, 0.08791307733351872 },
				{ 2.5000000000000013, 2.6000000000000014, 2.6639018647961468, 0.08578649983528726 },
				{ 2.6000000000000014, 2.7000000000000015, 2.5710073429768014, 0.08366398062248483 },
				{ 2.7000000000000015, 2.8000000000000016, 2.4478026599467952, 0.07905324679785947 },
				{ 2.8000000000000016, 2.9000000000000017, 2.4206264531822406, 0.07484501893562555 },
				{ 2.9000000000000017, 3.0000000000000018, 2.3179208377007767, 0.08671448387287796 },
				{ 3.0000000000000018, 3.100000000000002, 2.2925473128194076, 0.07067798082696584 },
				{ 3.100000000000002, 3.200000000000002, 2.199390391132417, 0.08126725441885403 },
				{ 3.200000000000002, 3.300000000000002, 2.1912702222055898, 0.10371000256128712 },
				{ 3.300000000000002, 3.400000000000002, 2.124713626809807, 0.07823216293199917 },
				{ 3.400000000000002, 3.500000000000002, 2.0514546186498275, 0.08098559172480246 },
				{ 3.500000000000002, 3.6000000000000023, 2.0249591174253894, 0.07266015169689115 },
				{ 3.6000000000000023, 3.7000000000000024, 2.0655960332590824, 0.034109952137951045 },
				{ 3.7000000000000024, 3.8000000000000025, 1.9628837509563213, 0.08117627411425213 },
				{ 3.8000000000000025, 3.9000000000000026, 1.9925497436487363, 0.036523270226109836 },
				{ 3.9000000000000026, 4.000000000000003, 1.8723989012177695, 0.07685336974698437 },
				{ 4.000000000000003, 4.100000000000002, 1.9459835077509091, 0.027773839970120014 },
				{ 4.100000000000002, 4.200000000000002, 1.8477723075741082, 0.05082399904179649 },
				{ 4.200000000000002, 4.300000000000002, 1.8821806377161787, 0.04928605669140197 },
				{ 4.300000000000002, 4.400000000000001, 1.789907048033117, 0.10546078917885689 },
				{ 4.400000000000001, 4.500000000000001, 1.7519471997955587, 0.09430989508993214 },
				{ 4.6, 10, 1.5320180233257126, 0.10104722539553739 } };

		for (int i = 0; i < A.length; i++) {
			// Lower bound inclusive, upper bound exclusive, and the first match wins. For q1 =
			// 2.05, the row from 2.0 to 2.1 matches, giving median 3.4306 and shape 0.0938.
			if (A[i][0] <= q1 && q1 < A[i][1]) {
				R = new double[] { A[i][2], A[i][3] };
				break;
			}
		}
		// The scale is the log of the row's median, as in the marginal distributions. A q1
		// matching no row leaves R null, and this line then throws NullPointerException.
		return new LogNormalDistribution(Math.log(R[0]), R[1]);
	}

}
