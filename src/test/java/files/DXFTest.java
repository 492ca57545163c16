/*
 * Checks DXF output by parsing the written text back into one summary string per entity.
 */
package files;

import static org.junit.Assert.*;

import geom.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DXFTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	// entities as "TYPE code=value ..." strings, checking the section frame
	static List<String> entities(String dxf) {
		// Lines alternate between group code and value; a code of 0 starts a new entity named by
		// the next value, and the last entity must be ENDSEC.
		String[] t = dxf.split("\n");
		assertEquals(List.of("0", "SECTION", "2", "ENTITIES", "0"), Arrays.asList(t).subList(0, 5));
		assertEquals(List.of("ENDSEC", "0", "EOF"), Arrays.asList(t).subList(t.length - 3, t.length));
		List<String> R = new ArrayList<>();
		String e = t[5];
		for (int i = 6; i < t.length - 3; i += 2)
			if (t[i].equals("0")) {
				R.add(e);
				e = t[i + 1];
			} else
				e += " " + t[i] + "=" + t[i + 1];
		assertEquals("ENDSEC", e);
		return R;
	}

	/**
	 * Expected 2D line on layer 0, with both z values set to 0.
	 */
	static String line(double x1, double y1, double x2, double y2) {
		return "LINE 8=0 10=" + x1 + " 20=" + y1 + " 30=0 11=" + x2 + " 21=" + y2 + " 31=0";
	}

	@Test public void writesEntities() throws Exception {
		File f = tmp.newFile();
		DXF d = new DXF(f.getPath());
		d.addLine(0, 0, 1, 2);
		d.addLine(1, 2, 3, 4, 5, 6);
		d.addPoint(7, 8, 9);
		d.add3dFace(new Point(0, 0, 0), new Point(1, 0, 0), new Point(1, 1, 0), new Point(0, 1, 1));
		d.write();
		assertEquals(List.of(line(0, 0, 1, 2), "LINE 8=0 10=1.0 20=2.0 30=3.0 11=4.0 21=5.0 31=6.0",
				"POINT 8=0 10=7.0 20=8.0 30=9.0", "3DFACE 8=0 10=0.0 20=0.0 30=0.0 11=1.0 21=0.0 31=0.0 "
						+ "12=1.0 22=1.0 32=0.0 13=0.0 23=1.0 33=1.0"),
				entities(Files.readString(f.toPath())));
		// Writing into a directory that does not exist surfaces as a RuntimeException.
		assertThrows(RuntimeException.class, () -> new DXF(tmp.getRoot() + "/none/x.dxf").write());
	}

	@Test public void shapesAreMadeOfLines() throws Exception {
		// With a null path, write goes to System.out, which the test captures and checks was not
		// closed.
		DXF d = new DXF(null);
		// The rectangle starts at its top-left corner (0,10) and extends 4 right and 3 down,
		// giving four lines.
		d.addRectang(0, 10, 4, 3);
		// A polyline of a single point produces no lines.
		d.addPolyline(new double[] { 5 }, new double[] { 5 });
		d.addTriang(0, 0, 1, 0, 0, 1);
		// An arrow from (0,0) to (10,0) with head 2 draws the shaft to x = 8 and a triangular head
		// with half-width 0.6. The variant with a direction vector splits the shaft into three
		// pieces and traces the head the other way.
		d.addArrow(0, 0, 10, 0, 2);
		d.addArrow(0, 0, 10, 0, 2, VecTor.versI());
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		try {
			d.write();
			System.out.println();
			assertFalse("System.out was closed", System.out.checkError());
		} finally {
			System.setOut(out);
		}
		assertEquals(List.of(line(0, 10, 0, 7), line(0, 7, 4, 7), line(4, 7, 4, 10), line(4, 10, 0, 10),
				line(0, 0, 1, 0), line(1, 0, 0, 1), line(0, 1, 0, 0),
				line(0, 0, 8, 0), line(10, 0, 8, 0.6), line(8, 0.6, 8, -0.6), line(8, -0.6, 10, 0),
				line(0, 0, 2, 0), line(2, 0, 7, 0), line(7, 0, 8, 0),
				line(10, 0, 8, -0.6), line(8, -0.6, 8, 0.6), line(8, 0.6, 10, 0)),
				entities(b.toString()));
	}
}
