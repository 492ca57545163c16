/*
 * Writes each kind of variable MatFile supports, then reads the file back with the JMatIO reader
 * to check names, shapes and values.
 */
package files;

import static org.junit.Assert.*;

import com.jmatio.io.MatFileReader;
import com.jmatio.types.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MatFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static double[][] d(MLArray a) {
		return ((MLDouble) a).getArray();
	}

	@Test public void writesVariablesReadBack() throws Exception {
		String f = tmp.newFile("a.mat").getPath();
		MatFile m = new MatFile(f);
		m.add(new double[] { 1, 2, 3 }, "v");
		m.add(new double[][] { { 1, 2 }, { 3, 4 } }, "M");
		m.add(5.5, "s");
		m.add("text", "c");
		m.add(new String[] { "a", "bc" }, "sa");
		m.addStruct("st", 2);
		m.setStructField("st", new double[] { 8, 9 }, "y", 0);
		m.setStructField("st", 7, "x", 0);
		m.setStructField("st", new double[][] { { 1 }, { 2 } }, "y", 1);
		m.setStructField("st", 6, "x", 1);
		m.write();
		MatFileReader r = new MatFileReader(f);
		// A one-dimensional array is stored as a 1 by n row, and a scalar as 1 by 1.
		assertArrayEquals(new double[][] { { 1, 2, 3 } }, d(r.getMLArray("v")));
		assertArrayEquals(new double[][] { { 1, 2 }, { 3, 4 } }, d(r.getMLArray("M")));
		assertArrayEquals(new double[][] { { 5.5 } }, d(r.getMLArray("s")));
		assertEquals("text", ((MLChar) r.getMLArray("c")).getString(0));
		// A String array becomes one char row, joined with ';'.
		assertEquals("a;bc", ((MLChar) r.getMLArray("sa")).getString(0));
		MLStructure st = (MLStructure) r.getMLArray("st");
		// A two-element struct has dimensions 2 by 1, and each element keeps its own field shapes.
		assertArrayEquals(new int[] { 2, 1 }, st.getDimensions());
		assertArrayEquals(new double[][] { { 8, 9 } }, d(st.getField("y", 0)));
		assertArrayEquals(new double[][] { { 7 } }, d(st.getField("x", 0)));
		assertArrayEquals(new double[][] { { 1 }, { 2 } }, d(st.getField("y", 1)));
		assertArrayEquals(new double[][] { { 6 } }, d(st.getField("x", 1)));
	}

	@Test public void errors() {
		MatFile m = new MatFile(tmp.getRoot() + "/b.mat");
		// Setting a field of a struct that was never added fails with a NullPointerException, and
		// an empty String array cannot be added.
		assertThrows(NullPointerException.class, () -> m.setStructField("none", 1, "x", 0));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> m.add(new String[0], "e"));
	}
}
