/*
 * Runs Database's query helpers against an in-memory H2 table of two rows, one with a null name.
 * The tests check the arrays, console tables, files and Swing tables the helpers produce, and how
 * SQL errors are reported. JUnit builds a new test instance for each test, so each test gets its
 * own H2 subclass and connection, filled in fill and closed in close.
 */
package database;

import static org.junit.Assert.*;

import files.TextFile;
import files.TextFile.Mode;
import java.io.*;
import java.sql.*;
import java.util.List;
import javax.swing.JTable;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DatabaseTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static class H2 extends Database {
		/**
		 * Opens the connection only once; an unnamed H2 memory database lives only as long as this
		 * connection.
		 */
		public void createConnection() {
			try {
				if (conn == null)
					conn = DriverManager.getConnection("jdbc:h2:mem:");
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		public void shutdown() {
			try {
				conn.close();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	H2 db = new H2();
	static final String Q = "SELECT id, name FROM t ORDER BY id";

	@Before public void fill() throws SQLException {
		db.execute("CREATE TABLE t (id INT, name VARCHAR(9), x DOUBLE)");
		PreparedStatement p = db.conn.prepareStatement("INSERT INTO t VALUES (?, ?, ?)");
		for (Object[] r : new Object[][] { { 1, "a", 1.5 }, { 2, null, -2.0 } }) {
			for (int i = 0; i < 3; i++)
				p.setObject(i + 1, r[i]);
			p.executeUpdate();
		}
	}

	@After public void close() {
		db.shutdown();
	}

	/**
	 * Redirects System.err or System.out into a buffer while r runs, restores the stream in
	 * finally even if r throws, and returns what was printed.
	 */
	static String capture(boolean err, Runnable r) {
		PrintStream o = err ? System.err : System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (err) System.setErr(new PrintStream(b)); else System.setOut(new PrintStream(b));
		try {
			r.run();
		} finally {
			if (err) System.setErr(o); else System.setOut(o);
		}
		return b.toString();
	}

	@Test public void queriesToArrays() {
		assertArrayEquals(new String[][] { { "1", "a", "1.5" }, { "2", null, "-2.0" } },
				db.query2str("SELECT * FROM t ORDER BY id"));
		assertArrayEquals(new int[][] { { 1 }, { 2 } }, db.query2int("SELECT id FROM t ORDER BY id"));
		assertEquals(0, db.query2int("SELECT id FROM t WHERE FALSE").length);
		// Column x holds 1.5, which query2int cannot parse as an integer.
		assertThrows(NumberFormatException.class, () -> db.query2int("SELECT x FROM t"));
		double[][] d = db.query2double("SELECT x, id FROM t ORDER BY id");
		assertArrayEquals(new double[] { 1.5, 1 }, d[0], 0);
		assertArrayEquals(new double[] { -2, 2 }, d[1], 0);
		// query2strHeader puts the column labels first, upper-cased as H2 reports them, and an
		// empty result still yields the header row.
		assertArrayEquals(new String[][] { { "N", "NAME" }, { "1", "a" }, { "2", null } },
				db.query2strHeader("SELECT id AS n, name FROM t ORDER BY id"));
		assertArrayEquals(new String[][] { { "ID" } }, db.query2strHeader("SELECT id FROM t WHERE FALSE"));
	}

	@Test public void printsAndWritesTables() throws Exception {
		// With width 6, each of the two columns is padded to 6 characters and the dash rule is 12
		// long; the query text comes first and a blank line comes last.
		assertEquals(Q + "\n------------\nID    NAME  \n------------\n1     a     \n2     null  \n\n",
				capture(false, () -> db.printQuery(Q, 6)));
		String f = tmp.newFile().getPath();
		db.printfQuery(Q, 6, new TextFile(f, Mode.wt));
		TextFile r = new TextFile(f, Mode.re);
		// The file copy leaves out the query line and the trailing rule.
		assertEquals(List.of("ID    NAME  ", "------------", "1     a     ", "2     null  "), r.readFile());
		db.csvFileQuery(Q, new TextFile(f, Mode.wt));
		assertEquals(List.of("ID;NAME", "1;a", "2;null"), r.readFile());
		JTable t = new JTable();
		db.tabledQuery(t, "SELECT id, x FROM t ORDER BY id");
		assertEquals("X", t.getColumnName(1));
		assertEquals(2, t.getRowCount());
		// tabledQuery keeps the JDBC value types, Integer and Double, instead of turning them into
		// strings.
		assertEquals(1, t.getValueAt(0, 0));
		assertEquals(-2.0, t.getValueAt(1, 1));
	}

	@Test public void badSqlIsPrinted() {
		String bad = "SELECT nope FROM t";
		String e = capture(true, () -> {
			assertNull(db.query2str(bad));
			assertNull(db.query2strHeader(bad));
			JTable t = new JTable();
			db.tabledQuery(t, bad);
			assertEquals(0, t.getColumnCount());
			assertEquals("", capture(false, () -> db.printQuery(bad, 6)));
		});
		// Each of the four failing calls prints the missing-column message to stderr, and either
		// returns null or leaves the table without columns.
		assertEquals(4, e.split("Column \"NOPE\" not found").length - 1);
		// A SELECT passed to execute is reported as an SQLException, yet the connection still
		// answers the next query.
		assertTrue(capture(true, () -> db.execute(Q)).contains("SQLException"));
		assertEquals(2, db.query2str(Q).length);
	}
}
