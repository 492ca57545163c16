package geom;

import java.io.Serializable;

public class VecTor implements Serializable {

	// ATTRIBUTI
	private Point O, P;
	private double X, Y, Z;

	// COSTRUTTORI
	public VecTor() {

	}

	/**
	 * Endpoints are copied, and X, Y, Z are fixed here as end minus start.
	 */
	public VecTor(Point startPoint, Point endPoint) {
		O = new Point(startPoint);
		P = new Point(endPoint);
		X = P.getX() - O.getX();
		Y = P.getY() - O.getY();
		Z = P.getZ() - O.getZ();
	}

	public VecTor(Point startPoint, double compX, double compY, double compZ) {
		O = new Point(startPoint);
		P = new Point(O.getX() + compX, O.getY() + compY, O.getZ() + compZ);
		X = compX;
		Y = compY;
		Z = compZ;
	}

	// METODI PRODOTTO
	public double scalarProd(VecTor V) {
		return this.X * V.X + this.Y * V.Y + this.Z * V.Z;
	}

	public double angle(VecTor V) {
		// A zero-length vector on either side gives NaN.
		return Math.acos(scalarProd(V) / (modulus() * V.modulus()));
	}

	public double cos(VecTor V) {
		return scalarProd(V) / (modulus() * V.modulus());
	}

	public VecTor vectProd(VecTor V) {
		// The result is anchored at this vector's origin.
		return new VecTor(O, this.Y * V.Z - this.Z * V.Y, this.Z * V.X - this.X * V.Z, this.X * V.Y - this.Y * V.X);
	}

	public double modulus() {
		return this.norm();
	}

	// PROPRIETà GEOMETRICHE

	public int clockwise(Point P) {
		// restituisce 1 se i vettori OP_i sono nel punto P in senso orario
		// restituisce -1 se in senso antiorario
		// se non si riesce a distinguere perché sono uguali, oppure i vettori
		// P-O e P-P1 sono allineati nella stessa direzione, restituisce 0 o -1
		// a differenza di quello in Point, qui se P è tra i due estremi
		// allineati restituisce 1
		int R = 0;
		// PRIMO CONTROLLO EQUIPOSIZIONAMENTO
		if (O.isequal(P) || this.P.isequal(P)) {
			R = 0;
		} else {

			// The parameter P shadows the field, so this.P is the end point. Only x and y are
			// used.
			double dx1 = O.getX() - P.getX();
			double dy1 = O.getY() - P.getY();
			double dx2 = this.P.getX() - P.getX();
			double dy2 = this.P.getY() - P.getY();
			if (dx1 * dy2 > dy1 * dx2) {
				R = -1;
			} else if (dx1 * dy2 < dy1 * dx2) {
				R = 1;
			} else {
				if (dx1 * dx2 < 0 || dy1 * dy2 < 0) {
					R = 1;
				} else {
					if (dx1 * dx1 + dy1 * dy1 < dx2 * dx2 + dy2 * dy2) {
						R = -1;
					} else {
						R = 0;
					}
				}
			}
		}
		return R;
	}

	public int intersect(VecTor V) {
		// restituisce 1 se i vettori si intersecano in un punto interno
		// restituisce 0 se si toccano solo in alcuni punti terminali
		// restituisce -1 se non si toccano
		// RETTE SOVRAPPOSTE RESTITUISCONO 0
		int R = -1;
		// controllo che non si tocchino per coincidenza dei punti
		if (this.O.isequal(V.O) || this.O.isequal(V.P) || this.P.isequal(V.O) || this.P.isequal(V.P)) {
			// A shared endpoint counts as touching, with no orientation test.
			R = 0;
		} else {
			// proprietà: se P0 e P1 sono a sinistra,destra di una retta
			// l'altra e P2,P3 sono a sinistra,destra della stessa retta
			// allora P0,P1 e P2,P3 si intersecano
			if (Point.clockwise(this.O, this.P, V.O) * Point.clockwise(this.O, this.P, V.P) <= 0) {
				if (Point.clockwise(V.O, V.P, this.O) * Point.clockwise(V.O, V.P, this.P) <= 0) {
					R = 1;
					// An end lying on the other segment's line makes the contact a touch, so 0
					// replaces 1.
					if (Point.clockwise(V.O, this.O, this.P) == 0 || Point.clockwise(V.P, this.O, this.P) == 0
							|| Point.clockwise(this.O, V.O, V.P) == 0 || Point.clockwise(this.P, V.O, V.P) == 0) {
						R = 0;
					}
				}
			}
		}
		return R;
	}

	// PROPRIETA'
	private double norm() {
		return Math.sqrt(Math.pow(X, 2) + Math.pow(Y, 2) + Math.pow(Z, 2));
	}

	public static VecTor versI() {
		return new VecTor(new Point(0.0, 0.0, 0.0), 1.0, 0.0, 0.0);
	}

	public static VecTor versJ() {
		return new VecTor(new Point(0.0, 0.0, 0.0), 0.0, 1.0, 0.0);
	}

	public static VecTor versK() {
		return new VecTor(new Point(0.0, 0.0, 0.0), 0.0, 0.0, 1.0);
	}

	public VecTor getNormalized() {
		// A zero-length vector gives NaN components.
		return new VecTor(O, X / norm(), Y / norm(), Z / norm());
	}

	// GETTER
	public double getX() {
		return X;
	}

	public double getY() {
		return Y;
	}

	public double getZ() {
		return Z;
	}

	/**
	 * Returns the stored point itself; changing it does not update X, Y, Z.
	 */
	public Point getO() {
		return O;
	}

	public Point getP() {
		return P;
	}

}
