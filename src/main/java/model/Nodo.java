package model;

import files.TextFile;

import geom.Point;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Nodo del modello a elementi finiti (6 gradi di libert&agrave;: 3 traslazioni e 3 rotazioni).
 */
public class Nodo extends Point {
	public long id;
	// vincoli (1 = bloccato), carichi, reazioni e spostamenti per i 6 gdl
	public int[] fix = new int[6];
	public double[] load = new double[6];
	public double[] reac = new double[6];
	public double[] disp = new double[6];

	public Nodo(long tag, double x, double y, double z) {
		super(x, y, z);
		this.id = tag;
	}

	public boolean isFixed() {
		for (int f : fix)
			if (f != 0)
				return true;
		return false;
	}

	public boolean isLoaded() {
		for (double l : load)
			if (l != 0)
				return true;
		return false;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "node %d %f %f %f", id, x, y, z);
	}

	public String fixString() {
		return String.format(Locale.US, "fix %d %d %d %d %d %d %d", id, fix[0], fix[1], fix[2], fix[3], fix[4], fix[5]);
	}

	public String loadString() {
		return String.format(Locale.US, "load %d %g %g %g %g %g %g", id, load[0], load[1], load[2], load[3], load[4], load[5]);
	}

	/**
	 * Recorder delle 6 reazioni nel file {@code <cartella>output/<id>.txt}.
	 */
	public String recString(String cartella) {
		return String.format(Locale.US, "recorder Node -file %soutput/%d.txt -time -node %d -dof 1 2 3 4 5 6 reaction;", cartella.replace('\\', '/'), id, id);
	}

	/**
	 * Recorder dei 6 spostamenti nel file {@code <cartella>output/disp<id>.txt}.
	 */
	public String recDispString(String cartella) {
		return String.format(Locale.US, "recorder Node -file %soutput/disp%d.txt -time -node %d -dof 1 2 3 4 5 6 disp;", cartella.replace('\\', '/'), id, id);
	}

	public void reactFromRecorder(String file) {
		reac = lastRecord(file);
	}

	public void dispFromRecorder(String file) {
		disp = lastRecord(file);
	}

	// legge l'ultima riga del recorder (il primo valore è il tempo)
	private static double[] lastRecord(String file) {
		ArrayList<String> righe = new TextFile(file, TextFile.Mode.re).readFile();
		String[] s = righe.get(righe.size() - 1).trim().split("\\s+");
		double[] R = new double[6];
		for (int i = 0; i < 6; i++)
			R[i] = Double.parseDouble(s[i + 1]);
		return R;
	}

	/**
	 * @return {@code true} se il nodo appartiene ad almeno un elemento non rotto
	 */
	public boolean belongToASafeElement(Elemento[] elem) {
		for (Elemento e : elem)
			if (!e.failed)
				for (Nodo n : e.getNodi())
					if (n.id == id)
						return true;
		return false;
	}
}
