/*
 * Runs the whole program end to end through IDROGEO.main on a small wall model with a few
 * uncertainty simulations. A stub OpenSees executable stands in for the solver. The tests check
 * the per-simulation and summary files, the fitted fragility parameters, the critical mechanism
 * names, and the elements written for an opening. A simulation that fails must be left out of the
 * fit instead of stopping the run.
 */
package main;

import static org.junit.Assert.*;

import com.jmatio.io.MatFileReader;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IDROGEOTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Copies the stub executable into the analysis folder and writes a model with n simulations,
	 * fixed geometry, lognormal masonry properties, an opening and three limit states.
	 */
	private File model(File an, File res, int n) throws Exception {
		// The basedir system property must point at the project root for the stub to be found.
		Files.copy(new File(System.getProperty("basedir"), "stubs/OpenSees.exe").toPath(), new File(an, "OpenSees.exe").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		String model = String.join("\n", "analysis -wall -uncertainties " + n + " " + an + "/ " + res + "/", "geom -length -fixed 1500", "geom -thickness -fixed 250",
				"geom -height -fixed 1500", "mesh 500", "masonry -E -lognormal 1500 0.2", "masonry -gamma -fixed 0.000018", "masonry -fc -lognormal 2.5 0.2",
				"masonry -ft -lognormal 0.1 0.3", "masonry -tau0 -lognormal 0.06 0.3", "load -gammaflow -fixed 0.00001", "load -hydrodynamic -a -fixed 1",
				"load -hydrodynamic -b -fixed 0.5", "load -hydrodynamic -azimuth -fixed 0", "load -hydrodynamic -friction -fixed 0.1",
				"load -hydrodynamic -drag -fixed 1", "load -hydro -step 300", "load -hydro -IM -height", "load -floor -fixed 10", "load -floorRate -fixed 1",
				"opening -fixedOpening 500 500 0 1000", "limitstates 1 0.2 0.5", "dxf -save");
		File f = tmp.newFile("wall.txt");
		Files.write(f.toPath(), model.getBytes());
		return f;
	}

	@Test
	public void uncertaintiesAnalysisWritesFragilities() throws Exception {
		File an = tmp.newFolder("analysis"), res = tmp.newFolder("results");
		IDROGEO.main(new String[] { model(an, res, 2).getPath() });
		for (String s : new String[] { "sim_0.mat", "sim_1.wal", "results.mat" })
			assertTrue(s, new File(res, s).exists());
		assertTrue(new File(an, "sim_1.dxf").exists());
		MatFileReader r = new MatFileReader(new File(res, "results.mat"));
		for (String s : new String[] { "eta_dls", "eta_uls2", "beta_dls", "beta_uls2" }) {
			double v = ((MLDouble) r.getMLArray(s)).get(0);
			// Every fitted median and dispersion must be positive and finite.
			assertTrue(s + "=" + v, v > 0 && !Double.isInfinite(v));
		}
		// The mechanism text must hold one or more of the four known names, separated by
		// semicolons.
		assertTrue(((MLChar) r.getMLArray("criticalMech")).getString(0).matches("((Overturning|Bending|Shear in-plane|Shear out-of-plane);?)+"));
		// -fixedOpening x0 L0 z0 H0: x 500..1000, z 0..1000 covers the middle column, two rows
		String tcl = new String(Files.readAllBytes(new File(an, "model.tcl").toPath()));
		// The element inside the opening carries the trailing value 121212; the element at
		// 10011003, outside it, does not.
		assertTrue(tcl.matches("(?s).*\nelement ShellMITC4 10021002 [ 0-9]* 121212\n.*"));
		assertFalse(tcl.matches("(?s).*\nelement ShellMITC4 10011003 [ 0-9]* 121212\n.*"));
	}

	@Test
	public void aFailedSimulationStaysOutOfTheFit() throws Exception {
		File an = tmp.newFolder("analysis"), res = tmp.newFolder("results");
		// sim_2.dxf is a folder that is not empty, so simulation 2 cannot write its drawing and fails
		assertTrue(new File(an, "sim_2.dxf/keep").mkdirs());
		IDROGEO.main(new String[] { model(an, res, 3).getPath() });
		MatFileReader r = new MatFileReader(new File(res, "results.mat"));
		// The failed simulation's critical intensity is NaN, yet the fit still gives a positive
		// median.
		assertTrue(Double.isNaN(((MLDouble) r.getMLArray("IMcr_dls")).get(2)));
		assertTrue(((MLDouble) r.getMLArray("eta_dls")).get(0) > 0);
	}
}
