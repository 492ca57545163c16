/*
 * Collects DXF entities as text in drawing, then writes them between a header that opens the
 * ENTITIES section and a footer that closes it. Each add method builds its entities as
 * space-separated group codes and values, then turns every space into a newline so each token gets
 * its own line. Triangles and arrows are built from LINE entities. write does not clear drawing,
 * so later adds extend the next write.
 */
package files;

import geom.Point;
import geom.VecTor;

import java.io.PrintStream;
import java.util.Locale;

public class DXF {

	String file;
	/**
	 * The header ends with a 0 code line, and so does every entity, so each entity name, and
	 * finally ENDSEC, follows a 0 code.
	 */
	String header = "0\nSECTION\n2\nENTITIES\n0\n";
	String footer = "ENDSEC\n0\nEOF";
	public String drawing = "";

	public DXF(String file) {
		this.file = file;
	}

	/**
	 * A null file writes to System.out and leaves it open. A file that cannot be created is
	 * reported by a RuntimeException holding the cause.
	 */
	public void write() {
		PrintStream out = null;
		try {
			if (file == null) {
				out = System.out;
			} else {
				out = new PrintStream(file);
			}
			out.print(header);
			out.print(drawing);
			out.print(footer);
			if (out != System.out) out.close();
		} catch (Exception e) {
			if (out != null && out != System.out) {
				out.close();
			}
			throw new RuntimeException(e);
		}

	}

	public void addLine(double X1, double Y1, double X2, double Y2) {
		// Group code 8 puts the line on layer 0. Codes 10/20/30 give the start point and 11/21/31
		// the end point, with both Z values set to 0.
		String S = String.format(Locale.US, "LINE 8 0 10 " + X1 + " 20 " + Y1
				+ " 30 0 11 " + X2 + " 21 " + Y2 + " 31 0 0");
		drawing += S.replaceAll(" ", "\n") + "\n";
	}

	public void addLine(double X1, double Y1, double Z1, double X2, double Y2,
			double Z2) {
		String S = String.format(Locale.US, "LINE 8 0 10 " + X1 + " 20 " + Y1
				+ " 30 " + Z1 + " 11 " + X2 + " 21 " + Y2 + " 31 " + Z2 + " 0");
		drawing += S.replaceAll(" ", "\n") + "\n";
	}

	public void addPoint(double X1, double Y1, double Z1) {
		String S = String.format(Locale.US, "POINT 8 0 10 " + X1 + " 20 " + Y1
				+ " 30 " + Z1 + " 0");
		drawing += S.replaceAll(" ", "\n") + "\n";
	}

	public void addPolyline(double[] X, double[] Y) {
		// n points give n-1 LINE entities; fewer than two points add nothing.
		for (int i = 0; i < X.length - 1; i++) {
			addLine(X[i], Y[i], X[i + 1], Y[i + 1]);
		}
	}

	/**
	 * (Xul, Yul) is the upper-left corner, and the edges run down, right, up and back left. For
	 * example, Xul 0, Yul 10, Lx 4, Ly 2 draws (0,10)-(0,8)-(4,8)-(4,10)-(0,10). The trailing
	 * space after each entity's final 0 separates it from the next entity.
	 */
	public void addRectang(double Xul, double Yul, double Lx, double Ly) {
		String S = String.format(Locale.US, "LINE 8 0 10 " + Xul + " 20 " + Yul
				+ " 30 0 11 " + Xul + " 21 " + (Yul - Ly) + " 31 0 0 ");
		S += String.format(Locale.US, "LINE 8 0 10 " + Xul + " 20 "
				+ (Yul - Ly) + " 30 0 11 " + (Xul + Lx) + " 21 " + (Yul - Ly)
				+ " 31 0 0 ");
		S += String.format(Locale.US, "LINE 8 0 10 " + (Xul + Lx) + " 20 "
				+ (Yul - Ly) + " 30 0 11 " + (Xul + Lx) + " 21 " + (Yul)
				+ " 31 0 0 ");
		S += String.format(Locale.US, "LINE 8 0 10 " + (Xul + Lx) + " 20 "
				+ (Yul) + " 30 0 11 " + (Xul) + " 21 " + Yul + " 31 0 0");
		drawing += S.replaceAll(" ", "\n") + "\n";
	}

	public void addSquare(double Xul, double Yul, double L) {
		addRectang(Xul, Yul, L, L);
	}

	public void addTriang(double X1, double Y1, double X2, double Y2, double X3,
			double Y3) {
		// Repeating the first point closes the outline, which gives three lines.
		addPolyline(new double[] { X1, X2, X3, X1 }, new double[] { Y1, Y2, Y3,
				Y1 });
	}

	public void add3dFace(Point p1, Point p2, Point p3, Point p4) {
		String S = String
				.format(Locale.US, "3DFACE 8 0 10 " + p1.getX() + " 20 "
						+ p1.getY() + " 30 " + p1.getZ() + " 11 " + p2.getX()
						+ " 21 " + p2.getY() + " 31 " + p2.getZ() + " 12 "
						+ p3.getX() + " 22 " + p3.getY() + " 32 " + p3.getZ()
						+ " 13 " + p4.getX() + " 23 " + p4.getY() + " 33 "
						+ p4.getZ() + " 0");
		drawing += S.replaceAll(" ", "\n") + "\n";
	}

	public void addArrow(double X1, double Y1, double X2, double Y2, double hf) {
		double aspectRatio = 0.3;
		Point P1 = new Point(X1, Y1);
		Point P2 = new Point(X2, Y2);
		VecTor P2P1 = new VecTor(P2, P1);
		// The shaft ends at P22, which is offset by hf from the tip along the normalized P2P1
		// vector. The head's base corners sit 0.3*hf on either side of P22 along orto.
		Point P22 = new Point(P2, P2P1.getNormalized(), hf);
		VecTor orto = P2P1.vectProd(VecTor.versK());
		Point Pf2 = new Point(P22, orto, hf * aspectRatio);
		Point Pf3 = new Point(P22, orto, -hf * aspectRatio);

		addLine(X1, Y1, P22.getX(), P22.getY());
		addTriang(X2, Y2, Pf2.getX(), Pf2.getY(), Pf3.getX(), Pf3.getY());
	}

	public void addArrow(double X1, double Y1, double X2, double Y2, double hf,
			VecTor directionTriang) {
		double aspectRatio = 0.3;
		Point P1 = new Point(X1, Y1);
		Point P2 = new Point(X2, Y2);

		// Here the head follows directionTriang rather than the P1-P2 line, and the shaft is drawn
		// as three segments through P11 and P222.
		Point P22 = new Point(P2, directionTriang, -hf);
		Point P11 = new Point(P1, directionTriang, hf);
		Point P222 = new Point(P2, directionTriang, -1.5 * hf);

		VecTor orto = directionTriang.vectProd(VecTor.versK());
		Point Pf2 = new Point(P22, orto, hf * aspectRatio);
		Point Pf3 = new Point(P22, orto, -hf * aspectRatio);

		addLine(X1, Y1, P11.getX(), P11.getY());
		addLine(P11.getX(), P11.getY(), P222.getX(), P222.getY());
		addLine(P222.getX(), P222.getY(), P22.getX(), P22.getY());
		addTriang(X2, Y2, Pf2.getX(), Pf2.getY(), Pf3.getX(), Pf3.getY());
	}

	public void addGeneral(String g) {
		// g is appended verbatim, so it must use the same one-code-or-value-per-line layout and
		// end with a 0 line, like the other entities.
		drawing += g;
	}

}
