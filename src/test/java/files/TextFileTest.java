/*
 * Tests TextFile by writing files in a TemporaryFolder through an instance opened with Mode.wt and
 * reading them back through one opened with Mode.re. Each mode does only its own job, so calls in
 * the other direction return empty results or write nothing. CSV round trips, the table parsers,
 * directory listing and row splitting are covered too.
 */
package files;

import static org.junit.Assert.*;

import files.TextFile.Mode;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class TextFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void writesAndReadsLinesInItsModeOnly() throws Exception {
		String f = tmp.newFile().getPath();
		new TextFile(f, Mode.wt).writeFile(new ArrayList<>(List.of("a", "b")));
		TextFile r = new TextFile(f, Mode.re);
		assertEquals(List.of("a", "b"), r.readFile());
		// read() joins the lines with no separator, so "a" and "b" give "ab".
		assertEquals("ab", r.read());
		assertArrayEquals(new String[] { "a", "b" }, r.readToArray());
		new TextFile(f, Mode.wt).writeFile(new Object[] { 1, null });
		// The same reader sees the rewritten content, and a null element is written as the text
		// "null".
		assertEquals(List.of("1", "null"), r.readFile());
		new TextFile(f, Mode.wt).writeFile("x");
		assertEquals(List.of("x"), r.readFile());
		// Reading through a write-mode instance yields an empty list, not the lines just written.
		assertTrue(new TextFile(f, Mode.wt).readFile().isEmpty());
		String g = tmp.getRoot() + "/g";
		// g does not exist yet, and writes through a read-mode instance must leave it uncreated.
		new TextFile(g, Mode.re).writeFile("x");
		new TextFile(g, Mode.re).writeCSVfile(new int[][] { { 1 } }, ',');
		assertFalse(new File(g).exists());
		assertTrue(new TextFile(g, Mode.re).readFile().isEmpty());
	}

	@Test public void csvBothWays() throws Exception {
		String f = tmp.newFile().getPath();
		TextFile w = new TextFile(f, Mode.wt), r = new TextFile(f, Mode.re);
		w.writeCSVfile(new String[][] { { "h1", "h2" }, { "1", "2" }, { "3" } }, ';');
		assertEquals(List.of("h1;h2", "1;2", "3"), r.readFile());
		// With true the first row is kept; with false, as on the next line, it is dropped and the
		// rest parse as ints.
		assertArrayEquals(new String[][] { { "h1", "h2" }, { "1", "2" }, { "3" } }, r.readCSVfile(';', true));
		assertArrayEquals(new int[][] { { 1, 2 }, { 3 } }, r.readCSVfileInt(';', false));
		// The "h1" cell cannot parse as a double, so the whole table comes back null.
		assertNull(r.readCSVfileDouble(';', true));
		w.writeCSVfile(new Double[][] { { 1.5, -2.0 } }, ',');
		assertArrayEquals(new double[] { 1.5, -2 }, r.readCSVfileDouble(',', true)[0], 0);
		w.writeCSVfile(new int[][] { { 4, 5 } }, ',');
		assertEquals(List.of("4,5"), r.readFile());
		w.writeFile("a,b,,");
		// Trailing empty fields are dropped, so "a,b,," gives two cells.
		assertArrayEquals(new String[] { "a", "b" }, r.readCSVfile(',', true)[0]);
		assertArrayEquals(new double[] { 3 }, TextFile.parseStr2Doub(new String[][] { { " 3" } })[0], 0);
		// The double parser accepts the space in " 3" but the int parser does not, so the int
		// table is null.
		assertNull(TextFile.parseStr2Int(new String[][] { { " 3" } }));
	}

	@Test public void listsFilesAndFoldersAndSplitsRows() throws Exception {
		File a = tmp.newFile("a"), d = tmp.newFolder("d");
		tmp.newFile("d/inner");
		String root = tmp.getRoot().getPath();
		// Only entries directly under root are listed, as absolute paths, so d/inner is not
		// included.
		assertEquals(List.of(a.getAbsolutePath()), TextFile.listOfFiles(root));
		assertEquals(List.of(d.getAbsolutePath()), TextFile.listOfFolders(root));
		assertArrayEquals(new String[] { "1", "2", "3" }, TextFile.splitRow("  1  2\t3 ", " "));
		// The separator is a regular expression, so " ?;" also consumes the space before the
		// semicolon.
		assertArrayEquals(new String[] { "1", "2" }, TextFile.splitRow("1 ;2", " ?;"));
	}
}
