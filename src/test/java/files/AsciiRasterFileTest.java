/*
 * Writes a 2 by 3 ESRI ASCII grid and reads it back.
 */
package files;

import static org.junit.Assert.*;

import java.util.List;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class AsciiRasterFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void writesGridAndReadsItBack() throws Exception {
		String f = tmp.newFile().getPath();
		Double[][] g = new Double[6][];
		for (int c = 0; c < 6; c++)
			g[c] = new Double[] { 0., 0., 0., 0., c + 0.5 };
		// Only the fifth value of each cell is written, row by row, two values per line.
		new AsciiRasterFile(f, g, 2, 3, 100, 50, 10, -9999).writeGrid();
		assertEquals(List.of("ncols         2", "nrows         3", "xllcorner     100.0", "yllcorner     50.0",
				"cellsize      10", "NODATA_value  -9999", "0.5 1.5 ", "2.5 3.5 ", "4.5 5.5 "),
				new TextFile(f, TextFile.Mode.re).readFile());
		AsciiRasterFile r = new AsciiRasterFile(f);
		r.readGrid();
		assertEquals(2, r.getNcols());
		assertEquals(3, r.getNrows());
		assertEquals(-9999, r.getNODATA_value());
		Double[][] h = r.getGrid();
		assertEquals(6, h.length);
		// Read cells are {x, y, row, column, value}: x = 100 + 10·column, and y runs from 70 for
		// the top row down to 50 for row 2.
		assertArrayEquals(new Double[] { 100., 70., 0., 0., 0.5 }, h[0]);
		assertArrayEquals(new Double[] { 110., 60., 1., 1., 3.5 }, h[3]);
		assertArrayEquals(new Double[] { 110., 50., 2., 1., 5.5 }, h[5]);
	}
}
