package model;

import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLStructure;

import files.DXF;
import files.TextFile;

import fragility.GenericDistribution;

import geom.Point;
import geom.VecTor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import load.Spinta;

import mat.Operations;

import org.apache.commons.io.FileUtils;
import org.apache.commons.math3.distribution.AbstractRealDistribution;

import results.CurvesLSwall;

import util.Utilities;

/**
 * Wall meshed as a grid of ShellMITC4 elements fixed at the base, written as an OpenSees Tcl model
 * and run as an external process. Tags derive from id, row and column, so walls sharing an id
 * clash in one model.
 */
public class Parete implements Serializable {
	// generic parameters
	public static double shellX = 100;
	public static double shellZ = 100;
	// elements array
	Nodo[] nodi;
	Elemento[] elem;
	// wall-geometry
	public Materiale mat_2;
	Point P1;
	/**
	 * H is the top elevation taken from the floor array.
	 */
	public double H, t, L;
	int n_spaziX, n_spaziZ;
	public double azimuth = 0;
	Apertura[] aperture;
	public double[] Hsolai;
	public double[] qsolai;
	public double[] luceSolai;
	public Spinta S;
	// geometry
	VecTor dir;
	// analisi
	String[] meccanismi = { "Ysz", "Ysx", "Yty", "Ytx" };
	double d_impact = Double.NaN;
	boolean notConverges = false;
	// general parameters

	public long id = 0;
	/**
	 * Names are appended directly, so the value must end with a backslash.
	 */
	public String cartellaAnalisi = "analysis\\";
	public double aX, aY, alpha;
	public boolean rigidDiaph = false;
	public double minSpanL = 0;
	/**
	 * Decides whether failed elements are left out of the written model and how recorder blocks
	 * are matched to elements.
	 */
	public boolean removeFailedElements = true;
	// risultati e stati limite
	public CurvesLSwall SLD, SLV, SLC;
	public double p_slv = 0.2, p_slc = 0.5;
	
	/**
	 * Crea una nuovo oggetto di tipo Parete.
	 *
	 */
	public Parete() {
	}
	// ----------------------------------------------------------------------
	//                             Parete(long id_, Point P1, double L, double[] _H, double azimuth, Materiale M, ...)
	// ----------------------------------------------------------------------
	// Costruttore per la parete.
	
