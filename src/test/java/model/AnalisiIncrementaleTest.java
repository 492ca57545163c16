/*
 * Runs the incremental analysis of a single-storey 1000x1000 wall against a stub solver and checks
 * its envelope. The envelope stops when the push levels run out or when collapse is reached. A run
 * whose solver is missing records no steps and does not affect the next run. A push-over must
 * produce force and displacement that both grow. Each wall gets its own analysis folder holding a
 * copy of the stub executable.
 */
package model;

import static org.junit.Assert.*;

import geom.Point;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import load.Analisi;
import load.Spinta;

import com.jmatio.io.MatFileReader;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLStructure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalisiIncrementaleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Parete parete(double ft, Spinta S) throws Exception {
		File an = tmp.newFolder();
		Files.copy(new File(System.getProperty("basedir"), "stubs/OpenSees.exe").toPath(), new File(an, "OpenSees.exe").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		Materiale M = new ElasticMembranePlateSection(1, 1500, 250, 1.8e-5, 2.5, ft, 0.06);
		// The tensile strength ft passed in is what separates the intact case from the collapsing
		// one.
		return new Parete(1, new Point(0, 0, 0), 1000, new double[] { 1000 }, Math.PI / 2, M, null, new double[] { 10 }, null, S, an + "/");
	}

	@Test
	public void stopsWhenLevelsRunOutOrAtCollapse() throws Exception {
		Parete P = parete(0.1, new Spinta(new double[] { 0, 200, 400 }, new double[3], new double[3], 1e-5, 0));
		File mat = new File(tmp.getRoot(), "sim.mat");
		P.analisi_incrementale(mat.getPath(), false);
		// Three levels with no collapse give three steps, and the response ratio stays below 1.
		assertEquals(3, P.SLC.ENV.getStepsNum());
		assertTrue(P.SLC.ENV.getYmax() < 1);
		// The written structure has one Ydls row per step.
		assertEquals(3, ((MLStructure) new MatFileReader(mat).getMLArray("W1_IAC")).getField("Ydls").getM());

		// A tiny ft under a force of 3000 collapses before the six levels run out.
		P = parete(0.001, new Spinta(new double[] { 0, 3000, 3000, 3000, 3000, 3000 }, new double[6], new double[6], 1e-5, 0));
		P.analisi_incrementale(null, false);
		assertTrue(P.SLC.ENV.getYmax() >= 1);
		assertTrue(P.SLC.ENV.getStepsNum() < 6);
		// The tolerance equal to the value itself only requires the collapse intensity to lie
		// between 0 and 6000.
		assertEquals(3000, P.SLC.ENV.getIM_at(1.0), 3000);
	}

	@Test
	public void aRunWithoutRecordersLeavesTheNextRunAlone() throws Exception {
		Parete P = parete(0.1, new Spinta(new double[] { 0, 200, 400 }, new double[3], new double[3], 1e-5, 0));
		File exe = new File(P.cartellaAnalisi, "OpenSees.exe"), off = new File(P.cartellaAnalisi, "off");
		// With the executable renamed, no step results are produced and zero steps are recorded.
		assertTrue(exe.renameTo(off));
		P.analisi_incrementale(null, false);
		assertEquals(0, P.SLC.ENV.getStepsNum());
		assertTrue(off.renameTo(exe));
		// Once the executable is restored, the same wall completes all three levels.
		P.analisi_incrementale(null, false);
		assertEquals(3, P.SLC.ENV.getStepsNum());
	}

	@Test
	public void pushOverDisplacementGrowsWithForce() throws Exception {
		Parete P = parete(0.1, new Spinta(new double[] { 0, 200 }, new double[2], new double[2], 1e-5, 0));
		P.analisi_incrementale(null, false); // listForMATfile needs the limit-state curves
		File mat = new File(tmp.getRoot(), "push.mat");
		Analisi.pushOver(P, 20000, 0, 0, 3, mat.getPath());
		double[][] Pdx = ((MLDouble) new MatFileReader(mat).getMLArray("P_dx")).getArray();
		// Three push steps give four rows, the starting state included.
		assertEquals(4, Pdx.length);
		for (int i = 1; i < Pdx.length; i++) {
			assertTrue(Pdx[i][0] > Pdx[i - 1][0]);
			assertTrue(Math.abs(Pdx[i][1]) > Math.abs(Pdx[i - 1][1]));
		}
	}
}
