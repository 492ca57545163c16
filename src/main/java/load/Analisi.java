package load;

import com.jmatio.types.MLDouble;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.Parete;

import org.apache.commons.io.FileUtils;
import org.apache.commons.math3.distribution.LogNormalDistribution;
import org.apache.commons.math3.distribution.UniformRealDistribution;

/**
 *         <h1> Analisi</h1>
 *         <p> Raccoglie <strong> metodi</strong> statici per effettuare analisi specializzate. </p>
 * 
 */
public class Analisi
{
	
	
	/**
	 * <strong>pushOver: </strong> effettua analisi pushover sulla parete, spingendo i nodi in testa
	 * con forza proporzionale alle componenti passate come argomento. Le analisi vengono
	 * effettuate assicurandosi di cancellare i file di output di una eventuale analisi precedente.
	 * 
	 * 
	 * @param P
	 *            : Parete.
	 * @param Fxmax
	 *            : componente <code>x</code> della forza alla fine dell'analisi.
	 * @param Fymax
	 *            : componente <code>y</code> della forza alla fine dell'analisi.
	 * @param Fzmax
	 *            : componente <code>z</code> della forza alla fine dell'analisi.
	 * @param Nstep
	 *            : numero di step.
	 * @param MATfile
	 *            : percorso per il salvataggio del file MAT (se <code>null</code> non viene salvato).
	 * @throws Exception
	 * 
	 */
	
	public static void pushOver(Parete P, double Fxmax, double Fymax, double Fzmax, int Nstep, String MATfile) throws Exception
	{
		System.out.print("Analysis of wall " + P.id + " ");
		// One row per load step from 0 to Nstep inclusive. Column 0 holds the applied x force and
		// column 1 the x displacement of the UM node. Step 0 carries gravity only. Nstep must be
		// positive, since Nstep 0 makes i * Fxmax / Nstep NaN.
		double[][] P_dx = new double[Nstep + 1][2];
		
		for (int i = 0; i < Nstep + 1; i++)
		{
			System.out.print("-> (" + (i + 1) + "/" + Nstep + ") ");
			// Old result folders are removed first, so the reads below can only find files written
			// by this step's run.
			FileUtils.deleteDirectory(new File(P.cartellaAnalisi + "output"));
			FileUtils.deleteDirectory(new File(P.cartellaAnalisi + "output1"));	
			
			// Loads are summed into the nodes with +=, so they are cleared and rebuilt at every
			// step; otherwise each step would add onto the previous one. With Nstep 4 and Fxmax
			// 100 the head force is 0, 25, 50, 75 and 100.
			P.azzeraCarichi();
			P.applicaPesoProprio();
			P.applicaCaricoSolai();
			Carico.forzaInTestaDistr(P, i * Fxmax / Nstep, i * Fymax / Nstep, i * Fzmax / Nstep);
			
			P.print(P.cartellaAnalisi + "model.tcl");
			P.scriviBat();
			
			// This runs through cmd, so it needs Windows or a cmd stand-in on the PATH.
			Process tr = Runtime.getRuntime().exec("cmd /c start /B " + P.cartellaAnalisi + "run.bat");
			BufferedReader stdOut = new BufferedReader(new InputStreamReader(tr.getInputStream()));
			
			// attende la fine dell'output del processo
			while (stdOut.readLine() != null)
			{
			}
			stdOut.close();
			tr.waitFor();
			
			P.readNodResults(P.cartellaAnalisi + "output/");
			P.readEleResults(P.cartellaAnalisi + "output1/");
			
			P_dx[i][0] = i * Fxmax / Nstep;
			P_dx[i][1] = P.getUMnode().disp[0];
		}
		
		if (MATfile != null)
		{
			// P_dx is appended to the wall's own variables and saved under the name "P_dx" in the
			// same MAT file.
			ArrayList list = P.listForMATfile();
			list.add(new MLDouble("P_dx", P_dx));
			P.saveMATfile(MATfile, list);
		}
		
		System.out.print("Done! - " + new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())) + "\n");
	}
	
	public static void simulEdificio()
	{
		int Nsim = 20;
		
		UniformRealDistribution eps0 = new UniformRealDistribution(10.0 * Math.pow(10.0, -6.0), 10.0 * Math.pow(10.0, -6.0));
		UniformRealDistribution num = new UniformRealDistribution(1.2, 2.0);
		LogNormalDistribution fcm1N = new LogNormalDistribution(Math.log(2.31), 0.13);
		LogNormalDistribution fcm2N = new LogNormalDistribution(Math.log(2.31), 0.13);
		UniformRealDistribution ebu = new UniformRealDistribution(14.0 * Math.pow(10.0, -6.0), 18.0 * Math.pow(10.0, -6.0));
		
		UniformRealDistribution dpes_1N = new UniformRealDistribution(1.0, 3.0);
		UniformRealDistribution dpes_2N = new UniformRealDistribution(0.1, 0.2);
		
		UniformRealDistribution Pfin_1N = new UniformRealDistribution(0.03, 0.1);
		UniformRealDistribution Pfin_2N = new UniformRealDistribution(1.2 * 1000, 1.2 * 1000);
		
	}
	
}