	/** 
	 * Crea un oggetto di tipo {@link Parete}.
	 * 
	 * @param id_ ID della parete
	 * @param P1 punto iniziale dello spigolo verticale sinistro
	 * @param L lunghezza della parete
	 * @param _H array con elevazione dell'intradosso dei solai, si assume posta a quota &#8805; 0
	 * @param azimuth azimut della parete
	 * @param M materiale
	 * @param aperture aperture nella parete, definite in coordinate locali 
	 * @param qsolai carico (peso proprio + carico incidente sul solaio)
	 * @param luceSolai lunghezza del solaio
	 * @param S spinta
	 * @param cartellaAnalisi cartella dell'analisi 
	 */
	public Parete(long id_, Point P1, double L, double[] _H, double azimuth, Materiale M, Apertura[] aperture, double[] qsolai, double[] luceSolai, Spinta S,
			String cartellaAnalisi) {
		this.id = id_;
		this.L = L;
		this.qsolai = qsolai;

		this.P1 = P1;
		// The last entry of _H is the wall height, so _H must be non-empty and end with the top
		// elevation.
		this.H = _H[_H.length - 1];

		// M must be an ElasticMembranePlateSection; any other Materiale throws ClassCastException
		// here.
		this.t = ((ElasticMembranePlateSection) M).getT();
		this.mat_2 = M;

		this.S = S;
		// With alpha = π/2 − azimuth, aX = sin(azimuth) and aY = cos(azimuth). Azimuth 0 runs the
		// wall along +Y, azimuth π/2 along +X.
		this.alpha = Math.PI / 2 - azimuth;
		this.azimuth = azimuth;
		this.cartellaAnalisi = cartellaAnalisi;

		this.aperture = aperture;

		this.Hsolai = _H;
		this.minSpanL = L;

		this.luceSolai = luceSolai;

		aX = Math.cos(alpha);
		aY = Math.sin(alpha);

		// The mesh step is L/n_spaziX, not shellX: L 450 with shellX 100 gives round(4.5) = 5
		// spaces of 90. L below shellX/2 rounds to 0 spaces, and the coordinates below divide by
		// zero.
		this.n_spaziX = (int) Math.round((L / shellX));
		this.n_spaziZ = (int) Math.round((H / shellZ));

		int nNodi = ((n_spaziX + 1) * (n_spaziZ + 1));
		int nElementi = (n_spaziX * n_spaziZ);

		this.nodi = new Nodo[nNodi];
		this.elem = new Elemento[nElementi];

		// Nodes are stored row by row from the base, so row i, column j is
		// nodi[(i-1)*(n_spaziX+1)+(j-1)]. getNearest breaks ties in this order.
		int c = 0;
		for (int i = 1; i <= n_spaziZ + 1; i++)
			for (int j = 1; j <= n_spaziX + 1; j++) {
				// Node tag is the wall id followed by 1000+row and 1000+column, e.g. id 7, row 1,
				// column 2 gives 710011002. Rows count up from the base and columns from P1 along
				// the wall. The fixed four-digit fields hold while both stay below 9000.
				long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1000 + j));
				nodi[c++] = new Nodo(tag, P1.getX() + aX * (j - 1) * (L / n_spaziX), P1.getY() + (j - 1) * aY * (L / n_spaziX), P1.getZ() + (i - 1) * (H / n_spaziZ));
				// dir spans from P1 to the second base node, one mesh step along the wall.
				if (i == 1 && j == 2)
					this.dir = new VecTor(P1, new Point(P1.getX() + aX * (j - 1) * (L / n_spaziX), P1.getY() + (j - 1) * aY * (L / n_spaziX), P1.getZ() + (i - 1) * (H / n_spaziZ)));
			}

		c = 0;
		for (int i = 1; i <= n_spaziZ; i++)
			for (int j = 1; j <= n_spaziX; j++) {
				// numeri di nodo da cui sarà formato l'elemento
				long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1000 + j));
				// Each element takes the tag of its lower-left node. Its nodes go lower-left,
				// lower-right, upper-right, upper-left, and takeElem and verticalReact rely on
				// this.
				long n2 = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1000 + j + 1));
				long n3 = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i + 1, 1000 + j + 1));
				long n4 = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i + 1, 1000 + j));
				// Every element inside any opening takes the material of the first opening.
				if (aperture != null) {
					if (this.isOpening(takeNode(tag), takeNode(n2), takeNode(n3), takeNode(n4)))// se lo shell è nell'apertura...
						elem[c++] = new ShellMITC4(tag, alpha, takeNode(tag), takeNode(n2), takeNode(n3), takeNode(n4), this.aperture[0].mat, t);
					else
						elem[c++] = new ShellMITC4(tag, alpha, takeNode(tag), takeNode(n2), takeNode(n3), takeNode(n4), this.mat_2, t);
				} else
					elem[c++] = new ShellMITC4(tag, alpha, takeNode(tag), takeNode(n2), takeNode(n3), takeNode(n4), this.mat_2, t);
			}
		
		// vincoli alla base
		for (int j = 1; j <= n_spaziX + 1; j++) {
			// Base row: all six degrees of freedom fixed.
			long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1001, 1000 + j));
			takeNode(tag).fix = new int[] { 1, 1, 1, 1, 1, 1 };
		}

	}
	
	/**
	 * Costruisce la parete a partire da distribuzioni di probabilità.
	 * 
	 * @param id ID della parete
	 * @param P1 punto iniziale dello spigolo verticale sinistro
	 * @param L legge di probabilit&agrave da cui sampleare la lunghezza della parete
	 * @param span legge di probabilit&agrave da cui sampleare la lunghezza della campata
	 * @param H array di leggi di probabilit&agrave da cui sampleare l'altezza di piano (una per ogni piano)
	 * @param azimuth azimut della parete
	 * @param M modello 'dummy' da cui prendere le informazioni sullo spessore della muratura
	 * @param qsol array di leggi di probabilit&agrave da cui sampleare il carico (peso proprio+sovraccarico) per ogni piano
	 * @param floorSpan legge di probabilit&agrave da cui sampleare la lunghezza del solaio
	 * @param floorRate probabilit&agrave che ci sia il solaio
	 * @param S spinta idraulica
	 * @param rateAperture_ probabilit&agrave di presenza delle aperture
	 * @param ratePorte_ probabilit&agrave di presenza di una porta (se provabilmente assente, si considera una 
	 * finestra)
	 * @param Hporte legge di probabilit&agrave da cui sampleare l'altezza della porta
	 * @param Hwfb legge di probabilit&agrave da cui sampleare l'altezza del parapetto (per le finestre)
	 * @param Lporte legge di probabilit&agrave da cui sampleare la larghezza della porta
	 * @param Lfin legge di probabilit&agrave da cui sampleare la larghezza della finestra
	 * @param cartellaAnalisi cartella in cui saranno salvati i file dell'analisi
	 * 
	 * @return oggetto di tipo {@link Parete}.
	 */
	public static Parete sampleParete(int id, Point P1, AbstractRealDistribution L, AbstractRealDistribution span, AbstractRealDistribution[] H, double azimuth, Materiale M,
			AbstractRealDistribution[] qsol, AbstractRealDistribution floorSpan, AbstractRealDistribution floorRate, Spinta S, AbstractRealDistribution rateAperture_,
			AbstractRealDistribution ratePorte_, AbstractRealDistribution Hporte, AbstractRealDistribution Hwfb, AbstractRealDistribution Lporte, AbstractRealDistribution Lfin,
			String cartellaAnalisi) {

		// Draws one wall (storey elevations, floor loads, opening sizes and span lengths), builds
		// one Parete per span, merges them and adds one vertical hinge per joint.
		Parete P = null;
		// Material given to every opening element; it keeps the wall thickness.
		Materiale Ma = new ElasticMembranePlateSection(121212, 1.0, ((ElasticMembranePlateSection) M).getT(), 0.0, 0.0, 0.0, 0.0); 
		double rateAperture=0, ratePorte=0;
		
		if(rateAperture_!=null) rateAperture = rateAperture_.sample(); // [1/m]
		if(ratePorte_!=null) ratePorte = ratePorte_.sample();
		double lung = L.sample();
		
		double[] altezze = new double[H.length];

		// Elevations accumulate: storey heights 3000 and 2800 give [3000, 5800].
		for (int i = 0; i < H.length; i++)
			altezze[i] = i == 0 ? H[i].sample() : H[i].sample() + altezze[i - 1];

		double[] luci = null;
		if (floorSpan != null) {
			luci = new double[H.length];
			for (int i = 0; i < luci.length; i++)
				luci[i] = floorSpan.sample();
		}
		
		// qsol needs at least as many entries as H, since applicaCaricoSolai reads qsolai for each
		// elevation.
		double[] qfloors = new double[qsol.length];
		for (int i = 0; i < qsol.length; i++) qfloors[i] = qsol[i].sample();
		
		// One draw for the whole wall: either every floor keeps its load or all are zeroed.
		double floRate = floorRate.sample();
		if (GenericDistribution.randGenerator.nextDouble() > floRate) // il solaio non ci sarà
			for (int i = 0; i < qsol.length; i++) qfloors[i] = 0;
			

		double hp = 0, hfb = 0;

		if (Hporte != null) {
			hp = Hporte.sample(); //altezza della porta (almeno 400 sotto l'altezza minima di piano)
			
			// Because the elevations accumulate, the minimum is normally the first storey height.
			// The loop redraws until the door is at least 400 below it and never ends if Hporte
			// cannot produce such a value.
			double Hpiano_min = Operations.min(altezze);
			while (hp > Hpiano_min - 400)
				hp = Hporte.sample();
		}

		// altezza del parapetto delle finestre
		if (Hwfb != null) {
			hfb = Hwfb.sample();
			// Redraws until the sill is at least 200 and at least 500 below the door head hp. With
			// Hporte null hp stays 0 and no sill satisfies this, so Hwfb needs Hporte.
			while (hp - hfb < 500 || hfb < 200)
				hfb = Hwfb.sample();
		}

		// vector degli spans
		int nSpan = 1;
		ArrayList<Parete> pareti = new ArrayList<Parete>();
		Map<Integer, Double> Lspan = new LinkedHashMap<Integer, Double>();
		
		double Ltot = 0;
		if (span != null) {
			// Spans are drawn until their sum reaches the sampled length, e.g. target 10000 with
			// spans 4000, 4000, 3000 gives Ltot 11000 and three spans.
			while (true) {
				Lspan.put(nSpan, span.sample());
				Ltot += Lspan.get(nSpan);
				if (!(Ltot < lung))
					break;
				nSpan++;
			}
			// With probability equal to the CDF of L at Ltot, the last span is dropped, but only
			// if there is more than one (here back to 8000 with two spans). The wall length then
			// becomes the span total, not the sampled value.
			if (GenericDistribution.randGenerator.nextDouble() <= L.cumulativeProbability(Ltot)) {
				if (nSpan > 1) {
					Ltot -= Lspan.get(nSpan);
					Lspan.remove(nSpan);
					nSpan--;
				}
			}
			lung = Ltot;
		} else {
			Ltot = lung;
			Lspan.put(nSpan, lung);
		}

		// aperture
		for (int p = 0; p < nSpan; p++) {
			Apertura[] openings = null;
			ArrayList<Apertura> openingsList = new ArrayList<Apertura>();
			// rateAperture is per metre and the span is divided by 1000: rate 0.3 over 5000 gives
			// round(1.5) = 2 openings. When rounding gives 0 with a positive rate, the rate itself
			// becomes the probability of one opening.
			int nApert = (int) Math.round(rateAperture * Lspan.get(p + 1) / 1000.0);
			// probabilità di avere o no una apertura
			if (nApert == 0 && rateAperture > 0) // quindi se ho prob 0.1 ed il risultato è 0.05 lo prendo come 1 altrimenti
													// lo prendo come 0
				nApert = GenericDistribution.randGenerator.nextDouble() < rateAperture ? 1 : 0;
			if (nApert > 0) {
				double s = 0; // spaziatura
				for (int i = 0; i < nApert; i++) {
					// ratePorte is 0 when its distribution is null, so every opening becomes a
					// window; Lporte is read only when a door is drawn. A door runs from the floor
					// to hp, and a window of height hp − hfb starts at sill hfb, so both heads
					// line up at hp.
					if (GenericDistribution.randGenerator.nextDouble() <= ratePorte)
						openingsList.add(new Apertura(hp, Lporte.sample(), 0, 0, Ma));
					else
						openingsList.add(new Apertura(hp - hfb, Lfin.sample(), hfb, 0, Ma));
					s += openingsList.get(i).L;
				}

				// Gaps are equal between openings and at both ends: span 5000 with widths 1200 and
				// 1000 gives s = 2800/3 ≈ 933, so the openings start at 933 and 3067.
				s = (Lspan.get(p + 1) - s) / (nApert + 1);

				// When the gap is thinner than the wall, one random opening is removed and the gap
				// recomputed once. It is not checked again and can leave 0 openings.
				if (s < ((ElasticMembranePlateSection) M).getT()) {
					openingsList.remove(GenericDistribution.randGenerator.nextInt(openingsList.size()));
					nApert--;
					s = 0;
					for (int i = 0; i < nApert; i++)
						s += openingsList.get(i).L;

					s = (Lspan.get(p + 1) - s) / (nApert + 1);
				}

				double d = s;
				for (int i = 0; i < nApert; i++) {
					openingsList.get(i).d = d; // spaziatura finestre
					d += openingsList.get(i).L + s;
				}

				// The span's layout is repeated on every storey, each sill raised by the elevation
				// below: sill 900 with elevations [3000, 5800] gives 900 and 3900.
				openings = new Apertura[nApert * altezze.length];

				int c = 0;
				
				for (int i = 0; i < altezze.length; i++)
					for (int j = 0; j < nApert; j++) {
						openings[c++] = new Apertura(openingsList.get(j).H, openingsList.get(j).L, i == 0 ? openingsList.get(j).Hfb : openingsList.get(j).Hfb + altezze[i - 1],
								openingsList.get(j).d, Ma);
						
					}
			}
			// Every span wall gets the same id, so node tags collide until unisciPareti renumbers
			// them. Offsets d stay span-local until the merge shifts them.
			pareti.add(new Parete(id, P1, Lspan.get(p + 1), altezze, azimuth, M, openings, qfloors, luci, S, cartellaAnalisi));
		}

		// Spans are merged left to right into the first span's object.
		P = pareti.get(0);
		if (pareti.size() > 1) {
			for (int i = 1; i < pareti.size(); i++)
				P = unisciPareti(P, pareti.get(i));
		}

		// chiudiamo via cerniere i join delle murature
		double xGiunto = 0;
		for (int i = 1; i < pareti.size(); i++) {
			P.incernieraVerticale(xGiunto += Lspan.get(i));
		}

		// ritorno la parete prodotto
		return P;

	}

	// ----------------------------------------------------------------------
	// static Parete unisciPareti(Parete W1, Parete W2)
	// ----------------------------------------------------------------------
	// unisce due pareti in un'unica parete (supponendo possano essere unite).
	// --> controlla che lo spessore, l'altezza e l'azimut siano uguali
	
	/**
	 * Unisce due {@link Parete} in un'unica {@link Parete}.
	 * 
	 * @param W1 prima parete
	 * @param W2 seconda parete
	 * @return la parete che unisce W1 e W2
	 */
	public static Parete unisciPareti(Parete W1, Parete W2) {
		// W1 itself is grown and returned, and W2's openings are shifted in place. Only walls with
		// equal t, H and azimuth merge; otherwise P stays null and the final minSpanL assignment
		// throws NullPointerException.
		Parete P = null;
		// Equal H with the shared shellZ gives equal n_spaziZ, so the rows of the two meshes line
		// up.
		if (W1.t == W2.t && W1.H == W2.H && W1.azimuth == W2.azimuth) { // altezza, spessore ed azimuth sono uguali
			P = W1;
			int nspX = W1.n_spaziX + W2.n_spaziX;
			int nNodi = ((nspX + 1) * (W1.n_spaziZ + 1));
			int nElementi = (nspX * W1.n_spaziZ);

			// Nodes and elements are new objects, so restraints and loads set on W1 earlier are
			// lost. Only the base fixes are applied again below.
			Nodo[] nodi_new = new Nodo[nNodi];
			Elemento[] elem_new = new Elemento[nElementi];

			int c = 0;
			int J = 0;

			double xW1 = 0, yW1 = 0;
			for (int i = 1; i <= W1.n_spaziZ + 1; i++) {
				for (int j = 1; j <= W1.n_spaziX + 1; j++) {
					long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", W1.id, 1000 + i, 1000 + j));
					nodi_new[c++] = new Nodo(tag, W1.P1.getX() + W1.aX * (j - 1) * (W1.L / W1.n_spaziX), W1.P1.getY() + (j - 1) * W1.aY * (W1.L / W1.n_spaziX),
							W1.P1.getZ() + (i - 1) * (W1.H / W1.n_spaziZ));
					J = j;
					xW1 = nodi_new[c - 1].getX();
					yW1 = nodi_new[c - 1].getY();
				}
				// W2 starts at j=2 because its first column coincides with W1's last one. Its
				// columns are numbered on after W1's: with W1 of 5 spaces (J = 6), W2's column 2
				// gets 7.
				for (int j = 2; j <= W2.n_spaziX + 1; j++) {
					long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", W1.id, 1000 + i, 1000 + J + j - 1));
					// W2's nodes are placed relative to W1's last node in the same row.
					nodi_new[c++] = new Nodo(tag, xW1 + W2.aX * (j - 1) * (W2.L / W2.n_spaziX), yW1 + (j - 1) * W2.aY * (W2.L / W2.n_spaziX),
							W1.P1.getZ() + (i - 1) * (W1.H / W1.n_spaziZ));
				}
			}
			// Must be set before the element loop, which looks nodes up through P.takeNode.
			P.nodi = nodi_new; // sicuramente aggiungiamo i nodi di W2

			// aperture
			int nAper = 0;
			Apertura[] openings = null;

			if (W1.aperture != null)
				nAper += W1.aperture.length;
			if (W2.aperture != null)
				nAper += W2.aperture.length;

			if (nAper > 0) {
				openings = new Apertura[nAper];
				int t = 0;
				if (W1.aperture != null)
					for (int i = 0; i < W1.aperture.length; i++)
						openings[t++] = W1.aperture[i];
				if (W2.aperture != null)
					for (int i = 0; i < W2.aperture.length; i++) {
						openings[t] = W2.aperture[i];
						// The offset is changed on W2's own Apertura objects, so W2 sees the shift
						// too.
						openings[t].d += W1.L;
						t++;
					}
			}

			P.L = W1.L + W2.L;
			// Set before building the elements because isOpening reads P.aperture.
			P.aperture = openings;
			P.n_spaziX = nspX;

			// ora mettiamo a posto gli elementi
			c = 0;
			for (int i = 1; i <= W1.n_spaziZ; i++)
				for (int j = 1; j <= nspX; j++) {
					// numeri di nodo da cui sarà formato l'elemento
					long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", W1.id, 1000 + i, 1000 + j));
					long n2 = Long.parseLong(String.format(Locale.US, "%d%d%d", W1.id, 1000 + i, 1000 + j + 1));
					long n3 = Long.parseLong(String.format(Locale.US, "%d%d%d", W1.id, 1000 + i + 1, 1000 + j + 1));
					long n4 = Long.parseLong(String.format(Locale.US, "%d%d%d", W1.id, 1000 + i + 1, 1000 + j));
					if (openings != null) {
						if (P.isOpening(P.takeNode(tag), P.takeNode(n2), P.takeNode(n3), P.takeNode(n4)))// se lo shell è nell'apertura...
							elem_new[c++] = new ShellMITC4(tag, P.alpha, P.takeNode(tag), P.takeNode(n2), P.takeNode(n3), P.takeNode(n4), P.aperture[0].mat, P.t);
						else
							elem_new[c++] = new ShellMITC4(tag, P.alpha, P.takeNode(tag), P.takeNode(n2), P.takeNode(n3), P.takeNode(n4), P.mat_2, P.t);
					} else
						elem_new[c++] = new ShellMITC4(tag, P.alpha, P.takeNode(tag), P.takeNode(n2), P.takeNode(n3), P.takeNode(n4), P.mat_2, P.t);
				}
			P.elem = elem_new;

			// vincoli alla base per i nuovi nodi
			for (int j = 1; j <= P.n_spaziX + 1; j++) {
				long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", P.id, 1001, 1000 + j));
				P.takeNode(tag).fix = new int[] { 1, 1, 1, 1, 1, 1 };
			}

		}

		P.minSpanL = Math.min(W1.L, W2.L);

		return P;
	}

	// ----------------------------------------------------------------------
	//                             void azzeraCarichi()
	// ----------------------------------------------------------------------
	// Azzera i carichi della singola parete
	/**
	 * Azzera i carichi applicati ai nodi.
	 */
	public void azzeraCarichi() {
		for (Nodo n : nodi)
			n.load = new double[] { 0, 0, 0, 0, 0, 0 };
	}

	// ----------------------------------------------------------------------
	//                             void applicaCaricoIdraulico(int lvl)
	// ----------------------------------------------------------------------
	// Assegna al singolo elemento shell il carico piezometrico...
	/**
	 * Assegna il carico della spinta idraulica agli elementi.
	 * 
	 * @param lvl step di carico (0 &#8810; lvl &lt; this.S.getSteps())
	 */
	public void applicaCaricoIdraulico(int lvl) {
		for (Elemento e : elem) {
			S.caricaShell(e, lvl, azimuth);
		}
	}

	// ----------------------------------------------------------------------
	//                             void applicaPesoProprio()
	// ----------------------------------------------------------------------
	// Assegna al singolo elemento shell il peso proprio...
	/**
	 * Assegna il carico di peso proprio agli elementi.
	 */
	public void applicaPesoProprio() {
		for (Elemento e : elem) {
			e.assegnaPesoProprio();
		}
	}

	// ----------------------------------------------------------------------
	//                             void applicaCaricoSolai()
	// ----------------------------------------------------------------------
	// Assegna ai nodi alla quota dei solai il carico dei solai...
	/**
	 * Assegna il carico dei solai.
	 */
	public void applicaCaricoSolai() {
		// Loads are subtracted, so azzeraCarichi must run first or loads add up across calls.
		for (int ns = 0; ns < Hsolai.length; ns++) {
			for (int i = 1; i <= n_spaziZ + 1; i++) {
				long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1001));
				// A row takes a floor when its elevation is within shellZ/2 of it. A floor exactly
				// halfway between rows loads both. With H 140, rows at 0 and 140 leave a floor at
				// 70 unmatched.
				if (Math.abs(Hsolai[ns] - takeNode(tag).getZ()) <= shellZ / 2)
					for (int j = 1; j <= n_spaziX + 1; j++) {
						tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1000 + j));
						// The total qsolai·L is split evenly over all n_spaziX+1 nodes, end nodes
						// included: q 0.01, L 5000, 50 spaces gives 50/51 ≈ 0.98 per node,
						// downward.
						takeNode(tag).load[2] -= qsolai[ns] * L / (n_spaziX + 1);
					
						// q·l²/12 is the end moment of a uniformly loaded beam clamped at both
						// ends. It is put on DOF 3 only for columns 3 to n_spaziX−1, yet divided
						// by n_spaziX+1. When not null, luceSolai needs an entry per elevation.
						if (luceSolai != null && j >= 3 && j <= n_spaziX + 1 - 2)
							takeNode(tag).load[3] -= qsolai[ns] * luceSolai[ns] * luceSolai[ns] / 12 / (n_spaziX + 1); //fattore dovuto al solaio incastrato alle pareti
					}
			}
		}
	}

	// ----------------------------------------------------------------------
	//                             void incernieraLati()
	// ----------------------------------------------------------------------
	// Incerniera i laterali del cantonale...
	/**
	 * Definisce vincoli di cerniera sui bordi di estremità della parete.
	 */
	public void incernieraLati() {

		// The step of n_spaziX visits only the two end columns, and n_spaziX 0 would never end the
		// loop. Rows stop at n_spaziZ−1, leaving the top two rows free.
		for (int j = 1; j <= n_spaziX + 1; j += n_spaziX)
			for (int i = 1; i <= n_spaziZ + 1 - 2; i++) {
				long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1000 + j));
				takeNode(tag).fix[1] = 1; // y=0
				takeNode(tag).fix[3] = 1; // rotation x=0
			}
	}

	// ----------------------------------------------------------------------
	//                             void incernieraVerticale(double d)
	// ----------------------------------------------------------------------
	// Incerniera la verticale del cantonale...
	/**
	 * Definisce vincoli di cerniera sui bordi in corrispondenza di un muro di spina.
	 * 
	 * @param d coordinata x del muro di spina
	 * 
	 */
	public void incernieraVerticale(double d) {

		// j stops at n_spaziX, so the right end column is never matched.
		for (int j = 1; j <= this.n_spaziX; j++) {
			long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1001, 1000 + j));
			// This is the plan distance from P1. The first column within half an element width of
			// d is restrained on all rows, then the search stops.
			double distanza = P1.distance(new Point(takeNode(tag).getX(), takeNode(tag).getY(), 0));
			// A node tag works here because each element carries the tag of its lower-left node.
			double lunghezza = takeElem(tag).getLx();

			if (Math.abs(distanza - d) <= 0.5 * lunghezza) {
				for (int i = 1; i <= n_spaziZ + 1; i++) {
					tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1000 + j));
					takeNode(tag).fix[1] = 1; // y=0
					takeNode(tag).fix[3] = 1; // rotation x=0
				}

				break;
			}
		}
	}

	// ----------------------------------------------------------------------
	//                             void incastraLati()
	// ----------------------------------------------------------------------
	// Incasto i laterali del cantonale...
	/**
	 * Definisce vincoli di incastro sui bordi di alle estremità della parete.
	 */
	public void incastraLati() {

		// Same columns and rows as incernieraLati, with rotation about z also fixed.
		for (int j = 1; j <= n_spaziX + 1; j += n_spaziX)
			for (int i = 1; i <= n_spaziZ + 1 - 2; i++) {
				long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1000 + j));
				takeNode(tag).fix[1] = 1; // y=0
				takeNode(tag).fix[3] = 1; // rotation x=0
				takeNode(tag).fix[5] = 1; // rotation z=0
			}
	}

	// ---------------------------------------------------------------------
	//                             void incernieraSolai()
	// ----------------------------------------------------------------------
	// Blocco a rotazione i nodi della parete alla quota di Hsolai
	/**
	 * Definisce vincoli di cerniera sui bordi nelle zone dei solai.
	 */
	public void incernieraSolai() {
		for (int ns = 0; ns < Hsolai.length; ns++)
			for (int i = 1; i <= n_spaziZ + 1; i++) {
				long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1001));
				// Same row matching as applicaCaricoSolai.
				if (Math.abs(Hsolai[ns] - takeNode(tag).getZ()) <= shellZ / 2) {
					for (int j = 1; j <= n_spaziX + 1; j++) {
						tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + i, 1000 + j));
						takeNode(tag).fix[3] = 1;
						takeNode(tag).fix[5] = 1;
					}
				}
			}
	}

	// ----------------------------------------------------------------------
	//                             Nodo takeNode(long tag)
	// ----------------------------------------------------------------------
	// Restituisce il nodo con numero di tag
	/**
	 * Restituisce il nodo con numero di identificativo.
	 * 
	 * @param tag numero di tag (identificativo) del nodo
	 * 
	 * @return Oggetto di tipo {@link Nodo}.
	 */
	public Nodo takeNode(long tag) {
		// Linear scan that returns null when the tag is absent; callers dereference the result
		// directly. The constructors call it four times per element, so building grows with the
		// square of the node count.
		Nodo R = null;
		for (Nodo n : nodi)
			if (n.id == tag) {
				R = n;
				break;
			}
		return R;
	}

	// ----------------------------------------------------------------------
	//                             Elemento takeElem(long tag)
	// ----------------------------------------------------------------------
	// Restituisce l'elemento con numero di tag
	/**
	 * Restituisce l'elemento con numero di identificativo.
	 * 
	 * @param tag numero di tag (identificativo) dell'elemento
	 * 
	 * @return Oggetto di tipo {@link Elemento}.
	 */
	public Elemento takeElem(long tag) {
		Elemento R = null;
		for (Elemento n : elem)
			if (n.id == tag) {
				R = n;
				break;
			}
		return R;
	}

	// ----------------------------------------------------------------------
	//                             void readNodResults(String folder)
	// ----------------------------------------------------------------------
	// Legge i risultati delle analisi salvati su file dei nodi...
	/**
	 * Legge i risultati delle analisi salvati su file dei nodi.
	 * 
	 * @param folder cartella dove sono salvati i file degli spostamenti e delle reazioni
	 */
	public void readNodResults(String folder) {
		ArrayList<String> S = TextFile.listOfFiles(folder);
		for (String s : S) {
			File f = new File(s);
			// Files are named <tag>.txt for reactions and disp<tag>.txt for displacements.
			// replaceAll takes a regex, so the dot matches any character. Names that do not parse
			// to a node are skipped silently.
			String tag = f.getName().replaceAll(".txt", "");
			try {
				if (tag.contains("disp")) {
					tag = tag.replaceAll("disp", "");
					takeNode(Long.parseLong(tag)).dispFromRecorder(s);
				} else
					takeNode(Long.parseLong(tag)).reactFromRecorder(s);
			} catch (Exception e) {
			}
		}
	}

	// ----------------------------------------------------------------------
	//                             void readEleResults(String folder)
	// ----------------------------------------------------------------------
	// Legge i risultati delle analisi salvati su file degli elementi...
	/**
	 * Legge i risultati delle analisi salvati su file degli elementi.
	 * 
	 * @param folder cartella dove sono salvati i file dei risultati per gli elementi
	 */
	public void readEleResults(String folder) {
		TextFile f = null;
		try {
			f = new TextFile(folder + id + ".txt", TextFile.Mode.re);
			// Only the first line is read. It holds a time value, then 24 forces per element (six
			// per node for the four nodes), in elem order.
			String[] SS = f.readFile().get(0).split(" ");
			double[] d = new double[24];
			int t = 0;
			double valFailed = -999;
			for (int i = 1; i < SS.length; i += 24) {
				d = new double[24];
				for (int j = 0; j < 24; j++) {
					d[j] = Double.parseDouble(SS[i + j]);
				}

				// Failed elements are not in the written model, so the recorder line has no block
				// for them. They get -999 in all 24 slots, and i is stepped back so the next
				// element reads the same block.
				if (elem[t].failed && removeFailedElements) {
					elem[t++].reactFromRecorderResult(new double[] { valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed,
							valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed, valFailed },
							true);
					i -= 24;
				} else if (removeFailedElements)
					elem[t++].reactFromRecorderResult(d, true);
				else
					elem[t++].reactFromRecorderResult(d, false);
			}

		} catch (Exception e) {
			// A missing file or a short line lands here and marks the run as not converged.
			notConverges = true;
			System.out.print("WARNING: Recorders file/element for wall " + this.id + " not found!");
		}
	}

	// ----------------------------------------------------------------------
	//                             double baseReact(int gdl)
	// ----------------------------------------------------------------------
	// Ritorna la reazione in alla base...
	/**
	 * Ritorna la reazione di vincolo alla base.
	 * 
	 * @param gdl grado di libertà di cui restituire l'azione di vincolo
	 * 
	 * @return Ritorna la reazione alla base
	 */
	public double baseReact(int gdl) {
		double N = 0.0;
		for (int j = 1; j <= n_spaziX + 1; j++) {
			Long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1001, 1000 + j));
			// Sums reaction component gdl over the whole base row.
			N += takeNode(tag).reac[gdl];
		}
		return N;
	}

	// ----------------------------------------------------------------------
	//                             double verticalReact(int liv)
	// ----------------------------------------------------------------------
	// Ritorna la reazione verticale al livello liv...
	/**
	 * Ritorna la reazione nodale verticale.
	 * 
	 * @param liv livello del muro
	 * 
	 * @return Ritorna la reazione verticale di vincolo al piano
	 */
	public double verticalReact(int liv) {
		double N = 0.0;
		for (int j = 1; j <= n_spaziX; j++) {
			Long tag = Long.parseLong(String.format(Locale.US, "%d%d%d", this.id, 1000 + liv, 1000 + j));
			// Components 2 and 8 are the vertical forces at the element's lower two nodes. liv is
			// a mesh row, not a floor index.
			N += takeElem(tag).reac[2] + takeElem(tag).reac[8];
		}

		return N;
	}

	// ----------------------------------------------------------------------
	//                             boolean isOpening(Nodo N1, Nodo N2, Nodo N3, Nodo N4)
	// ----------------------------------------------------------------------
	// Verifica se il quadrilatero cade in un'apertura...
	/**
	 * Ritorna true se il baricentro tra i quattro nodi &egrave in corrispondenza di un'apertura nella
	 * parete.
	 * 
	 * @param N1 punto 1 del quadrilatero
	 * @param N2 punto 2 del quadrilatero
	 * @param N3 punto 3 del quadrilatero
	 * @param N4 punto 4 del quadrilatero
	 * 
	 * @return {@code true} se il baricentro tra i quattro nodi &egrave in corrispondenza di un'apertura nella
	 * parete, {@code false} altrimenti
	 */
	public boolean isOpening(Nodo N1, Nodo N2, Nodo N3, Nodo N4) {
		boolean R = false;
		if (aperture != null) {
			// A temporary shell, never added to the wall, gives the centroid. An element counts as
			// opening when its centroid falls in any opening, so opening edges snap to the mesh.
			ShellMITC4 s = new ShellMITC4(0, 0, N1, N2, N3, N4, null, 0);
			for (Apertura a : aperture)
				if (a.isInside(s.baricentro())) {
					R = true;
					break;
				}

		}
		return R;
	}

	// ----------------------------------------------------------------------
	//                             toString()
	// ----------------------------------------------------------------------
	// Per salvare il modello su un file tcl
	/**
	 * Crea la stringa per il modello da eseguire su OpenSees.
	 * 
	 * @return stringa per l'analisi
	 */
	@Override
	public String toString() {
		String S = "";
		S += "# -------------- Initialization -----------------------------\n";
		// cartellaAnalisi uses backslashes; Tcl gets forward slashes.
		S += "file mkdir " + cartellaAnalisi.replace('\\', '/') + "output\n";
		S += "file mkdir " + cartellaAnalisi.replace('\\', '/') + "output1\n";
		S += "wipe\n";
		S += "model BasicBuilder -ndm 3\n";
		S += "setMaxOpenFiles 2024\n";

		S += "\n# -------------- Materials definition -----------------------\n";
		S += mat_2 + "\n";
		if (aperture != null && aperture.length > 0) {
			S += this.aperture[0].mat + "\n";
		}

		S += "\n# -------------- Nodes definition ---------------------------\n";
		// With removeFailedElements, nodes used only by failed elements are left out, together
		// with their restraints and loads below.
		for (Nodo n : nodi)
			if (removeFailedElements) {
				if (n.belongToASafeElement(this.elem))
					S += n + "\n";
			} else
				S += n + "\n";

		S += "\n# -------------- Rigid diaphragms ---------------------------\n";

		if (this.Hsolai != null && this.rigidDiaph)
			for (int i = 0; i < this.Hsolai.length; i++) {
				// Ties nodes lying at a floor elevation (0.01 tolerance) in the plane normal to
				// direction 3. Unlike the floor loads, a floor between rows finds no nodes.
				S += "rigidDiaphragm 3";
				for (Nodo n : nodi)
					if (Math.abs(n.getZ() - Hsolai[i]) <= 0.01)
						if (removeFailedElements) {
							if (n.belongToASafeElement(this.elem))
								S += " " + n.id;
						} else
							S += " " + n.id;
				S += ";\n";
			}

		S += "\n# -------------- Elements definition ------------------------\n";
		for (Elemento m : elem) {
			if (removeFailedElements) {
				if (!m.failed)
					S += m + "\n";
			} else
				S += m + "\n";
		}

		S += "\n# -------------- Restraints definition ----------------------\n";
		for (Nodo n : nodi)
			if (n.isFixed()) {
				if (removeFailedElements) {
					if (n.belongToASafeElement(this.elem))
						S += n.fixString() + "\n";
				} else
					S += n.fixString() + "\n";
			}

		S += "\n# -------------- Loads definition ---------------------------\n";
		S += "pattern Plain 1 Constant {\n";
		for (Nodo n : nodi)
			if (n.isLoaded()) {
				if (removeFailedElements) {
					if (n.belongToASafeElement(this.elem))
						S += n.loadString() + "\n";
				} else
					S += n.loadString() + "\n";
			}
		S += "}\n";

		S += "\n# -------------- Nodes recorders definition -----------------\n";
		// Nodes left out of the model above get no recorder either.
		for (Nodo n : nodi)
			if (n.isFixed() && n.getZ() == 0 && (!removeFailedElements || n.belongToASafeElement(this.elem)))
				S += n.recString(cartellaAnalisi) + "\n";

		S += getUMnode().recDispString(cartellaAnalisi) + "\n";

		S += "\n# -------------- Elements recorders definition --------------\n";
		S += elementsRecorder() + "\n";

		S += "\n# -------------- Analysis definition ------------------------\n";
		S += "set Tol 1.0e-9;\n";
		S += "constraints Transformation;\n";
		S += "numberer Plain;\n";
		S += "system BandGeneral;\n";
		S += "test NormDispIncr $Tol 1000;\n";
		// One linear static step with the full load; loading is incremented by rewriting the model
		// in analisi_incrementale.
		S += "algorithm Linear;\n";
		S += "set Nstep 1;\n";
		// Tcl expr divides integers as integers, so this is 1 for Nstep 1 but 0 for any larger
		// integer.
		S += "set D [expr 1/$Nstep];\n";
		S += "integrator LoadControl $D;\n";
		S += "analysis Static;\n";
		S += "analyze $Nstep;\n";

		return S;

	}

	// ----------------------------------------------------------------------
	//                             elementsRecorder()
	// ----------------------------------------------------------------------
	// creo il registratore per l'elemento...
	/**
	 * Assegna i recorders per gli elementi, utili per estrarre i risultati.
	 * 
	 * @return stringa dei recorders per gli elementi
	 */
	public String elementsRecorder() {
		String S = "";
		// One file output1/<id>.txt with a time column, parsed by readEleResults. It lists every
		// element, failed ones included.
		S += String.format(Locale.US, "recorder Element -file " + cartellaAnalisi.replace('\\', '/') + "output1/%d.txt -time -ele ", this.id);
		for (Elemento e : elem)
			S += String.format(Locale.US, "%d ", e.id);
		S += String.format(Locale.US, "forces;");
		return S;
	}

	// ----------------------------------------------------------------------
	//                             saveMATfile(String file)
	// ----------------------------------------------------------------------
	// Per salvare i risultati su un file mat
	/**
	 * Crea il file .mat per l'analisi.
	 * 
	 * @param file nome del file mat
	 */
	public void saveMATfile(String file) {
		saveMATfile(file, listForMATfile());
	}

	/**
	 * Crea il file .mat per l'analisi.
	 * 
	 * @param file nome del file mat
	 * @param list lista di oggetti di tipo {@link MLArray}
	 */
	public void saveMATfile(String file, ArrayList list) {
		try {
			new MatFileWriter(file, list);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Crea la lista di oggetti di tipo {@link MLArray} da usare per scrivere il file .mat.
	 * 
	 * @return lista degli oggetti da scrivere sul file .mat
	 */
	public ArrayList listForMATfile() {
		// Rows per stored curve: the steps actually run, bounded by the results on the first
		// element; 1 without a Spinta.
		int Nstep = S == null ? 1 : Math.min(S.getSteps(), this.elem[0].results.size());

		MLStructure mlStruct = new MLStructure("W" + this.id + "_RES", new int[] { this.elem.length, 1 });
		MLStructure mlIHC = new MLStructure("W" + this.id + "_IAC", new int[] { 1, 1 });
		for (int i = 0; i < this.elem.length; i++) {
			// Only elements with non-zero gamma get an id and outline; the rest get a blank id and
			// NaN, matching contaElementiMuratura.
			if(elem[i].mat_2.gamma!=0){ //se l'elemento è di muratura
				mlStruct.setField("id", new MLChar(null, Long.toString(this.elem[i].id)), i);
				// X is the distance along the wall, the projection of the node offset from P1 on
				// (aX, aY). The first node is repeated to close the outline.
				mlStruct.setField("X", new MLDouble(null, new double[] { (elem[i].getNodi()[0].getX() - P1.getX()) * aX + (elem[i].getNodi()[0].getY() - P1.getY()) * aY, // primo punto
					(elem[i].getNodi()[1].getX() - P1.getX()) * aX + (elem[i].getNodi()[1].getY() - P1.getY()) * aY, // secondo punto
					(elem[i].getNodi()[2].getX() - P1.getX()) * aX + (elem[i].getNodi()[2].getY() - P1.getY()) * aY, // terzo punto
					(elem[i].getNodi()[3].getX() - P1.getX()) * aX + (elem[i].getNodi()[3].getY() - P1.getY()) * aY, // quarto punto
					(elem[i].getNodi()[0].getX() - P1.getX()) * aX + (elem[i].getNodi()[0].getY() - P1.getY()) * aY // primo punto
			}, 1), i);
				mlStruct.setField("Y", new MLDouble(null, new double[] { elem[i].getNodi()[0].getZ(), // primo punto
					elem[i].getNodi()[1].getZ(), // secondo punto
					elem[i].getNodi()[2].getZ(), // terzo punto
					elem[i].getNodi()[3].getZ(), // quarto punto
					elem[i].getNodi()[0].getZ() // primo punto
			}, 1), i);
			}
			else{
				mlStruct.setField("id", new MLChar(null, " "), i);
				mlStruct.setField("X", new MLDouble(null, new double[] { Double.NaN }, 1), i);
				mlStruct.setField("Y", new MLDouble(null, new double[] { Double.NaN }, 1), i);
			}
			
			
			mlStruct.setField("sz", new MLDouble(null, elem[i].giveMeResult("sz"), 1), i);
			mlStruct.setField("sz_min", new MLDouble(null, elem[i].giveMeResult("sz_min"), 1), i);
			mlStruct.setField("sz_max", new MLDouble(null, elem[i].giveMeResult("sz_max"), 1), i);
			mlStruct.setField("sx_min", new MLDouble(null, elem[i].giveMeResult("sx_min"), 1), i);
			mlStruct.setField("sx_max", new MLDouble(null, elem[i].giveMeResult("sx_max"), 1), i);
			mlStruct.setField("ty", new MLDouble(null, elem[i].giveMeResult("ty"), 1), i);
			mlStruct.setField("tx", new MLDouble(null, elem[i].giveMeResult("tx"), 1), i);
			mlStruct.setField("Mx", new MLDouble(null, elem[i].giveMeResult("Mx"), 1), i);
			mlStruct.setField("Mz", new MLDouble(null, elem[i].giveMeResult("Mz"), 1), i);

			mlStruct.setField("sz_minR", new MLDouble(null, elem[i].giveMeResult("sz_minR"), 1), i);
			mlStruct.setField("sz_maxR", new MLDouble(null, elem[i].giveMeResult("sz_maxR"), 1), i);
			mlStruct.setField("sx_minR", new MLDouble(null, elem[i].giveMeResult("sx_minR"), 1), i);
			mlStruct.setField("sx_maxR", new MLDouble(null, elem[i].giveMeResult("sx_maxR"), 1), i);
			mlStruct.setField("tyR", new MLDouble(null, elem[i].giveMeResult("tyR"), 1), i);
			mlStruct.setField("txR", new MLDouble(null, elem[i].giveMeResult("txR"), 1), i);
			
			mlStruct.setField("Ysz", new MLDouble(null, elem[i].giveMeResult("Ysz"), 1), i);
			mlStruct.setField("Ysx", new MLDouble(null, elem[i].giveMeResult("Ysx"), 1), i);
			mlStruct.setField("Yty", new MLDouble(null, elem[i].giveMeResult("Yty"), 1), i);
			mlStruct.setField("Ytx", new MLDouble(null, elem[i].giveMeResult("Ytx"), 1), i);
		}
		
		// SLD, SLV and SLC are created only by analisi_incrementale, which must have run first.
		mlIHC.setField("Ydls", 	    new MLDouble(null, matr2vect(this.SLD.ENV.getIHC()), Nstep), 0);
		mlIHC.setField("Ydls_ove",  new MLDouble(null, matr2vect(this.SLD.OVE.getIHC()), Nstep), 0);
		mlIHC.setField("Ydls_ben",  new MLDouble(null, matr2vect(this.SLD.BEN.getIHC()), Nstep), 0);
		mlIHC.setField("Ydls_sip",  new MLDouble(null, matr2vect(this.SLD.SIP.getIHC()), Nstep), 0);
		mlIHC.setField("Ydls_sop",  new MLDouble(null, matr2vect(this.SLD.SOP.getIHC()), Nstep), 0);

		mlIHC.setField("Yuls1", 	 new MLDouble(null, matr2vect(this.SLV.ENV.getIHC()), Nstep), 0);
		mlIHC.setField("Yuls1_ove",  new MLDouble(null, matr2vect(this.SLV.OVE.getIHC()), Nstep), 0);
		mlIHC.setField("Yuls1_ben",  new MLDouble(null, matr2vect(this.SLV.BEN.getIHC()), Nstep), 0);
		mlIHC.setField("Yuls1_sip",  new MLDouble(null, matr2vect(this.SLV.SIP.getIHC()), Nstep), 0);
		mlIHC.setField("Yuls1_sop",  new MLDouble(null, matr2vect(this.SLV.SOP.getIHC()), Nstep), 0);

		mlIHC.setField("Yuls2", 	 new MLDouble(null, matr2vect(this.SLC.ENV.getIHC()), Nstep), 0);
		mlIHC.setField("Yuls2_ove",  new MLDouble(null, matr2vect(this.SLC.OVE.getIHC()), Nstep), 0);
		mlIHC.setField("Yuls2_ben",  new MLDouble(null, matr2vect(this.SLC.BEN.getIHC()), Nstep), 0);
		mlIHC.setField("Yuls2_sip",  new MLDouble(null, matr2vect(this.SLC.SIP.getIHC()), Nstep), 0);
		mlIHC.setField("Yuls2_sop",  new MLDouble(null, matr2vect(this.SLC.SOP.getIHC()), Nstep), 0);
		
		ArrayList list = new ArrayList();
		list.add(mlStruct);
		list.add(mlIHC);
		return list;
	}
	/**
	 * Trasforma una matrice in un vettore; è usato per salvare sul file {@code .mat}.
	 * @param m matrice
	 * @return vettore di dimensione {@code 2 x m.length}
	 */
	public double[] matr2vect(double[][] m) {
		// Column-major like MATLAB and sized for exactly two columns: {{a,b},{c,d},{e,f}} gives
		// [a,c,e,b,d,f].
		double[] v = new double[m.length * 2];
		int t = 0;
		for (int j = 0; j < m[0].length; j++)
			for (int i = 0; i < m.length; i++)
				v[t++] = m[i][j];
		return v;
	}

	// ----------------------------------------------------------------------
	//                             print()
	// ----------------------------------------------------------------------
	// Stampante per la parete
	/**
	 * Stampa su console il modello.
	 */
	public void print() {
		print(null);
	}

	// ----------------------------------------------------------------------
	//                             print(String file)
	// ----------------------------------------------------------------------
	// Per stampare su file (o su screen se file == null)
	/**
	 * Stampa su file.
	 * 
	 * @param file nome del file dove scrivere {@code this.toString()}.
	 */
	public void print(String file) {
		PrintStream out = null;
		try {
			if (file == null)
				out = System.out;
			else
				out = new PrintStream(file);

			// Exceptions are swallowed, so a file that cannot be opened is simply not written.
			out.print(this);
			if (file != null) {
				out.close();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Esegue l'analisi.
	 * 
	 * @param MATfile nome del file .mat su cui scrivere l'output
	 * @param showProgress se {@code true} mostra il progresso a console
	 * @throws Exception sollevata in caso di errori nella gestione dei file o nell'esecuzione dell'analisi
	 */
	public void analisi(String MATfile, boolean showProgress) throws Exception {
		if (showProgress)
			System.out.print("Analysis of wall " + id + " ");
		// --> creo tutti i file necessari e li scrivo su file
		FileUtils.deleteDirectory(new File(cartellaAnalisi + "output"));
		FileUtils.deleteDirectory(new File(cartellaAnalisi + "output1"));
		this.print(cartellaAnalisi + "model.tcl");
		this.scriviBat();
		// Windows only. Reading the output until it closes holds this thread before the results
		// are read.
		Process tr = Runtime.getRuntime().exec("cmd /c start /B " + cartellaAnalisi + "run.bat");
		BufferedReader stdOut = new BufferedReader(new InputStreamReader(tr.getInputStream()));

		while (stdOut.readLine() != null)
			;
		stdOut.close();
		tr.waitFor();

		// --> leggo i risultati del recorder
		this.readNodResults(cartellaAnalisi + "output/");
		this.readEleResults(cartellaAnalisi + "output1/");

		// --> salva i risultati su file .mat
		if (MATfile != null)
			this.saveMATfile(MATfile);
		
		if (showProgress)
			System.out.print("Done! - " + new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())) + "\n");

	}
	
	/**
	 * Esegue l'analisi incrementale.
	 * 
	 * @param MATfile nome del file {@code .mat} su cui scrivere l'output
	 * @param showProgress se {@code true} mostra il progresso a console
	 * @throws Exception sollevata in caso di errori nella gestione dei file o nell'esecuzione dell'analisi
	 */
	public void analisi_incrementale(String MATfile, boolean showProgress) throws Exception {
		SLD = new CurvesLSwall(LimitStates.SLD, Double.NaN);
		SLV = new CurvesLSwall(LimitStates.SLV, p_slv);
		SLC = new CurvesLSwall(LimitStates.SLC, p_slc);


		// S is read here, so this method needs a Spinta.
		String IntMeas = S.tipo == Spinta.IMtipo.H ? "H" : "V";
		String UMIntMeas = S.tipo == Spinta.IMtipo.H ? "m" : "m/s";

		// ----> incremento il carico
		int i = 0;
		double y_col_bef = 0;
		double y_sld_bef = 0;
		
		int Nycol=0, Nysld=0;

		while (true) {
			System.out.print("\n-> " + i + ":");
			// --> creo tutti i file necessari e li scrivo su file
			int tent = 0;
			// Deletion is retried without pause until it succeeds, at most a million times, then
			// the step goes on regardless.
			while (tent < 1000000) {
				try {
					FileUtils.deleteDirectory(new File(cartellaAnalisi + "output"));
					FileUtils.deleteDirectory(new File(cartellaAnalisi + "output1"));
					tent = 1000000;
				}
				catch (Exception Ex) {
					tent++;
				}

			}
			// --> azzero i carichi inserendo i pesi propri
			this.azzeraCarichi();
			this.applicaPesoProprio();
			this.applicaCaricoSolai();
			if(this.S!=null)
				this.applicaCaricoIdraulico(i);
				
			
			// Rewritten every step so elements marked failed are left out of the next run.
			this.print(cartellaAnalisi + "model.tcl"); // cancella il file se esiste!!
			this.scriviBat();
				
			// --> eseguo l'analisi...
			Process tr = Runtime.getRuntime().exec("cmd /c start /B " + cartellaAnalisi + "run.bat");
			BufferedReader stdOut = new BufferedReader(new InputStreamReader(tr.getInputStream()));
			while (stdOut.readLine() != null)
				;
			stdOut.close();
			tr.waitFor();

			// --> leggo i risultati del recorder
			notConverges = false; // set again below only if this step's run failed
			this.readNodResults(cartellaAnalisi + "output/");
			this.readEleResults(cartellaAnalisi + "output1/");
			// A failed run at step 0 ends the loop with nothing recorded. Later, each element
			// repeats the previous indices raised to at least 1 (0.4 becomes 1, 1.3 stays 1.3) and
			// is marked past SLD.
			if (notConverges) {
				// --> se l'analisi non converge si riprende il valore precedente (almeno 1)
				// e gli elementi si considerano rotti
				if (i <= 0)
					break;

				for (Elemento e : this.elem) {
					e.results.add(new Risultati());
					int k = e.results.size() - 1;
					e.results.get(k).Ysz = Math.max(1, e.results.get(k - 1).Ysz);
					e.results.get(k).Ysx = Math.max(1, e.results.get(k - 1).Ysx);
					e.results.get(k).Yty = Math.max(1, e.results.get(k - 1).Yty);
					e.results.get(k).Ytx = Math.max(1, e.results.get(k - 1).Ytx);
					e.results.get(k).Ymax = Math.max(1, e.results.get(k - 1).Ymax);
					if (removeFailedElements)
						e.failed = true;
					e.SLD_exceeded = true;
				}
			}

			// --> calcolo Ysz, Ysx, Yty, Ytx e li salvo sull'oggetto elemento.results
			SLD.addStep(this.elem, this.S.getIM()[i]);
			SLV.addStep(this.elem, this.S.getIM()[i]);
			SLC.addStep(this.elem, this.S.getIM()[i]);

			// Counts consecutive steps with an unchanged envelope maximum, compared exactly.
			if(SLC.ENV.getYmax()==y_col_bef) 
				Nycol++;
			else{
				Nycol=0;
				y_col_bef = SLC.ENV.getYmax();
			}
			if(SLD.ENV.getYmax()==y_sld_bef)
				Nysld++;
			else{
				Nysld=0;
				y_sld_bef = SLD.ENV.getYmax();
			}
			// IM is divided by 1000 to show m or m/s. The test below stops when IM values run out,
			// when both SLC and SLD maxima stayed unchanged 30 times (&& binds before ||), or when
			// the SLC maximum reaches 1.
			System.out.print(String.format(Locale.US, "[%s:%1.2f%s Ydls:%1.2f Yuls1:%1.2f Yuls2:%1.2f] ", 
					IntMeas,S.getIM()[i]/1000,UMIntMeas,SLD.ENV.getYmax(), SLV.ENV.getYmax(), SLC.ENV.getYmax()));

			// condizioni per terminare l'analisi
			if (S.getIM().length <= i + 1 || Nycol >= 30 && Nysld >= 30 || SLC.ENV.getYmax() >= 1)
				break;

			i++;
		}

		// --> salva i risultati su file .mat
		if (MATfile != null)
			this.saveMATfile(MATfile);

		if (showProgress)
			System.out.print("\nDone! - " + new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())) + 
					String.format(Locale.US, " %s{sld,slv,col} = [%1.2f %1.2f %1.2f]%s", IntMeas, SLD.ENV.getIM_at(1)/1000, SLV.ENV.getIM_at(1)/1000, SLC.ENV.getIM_at(1)/1000, UMIntMeas) + "\n");

	}

	/**
	 * Restituisce il meccanismo di collasso critico (tra OVE, BEN, SIP e SOP), cioè quello con la
	 * minore misura d'intensità allo SLD.
	 * @return il nome del meccanismo di collasso critico
	 */
	public String getMechCr(){
		String mech = "";
		double IMcr_ove = this.SLD.OVE.getIM_at(1);
		// A mechanism that never reached SLD (NaN) becomes MAX_VALUE, so it loses to any that did.
		IMcr_ove = Double.isNaN(IMcr_ove) ? Double.MAX_VALUE : IMcr_ove;
		double IMcr_ben = this.SLD.BEN.getIM_at(1);
		IMcr_ben = Double.isNaN(IMcr_ben) ? Double.MAX_VALUE : IMcr_ben;
		double IMcr_sip = this.SLD.SIP.getIM_at(1);
		IMcr_sip = Double.isNaN(IMcr_sip) ? Double.MAX_VALUE : IMcr_sip;
		double IMcr_sop = this.SLD.SOP.getIM_at(1);
		IMcr_sop = Double.isNaN(IMcr_sop) ? Double.MAX_VALUE : IMcr_sop;
		// Ties go to the last matching test, so precedence is out-of-plane shear, in-plane shear,
		// bending, overturning; all NaN gives "Shear out-of-plane".
		if (IMcr_ove <= IMcr_ben && IMcr_ove <= IMcr_sip && IMcr_ove <= IMcr_sop)
			mech = "Overturning";

		if (IMcr_ben <= IMcr_ove && IMcr_ben <= IMcr_sip && IMcr_ben <= IMcr_sop)
			mech = "Bending";

		if (IMcr_sip <= IMcr_ove && IMcr_sip <= IMcr_ben && IMcr_sip <= IMcr_sop)
			mech = "Shear in-plane";

		if (IMcr_sop <= IMcr_ove && IMcr_sop <= IMcr_ben && IMcr_sop <= IMcr_sip)
			mech = "Shear out-of-plane";

		return mech;
	}
	
	/**
	 * Scrive lo script per l'esecuzione dell'analisi su OpenSees.
	 */
	public void scriviBat(){
		String file = cartellaAnalisi+"run.bat";
		PrintStream out = null;
		try {
			if (file == null)
				out = System.out;
			else
				out = new PrintStream(file);

			File f = new File(cartellaAnalisi);
			
			// OpenSees.exe must sit in cartellaAnalisi; absolute paths keep the batch file
			// independent of the Java working directory. The final exit closes the cmd session.
			out.print(f.getAbsolutePath()+"\\OpenSees.exe ");
			out.print(f.getAbsolutePath()+"\\model.tcl\n");
			out.print("exit");
			out.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Restituisce il campo passato per argomento di tipo {@link Double}. Se
	 * {@code fieldName} non &egrave; ni campo di tipo {@link Double} restituisce
	 * {@code Double.NaN}.
	 * 
	 * @param fieldName nome del campo di cui si vuole restituire il valore
	 * @return valore del campo
	 */
	public double fieldValue(String fieldName) {
		double R = Double.NaN;
		try {
			// getField sees public fields only. A double field is boxed as Double and casts; int,
			// long or other fields fail the cast and give NaN.
			Field field = this.getClass().getField(fieldName);
			R = (Double) field.get(this);
		} catch (Exception e) {
		}
		return R;
	}

	// ----------------------------------------------------------------------
	//                                 dxfString()
	// ----------------------------------------------------------------------
	// Ritorna la parete come parete in una stringa DXF...
	/**
	 * Genera la stringa DXF dell'oggetto.
	 * 
	 * @return {@code dxfString()} della parete
	 */
	public String dxfString() {
		DXF f = new DXF(null);
		Point P2 = new Point(P1, dir, L);
		f.add3dFace(P1, P2, new Point(P2, VecTor.versK(), H), new Point(P1, VecTor.versK(), H));

		if (this.aperture != null)
			for (Apertura a : this.aperture) {
				// Openings are placed from P1 by their along-wall offset d and sill Hfb, the frame
				// sampleParete uses.
				Point Pa = new Point(P1, dir, a.d);
				Pa = new Point(Pa, VecTor.versK(), a.Hfb);
				Point Pa2 = new Point(Pa, dir, a.L);
				f.add3dFace(Pa, Pa2, new Point(Pa2, VecTor.versK(), a.H), new Point(Pa, VecTor.versK(), a.H));
			}

		// si aggiungono i nodi vincolati come punti
		for (int i = 0; i < nodi.length; i++)
			if (nodi[i].isFixed())
				f.addPoint(nodi[i].getX(), nodi[i].getY(), nodi[i].getZ());

		return f.drawing;
	}

	// ----------------------------------------------------------------------
	//                             saveAsDXF(String f)
	// ----------------------------------------------------------------------
	// Per salvare la parete come parete in una stringa DXF...
	/**
	 * Genera il file DXF dell'oggetto.
	 * 
	 * @param f nome del file da salvare
	 */
	public void saveAsDXF(String f) {
		DXF F = new DXF(f);
		F.addGeneral(this.dxfString());
		F.write();
	}

	// ----------------------------------------------------------------------
	//                                 getUnodes()
	// ----------------------------------------------------------------------
	// Ritorno i nodi dell'ultimo piano (suppongo comunque di conoscere H)...
	/**
	 * Ritorna i nodi all'ultimo piano.
	 * 
	 * @return una {@link ArrayList} di oggetti di tipo {@link Nodo} all'ultimo piano
	 */
	public ArrayList<Nodo> getUnodes() {
		ArrayList<Nodo> R = new ArrayList<Nodo>();
		for (Nodo n : nodi)
			if (Math.abs(n.getZ() - H) < 0.01)
				R.add(n);
		return R;
	}

	// ----------------------------------------------------------------------
	//                                 getUMnode()
	// ----------------------------------------------------------------------
	// Ritorno il nodo di mezzeria in copertura...
	/**
	 * Ritorna il nodo nel punto di mezzeria in copertura.
	 * 
	 * @return oggetto di tipo {@link Nodo} in mezzeria alla copertura
	 */
	public Nodo getUMnode(){
		Point P = new Point(P1, dir, L/2);
		P = new Point(P, VecTor.versK(), H );
		return this.getNearest(P);
	}
	
	// ----------------------------------------------------------------------
	//                                 getURnode()
	// ----------------------------------------------------------------------
	// Ritorno il nodo di spigolo in copertura...
	/**
	 * Ritorna il nodo nel punto di spigolo in copertura.
	 * 
	 * @return oggetto di tipo {@link Nodo} nel punto di spigolo alla copertura
	 */
	public Nodo getURnode(){
		Point P = new Point(P1, dir, L);
		P = new Point(P, VecTor.versK(), H );
		return this.getNearest(P);
	}
	
	// ----------------------------------------------------------------------
	//                                 getNearest(Point P)
	// ----------------------------------------------------------------------
	// Ritorno il nodo più vicino al punto P...
	/**
	 * Ritorna il nodo più vicino al punto passato per argomento.
	 * 
	 * @param P punto di partenza con cui calcolare le distanze
	 * 
	 * @return il nodo più vicino al punto passato per argomento
	 */
	public Nodo getNearest(Point P){
		double dmin = Double.POSITIVE_INFINITY;
		int ind = Integer.MIN_VALUE;
		for(int i=0;i<nodi.length;i++){
			double d = nodi[i].distance(P);
			// Strict < keeps the earliest of equally near nodes. With odd n_spaziX the two top
			// nodes around midspan tie and the left one wins unless rounding separates them. An
			// empty nodi leaves ind negative and the access throws.
			if(d<dmin){
				dmin=d;
				ind=i;
			}
		}
		return nodi[ind];
	}
	
	// ----------------------------------------------------------------------
	//                                 serialize(String file)
	// ----------------------------------------------------------------------
	// Per salvare l'oggetto su file....

	/**
	 * Serializza l'oggetto e salva su file.
	 * 
	 * @param file nome del file
	 */
	public void serialize(String file) {
		TextFile f = new TextFile(file, TextFile.Mode.wt);
		f.writeFile(Utilities.serialize(this));
	}

	// ----------------------------------------------------------------------
	//                                 deserialize(String file)
	// ----------------------------------------------------------------------
	// Per caricare l'oggetto da file....
	/**
	 * Carica l'oggetto da file.
	 * 
	 * @param file nome del file
	 * @return oggetto di tipo {@link Parete}
	 */

	public static Parete deserialize(String file) {
		TextFile f = new TextFile(file, TextFile.Mode.re);
		return (Parete) Utilities.deserialize(f.read());
	}

	// ----------------------------------------------------------------------
	//                             public Point getP1()
	// ----------------------------------------------------------------------
	// Restituisce P1
	/**
	 * Restituisce il punto iniziale dello spigolo verticale sinistro.
	 * 
	 * @return oggetto di tipo {@link Point}
	 */
	public Point getP1() {
		return P1;
	}

	// ----------------------------------------------------------------------
	//                             public Point getP2()
	// ----------------------------------------------------------------------
	// Restituisce P2
	/**
	 * Restituisce il punto iniziale dello spigolo verticale destro.
	 * 
	 * @return oggetto di tipo {@link Point}
	 */
	public Point getP2() {
		return new Point(this.P1, this.dir, this.L);
	}

	// ----------------------------------------------------------------------
	//                             setS(Spinta _S)
	// ----------------------------------------------------------------------
	// Setta la spinta
	/**
	 * Setta la spinta idraulica applicata sulla parete.
	 * 
	 * @param _S spinta
	 */
	public void setS(Spinta _S) {
		S = _S;
	}

	// ----------------------------------------------------------------------
	//                             Spinta getS()
	// ----------------------------------------------------------------------
	// Restituisce la spinta
	/**
	 * Restituisce la spinta idraulica applicata sulla parete.
	 * 
	 * @return oggetto di tipo {@link Spinta}
	 */
	public Spinta getS() {
		return S;
	}

	// ----------------------------------------------------------------------
	//                             contaElementiRotti(Elemento[] elem)
	// ----------------------------------------------------------------------
	// Conta gli elementi finiti rotti
	/**
	 * Conta gli elementi finiti "rotti".
	 * 
	 * @param elem elementi dell'analisi
	 * 
	 * @return numero di elementi che hanno superato lo SLD
	 */
	public static int contaElementiRotti(Elemento[] elem) {
		// Counts SLD_exceeded, which non-convergence sets even when removeFailedElements is false.
		int R = 0;
		for (Elemento e : elem)
			if (e.SLD_exceeded)
				R++;

		return R;
	}

	// ----------------------------------------------------------------------
	//                             contaElementiRotti()
	// ----------------------------------------------------------------------
	// Conta gli elementi finiti rotti
	/**
	 * Conta gli elementi finiti "rotti".
	 * 
	 * @return il numero di elementi rotti
	 */
	public int contaElementiRotti() {
		return contaElementiRotti(this.elem);
	}

	
	/**
	 * Masonry means non-zero gamma, the test listForMATfile uses.
	 */
	public static int contaElementiMuratura(Elemento[] elem) {
		int R = 0;
		for (Elemento e : elem)
			if (e.mat_2.gamma!=0)
				R++;

		return R;
	}
}
