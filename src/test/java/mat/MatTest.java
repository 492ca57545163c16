/*
 * Tests the Matrix class and the static helpers in Operations against small hand-worked cases.
 * Matrix multiplication, transposition, determinant, inverse and Cholesky factorization return
 * null or NaN when sizes or properties do not fit. Also covered: sorting with index arrays,
 * interpolation, linear regression, midpoint integration, the statistics, array builders and
 * reading a matrix from a text file.
 */
package mat;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MatTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Matrix m(double[]... d) {
		return new Matrix(d);
	}

	/**
	 * The row count is compared first; assertArrayEquals then compares each row's length and
	 * values.
	 */
	static void eq(double[][] want, Matrix got) {
		assertEquals(want.length, got.rows());
		for (int i = 0; i < want.length; i++)
			assertArrayEquals(want[i], got.data[i], 1e-12);
	}

	@Test
	public void multiplyTransposeAndSizeErrors() {
		Matrix a = m(new double[] { 1, 2, 3 }, new double[] { 4, 5, 6 });
		// A 2x3 times a 3x2 gives [[1+3, 2+3], [4+6, 5+6]].
		eq(new double[][] { { 4, 5 }, { 10, 11 } }, a.multiply(m(new double[] { 1, 0 }, new double[] { 0, 1 }, new double[] { 1, 1 })));
		eq(new double[][] { { 1, 4 }, { 2, 5 }, { 3, 6 } }, a.transpose());
		// A 2x3 times a 2x3 does not fit, so the result is null; a non-square matrix has NaN as
		// its determinant and no inverse.
		assertNull(a.multiply(a));
		assertTrue(Double.isNaN(a.det()));
		assertNull(a.inverse());
	}

	@Test
	public void detAndInverseWithAndWithoutRowSwaps() {
		Matrix a = m(new double[] { 2, 1 }, new double[] { 4, 3 });
		assertEquals(2, a.det(), 1e-12);
		// The determinant is 2*3 - 1*4 = 2, and the inverse is [[3, -1], [-4, 2]] / 2.
		eq(new double[][] { { 1.5, -0.5 }, { -2, 1 } }, a.inverse());
		assertEquals(-1, m(new double[] { 0, 1 }, new double[] { 1, 0 }).det(), 1e-12);
		Matrix p = m(new double[] { 0, 2, 0 }, new double[] { 3, 0, 0 }, new double[] { 0, 0, 1 });
		// The zero pivot forces a row swap, which flips the sign of the determinant: -(2*3*1) =
		// -6.
		assertEquals(-6, p.det(), 1e-12);
		eq(new double[][] { { 0, 1 / 3.0, 0 }, { 0.5, 0, 0 }, { 0, 0, 1 } }, p.inverse());
		Matrix b = m(new double[] { 2, -1, 0 }, new double[] { 1, 3, 2 }, new double[] { 0, 1, 4 });
		// Expanding along the first row: 2*(12 - 2) + 1*(4 - 0) = 24.
		assertEquals(24, b.det(), 1e-12);
		eq(Matrix.identity(3).data, b.multiply(b.inverse()));
		Matrix s = m(new double[] { 1, 2 }, new double[] { 2, 4 });
		// A singular matrix gives a determinant of exactly 0 and a null inverse.
		assertEquals(0, s.det(), 0);
		assertNull(s.inverse());
	}

	@Test
	public void choleskyGivesUpperFactor() {
		// The factor is upper triangular with U^T U = A: 2^2 = 4, 2*1 = 2, and 1^2 + 2^2 = 5.
		eq(new double[][] { { 2, 1 }, { 0, 2 } }, m(new double[] { 4, 2 }, new double[] { 2, 5 }).cholesky());
		double[][] a = { { 4, 2, 2, 2 }, { 2, 5, 3, 3 }, { 2, 3, 6, 4 }, { 2, 3, 4, 7 } };
		Matrix u = m(a).cholesky();
		eq(a, u.transpose().multiply(u));
		assertEquals(0, u.get(3, 0), 0);
		// A symmetric matrix that is not positive definite (eigenvalues 3 and -1) gives null, and
		// so does the non-symmetric one on the next line.
		assertNull(m(new double[] { 1, 2 }, new double[] { 2, 1 }).cholesky());
		assertNull(m(new double[] { 4, 1 }, new double[] { 2, 5 }).cholesky());
	}

	@Test
	public void sortWithIndexes() {
		double[] a = { 3, 1, 2 };
		// sort reorders the array in place and returns the original index of each element in the
		// new order.
		assertArrayEquals(new int[] { 1, 2, 0 }, Operations.sort(a, Operations.Order.Increasing));
		assertArrayEquals(new double[] { 1, 2, 3 }, a, 0);
		assertArrayEquals(new int[] { 2, 1, 0 }, Operations.sort(a, Operations.Order.Decreasing));
		assertArrayEquals(new double[] { 3, 2, 1 }, a, 0);
		int[] b = { 5, 9, 7 };
		assertArrayEquals(new int[] { 1, 2, 0 }, Operations.sort(b, Operations.Order.Decreasing));
		assertArrayEquals(new int[] { 9, 7, 5 }, b);
		String[] s = { "c", "a", "b" };
		// Reordering by indexes puts old[idx[i]] at position i, so c, a, b with 1, 2, 0 becomes a,
		// b, c.
		Operations.sort(s, new int[] { 1, 2, 0 });
		assertArrayEquals(new String[] { "a", "b", "c" }, s);
		double[] c = { 30, 10, 20 };
		Operations.sort(c, new int[] { 1, 2, 0 });
		assertArrayEquals(new double[] { 10, 20, 30 }, c, 0);
	}

	@Test
	public void interpolationRegressionIntegration() {
		double[] x = { 0, 1, 3 }, y = { 0, 10, 30 };
		assertEquals(20, Operations.interp1Sorted(x, y, 2), 1e-12);
		assertEquals(10, Operations.interp1Sorted(x, y, 1), 1e-12);
		// Points outside [0, 3] return NaN.
		assertTrue(Double.isNaN(Operations.interp1Sorted(x, y, 4)));
		assertTrue(Double.isNaN(Operations.interp1Sorted(x, y, -1)));
		// The result is {intercept, slope}: y = 1 + 2x.
		assertArrayEquals(new double[] { 1, 2 }, Operations.linearRegression(new double[] { 0, 1, 2, 3 }, new double[] { 1, 3, 5, 7 }), 1e-12);
		// Mean x is 1 and mean y is 8/3, the slope is (5/3 + 1/3) / 2 = 1, and the intercept is
		// 8/3 - 1 = 5/3.
		assertArrayEquals(new double[] { 5 / 3.0, 1 }, Operations.linearRegression(new double[] { 0, 1, 2 }, new double[] { 1, 4, 3 }), 1e-12);
		assertEquals(9, Operations.integrate(t -> t * t, 0, 3, 1000), 1e-5);
		// Two midpoint intervals of width 1.5 give 1.5 * (0.75^2 + 2.25^2) = 8.4375.
		assertEquals(8.4375, Operations.integrate(t -> t * t, 0, 3, 2), 1e-12);
	}

	@Test
	public void statisticsAndArrays() {
		assertEquals(3, Operations.mean(1, 2, 3, 6), 0);
		// Squared deviations from 3 sum to 14, and dividing by n-1 = 3 gives the sample variance.
		assertEquals(Math.sqrt(14 / 3.0), Operations.std(1, 2, 3, 6), 1e-12);
		assertEquals(4, Operations.median(1, 4, 16), 1e-12);
		// With an even count the two middle values of 1, 2, 3, 10 are averaged, giving 2.5.
		assertEquals(2.5, Operations.dataMedian(3, 1, 2, 10), 0);
		assertEquals(2, Operations.dataMedian(3, 1, 2), 0);
		assertEquals(-2, Operations.max(new double[] { -3, -2 }), 0);
		assertEquals(4, Operations.max(new double[] { -3, 4, 1 }), 0);
		assertTrue(Double.isNaN(Operations.max(new double[0])));
		// An int third argument is a point count including both ends; a double third argument is a
		// step that runs until the first value at or above the end.
		assertArrayEquals(new double[] { 0, 0.25, 0.5, 0.75, 1 }, Operations.newArray(0, 1, 5), 1e-12);
		assertArrayEquals(new double[] { 0, 0.3, 0.6, 0.9, 1.2 }, Operations.newArray(0, 0.3, 1.0), 1e-12);
		// Two arguments build an array of length 2 filled with 7.
		assertArrayEquals(new double[] { 7, 7 }, Operations.newArray(2, 7.0), 0);
	}

	@Test
	public void matrixFromFile() throws Exception {
		File f = tmp.newFile("m.txt");
		Files.write(f.toPath(), "1,2.5,3\n-4,5e-1\n".getBytes());
		// Rows may differ in length and accept scientific notation such as 5e-1.
		double[][] r = Operations.matrixFromFile(f.getPath(), ",");
		assertArrayEquals(new double[] { 1, 2.5, 3 }, r[0], 0);
		assertArrayEquals(new double[] { -4, 0.5 }, r[1], 0);
		// A missing file gives an empty array, not an exception.
		assertEquals(0, Operations.matrixFromFile(new File(tmp.getRoot(), "none").getPath(), ",").length);
	}
}
