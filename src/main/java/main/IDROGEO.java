/*
 * Reads a text model file of keyword lines, picks the analysis type from its "analysis" line, and
 * for the uncertainty type runs a Monte Carlo study of one wall. Each simulation samples a
 * material, a wall with openings and restraints, and a water thrust from the parsed distributions,
 * then runs an incremental analysis and keeps the critical intensity measure for three limit
 * states. Those samples are fitted into three Fragility objects, and everything is written to
 * results.mat in the results folder. The order is fixed: parse all lines, delete old
 * .mat/.dxf/.wal files, simulate, then export. State is shared through the static fileModello
 * prefix, the static Parete mesh sizes and the shared GenericDistribution random generator.
 */
package main;

import files.MatFile;
import files.TextFile;

import fragility.Fragility;
import fragility.GenericDistribution;

import geom.Point;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import load.Spinta;

import mat.Operations;

import model.Apertura;
import model.ElasticMembranePlateSection;
import model.Materiale;
import model.Parete;

import org.apache.commons.math3.distribution.AbstractRealDistribution;
import org.apache.commons.math3.distribution.LogNormalDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.UniformRealDistribution;

public class IDROGEO {
	
	/**
	 * Console prefix built from the model file name (e.g. "wall - "), printed before each
	 * simulation number; it stays empty-prefixed only if the stripped name is empty.
	 */
	static String fileModello = "";

	/**
	 * args[0] is the path of the model text file; running with no argument throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) {
		fromTXTmodel(args[0]);
		}
	/** Lettura da file .txt di modello
	 */
	private static void fromTXTmodel(String file) {
		fileModello = file;
		// Splitting on backslashes strips Windows-style folders, e.g. "C:\models\wall.txt" gives
		// "wall.txt" and then "wall"; a path written with forward slashes keeps its folders in the
		// prefix.
		String[] ss = fileModello.split("\\\\");
		fileModello = ss[ss.length-1];
		// Drops the last four characters on the assumption of an extension like ".txt"; a name
		// shorter than four characters throws.
		fileModello = fileModello.substring(0, fileModello.length()-4 );
		if (!fileModello.equals(""))fileModello += " - ";
		
		TextFile F = new TextFile(file,TextFile.Mode.re);
		ArrayList<String> S = F.readFile();
		String cartellaAnalisi    = "";
		String cartellaRisultati  = "";
		int tipoAnalisi = -1;
		int Nsim        = -1;
		for(String s : S){//stabilisco il tipo di analisi e le cartelle coinvolte
			// Semicolons are removed and tokens split on runs of spaces, so "analysis -wall
			// -uncertainties 500 dirA dirB;" sets type 1, Nsim 500 and the two folders; when
			// several analysis lines match, the last one wins.
			String[] line = s.replace(";", "").split(" +");
			if(line.length>0 && line[0].equals("analysis")){
				if(line.length==4 && line[1].equals("-wall") && line[2].equals("-fixed")){
					tipoAnalisi = 0; cartellaAnalisi = line[3];
					}
				if(line.length==6 && line[1].equals("-wall") && line[2].equals("-uncertainties")){//TIPO di ANALISI 1: incertezza sui materiali
					tipoAnalisi = 1; Nsim = Integer.parseInt(line[3]); cartellaAnalisi = line[4]; cartellaRisultati = line[5];
					}
				}
			}
		// Type 0 does nothing, and with no matching analysis line tipoAnalisi stays -1 and no case
		// runs.
		switch (tipoAnalisi){
			case 0:
			break;
			case 1:
				tipoAnalisi1(S, cartellaAnalisi, cartellaRisultati, Nsim);
			}
		}

	/**
	 * Parses every keyword line into distributions and settings, then runs Nsim independent
	 * simulations, each wrapped in its own try so one failure does not stop the rest, and finally
	 * fits and exports the fragilities; folder strings are concatenated directly with file names,
	 * so they must end with a separator.
	 */
	private static void tipoAnalisi1(ArrayList<String> S, String cartellaAnalisi, String cartellaRisultati, int Nsim) {
		Materiale M  = null;
		// Material given to every opening read from a "-fixedOpening" line.
		Materiale Ma = new ElasticMembranePlateSection(121212, 1.0, 500.0, 0, 0, 0, 0);
		Spinta    spinta     = null;
		Parete    P  = null;
		double [] IMcr_sld   = new double [Nsim];
		double [] IMcr_slv   = new double [Nsim];
		double [] IMcr_slc   = new double [Nsim];
		String [] criticalMech = new String[Nsim];
		Fragility Frag_sld  = null;
		Fragility Frag_slv  = null;
		Fragility Frag_slc  = null;
		boolean removeDamaged = false; double p_slv = 1, p_slc = 1;
		//******************INPUT*****************
		double dx = -1, dz = -1;
		AbstractRealDistribution L = null, t = null, internalSpan = null;
		ArrayList<AbstractRealDistribution> H = new ArrayList<AbstractRealDistribution>();
		AbstractRealDistribution E = null; AbstractRealDistribution gammaM = null, fc = null, ft = null, tau0 = null; 
		AbstractRealDistribution gammaW = null, a = null, b = null, drag = null, azimFlood = null, friction = null;
		//parametri di dipendenza modelli a b
		double roAB = Double.NaN;
		ArrayList<AbstractRealDistribution> qsolaio = new ArrayList<AbstractRealDistribution>(); 
		AbstractRealDistribution Hporte = null, Lporte = null, Hwfb = null, Lfin = null, floorSpan=null;
		double [][] correlation = null; 
		AbstractRealDistribution openRate = null, doorsRate = null; 
		double k=Double.NaN; AbstractRealDistribution floorRate = null;
		// Defaults used when the matching keyword is absent: both thrust components always kept,
		// no lateral or floor restraint draws succeed, and the load step is 100.
		double incremento = 100; double rateStatic = 1, rateDynamic = 1; double rateConstr = 0; double rateFloorConstr = 0;
		double snellezzaLim = 0; boolean saveDXF = false;
		String timeHistory = null; String IMtype = ""; double H_Vconditioned = Double.NaN;
		ArrayList<Apertura> openings = new ArrayList<Apertura>();
		ArrayList<Double> appoggiIntermedi= new ArrayList<Double>();
		// CARICO LA PROPRIA ITERAZIONE
			for(String s : S){
				String[] line = s.replace(";", "").split(" +");
				// Unknown keywords and sub-options fall through silently; a keyword line without
				// its sub-option token throws here.
				switch(line[0]){
				case "geom":
					switch(line[1]){
						case "-length":     
							L = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-thickness":
							// Only the first thickness line is used; later ones are ignored,
							// unlike length, which is overwritten by each new line.
							t = ( t==null ? stringToRealDistr(Arrays.copyOfRange(line, 2, line.length)) : t);
						break;
						case "-height":
							// Each height line appends one entry, so the storey heights follow
							// their order in the file.
							H.add(stringToRealDistr(Arrays.copyOfRange(line, 2, line.length)));
						break;
						case "-internalspan":
							internalSpan = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						}
				break;
				case "mesh":
				// The first token after "mesh" is the horizontal size and the last token the
				// vertical one, so a single-value line sets both equal.
				dx = Double.parseDouble(line[1]); dz = Double.parseDouble(line[line.length - 1]);
				break;
				case "masonry":
					switch(line[1]){
						case "-E":
							E = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-gamma":
							gammaM = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-fc":
							fc = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-ft":
							ft = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-tau0":
							tau0 = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-correlation":
							// Builds a symmetric 4x4 matrix with unit diagonal from six values
							// read row by row from the upper triangle: entries
							// (1,2),(1,3),(1,4),(2,3),(2,4),(3,4).
							correlation = new double[][]{
									{1,                  Double.parseDouble(line[2]), Double.parseDouble(line[3]), Double.parseDouble(line[4])},
									{Double.parseDouble(line[2]),   1                ,Double.parseDouble(line[5]), Double.parseDouble(line[6])},
									{Double.parseDouble(line[3]), Double.parseDouble(line[5]),                  1, Double.parseDouble(line[7])},
									{Double.parseDouble(line[4]), Double.parseDouble(line[6]), Double.parseDouble(line[7]), 1},
									};
						break;
						}
				break; 
				case "load":
					switch(line[1]){
						case "-gammaflow":
						gammaW 	= stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-hydrodynamic":
							switch(line[2]){
								case "-a":
								a  = stringToRealDistr(Arrays.copyOfRange(line, 3, line.length));
								break;
								case "-b":
								b  = stringToRealDistr(Arrays.copyOfRange(line, 3, line.length));
								break;
								case "-normBivariateAB":
								// Token order is mean and standard deviation of a, then of b, then
								// their correlation; setting roAB switches the loop to conditional
								// sampling of b.
								roAB   = Double.parseDouble(line[7]);
								a      = new NormalDistribution(Double.parseDouble(line[3]), Double.parseDouble(line[4]));
								b      = new NormalDistribution(Double.parseDouble(line[5]), Double.parseDouble(line[6]));
								break;
							case "-azimuth":
								azimFlood = stringToRealDistr(Arrays.copyOfRange(line, 3, line.length));
								break;
							case "-friction":
								friction = stringToRealDistr(Arrays.copyOfRange(line, 3, line.length));
								break;
							case "-drag":
								drag = stringToRealDistr(Arrays.copyOfRange(line, 3, line.length));
								break;
							}
						break;
						case "-hydro": 
						switch(line[2]){
							case "-step":
							incremento = Double.parseDouble(line[3]);	
							break;
							case "-rate":
							rateStatic = Double.parseDouble(line[3]); rateDynamic = Double.parseDouble(line[4]);
							break;
							case "-IM":
							IMtype = line[3];
							// The conditioning value is read only for the two conditioned IM
							// types; for the others H_Vconditioned stays NaN.
							if(IMtype.equals("-H|V") || IMtype.equals("-V|H"))H_Vconditioned = Double.parseDouble(line[4]);
							break;
							}
						break;
						case "-timehistory":
						timeHistory      = line[2];
						break;
						case "-floor":
						qsolaio.add(stringToRealDistr(Arrays.copyOfRange(line, 2, line.length)));
						break;
						case "-floorRate":
						floorRate  = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-floorSpan":
						floorSpan = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						}
				break; 
				case "opening":
					switch(line[1]){
						case "-windwidth":
						Lfin = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-windheightfb":
						Hwfb =  stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-doorwidth": 					
						Lporte =   stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-doorheight":
						Hporte =   stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-openrate":
						openRate =   stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-doorsrate":
						doorsRate = stringToRealDistr(Arrays.copyOfRange(line, 2, line.length));
						break;
						case "-static"://opzione ignorata
						break;
						case "-fixedOpening":
							// Input order is x, width, z, height, while Apertura receives height,
							// width, z, x.
							double x0=Double.parseDouble(line[2]);
							double L0=Double.parseDouble(line[3]);
							double z0=Double.parseDouble(line[4]);
							double H0=Double.parseDouble(line[5]);
							openings.add(new Apertura(H0,L0,z0,x0,Ma));
						break;
						}
					break;
				// The keyword must be spelled exactly as matched here.
				case "costraint":
					switch(line[1]){
						case "-support":
							appoggiIntermedi.add(Double.parseDouble(line[2]));
						break;	
						case "-lateral":
						// Used as the probability that a simulated wall gets lateral restraint;
						// snellezzaLim then chooses clamped or hinged sides.
						rateConstr = Double.parseDouble(line[2]);//tra 0 e 1 
						snellezzaLim = Double.parseDouble(line[3]);
						 break;
						case "-floors":
						rateFloorConstr = Double.parseDouble(line[2]);
						
						break;
						}
				break; 
				case "hazard":
					switch(line[1]){
						case "-k":
						 k =  Double.parseDouble(line[2]);
						break;
						}
				break; 
				case "limitstates":
					//removeDamaged
					removeDamaged = Integer.parseInt(line[1])==1;
					 p_slv = Double.parseDouble(line[2]); p_slc = Double.parseDouble(line[3]);
				break; 
				case "dxf":
					switch(line[1]){
					case "-save":
						saveDXF = true;
					break;
					}
					
				}				
			}
			//*******************************
			//RESET DEI FILE DI RISULTATO DENTRO LE CARTELLE
			deleteFiles(cartellaAnalisi);    deleteFiles(cartellaRisultati);
			for(int i=0; i<Nsim; i++){
				//DATI PROBABILISTICI di INPUT
				//valori per nuovo materiale
				try{
					// A fresh material is drawn every simulation from the masonry distributions
					// and the optional correlation matrix.
					M = ElasticMembranePlateSection.sampleMaterial(1, E, t, gammaM, fc, ft, tau0, correlation);
					AbstractRealDistribution[]  qfloor = new AbstractRealDistribution[qsolaio.size()];
					qfloor = qsolaio.toArray(qfloor);
					AbstractRealDistribution[] altezze = new AbstractRealDistribution[H.size()];
					altezze    = H.toArray(altezze);
					 double a_sample = Double.NaN; 
					 double b_sample=Double.NaN;
				  // Mesh sizes are static on Parete and are set only when both are positive;
				  // otherwise the values already held there stay.
				  if(dx>0 && dz>0){
					 	Parete.shellX = dx; Parete.shellZ = dz;}
				  P = Parete.sampleParete(0, new Point(0, 0), L, internalSpan,altezze, Math.PI/2,
						 M, qfloor, floorSpan, floorRate, null, openRate, doorsRate, Hporte, Hwfb, Lporte, Lfin, cartellaAnalisi);
				  //AGGIUSTAMENTO DELLE APERTURE
				 if(openings.size()>0){//override
					// Rebuilds the sampled wall with the same geometry, material, loads and folder
					// but with the fixed openings replacing any sampled ones; the restraints below
					// are applied after this, so they act on the rebuilt wall.
					P = new Parete(P.id, P.getP1(), P.L, P.Hsolai, P.azimuth, P.mat_2, openings.toArray(new Apertura[openings.size()]), P.qsolai, P.luceSolai, P.S, P.cartellaAnalisi);     
					}
				 //prendo gli appoggi
				 if(appoggiIntermedi.size()>0){
					for(int j=0; j<appoggiIntermedi.size(); j++){
						P.incernieraVerticale(appoggiIntermedi.get(j));}
					}
				 //inserisco le CERNIERE ai SOLAI
				 if(GenericDistribution.randGenerator.nextDouble()<=rateFloorConstr)P.incernieraSolai();
				 //gestisco i vincoli laterali
				 if(GenericDistribution.randGenerator.nextDouble()<=rateConstr){
					 // Slenderness is the smallest span over thickness; e.g. span 4.0 and
					 // thickness 0.4 give 10, clamped when snellezzaLim is at least 10, hinged
					 // otherwise.
					 double snellezza = (P.minSpanL)/(P.t);
					 if(snellezza  <=snellezzaLim ){
							P.incastraLati();
						}else{
							P.incernieraLati();
							}
	    		}
  				// NaN means a and b were given separately and are sampled independently; each
  				// stays NaN when its distribution is absent.
  				if(Double.isNaN(roAB)){
  					if(a!=null) a_sample   = a.sample();
  					if(b!=null) b_sample   = b.sample();
  				}else if(a!=null){
  					// Draws b from its normal conditioned on a: mean mu_b + rho(sigma_b/sigma_a)(a
  					// - mu_a), deviation sigma_b*sqrt(1 - rho^2); e.g. mu_a 0, sigma_a 1, mu_b 2,
  					// sigma_b 0.5, rho 0.8 and a = 1 give mean 2.4 and deviation 0.3, after which
  					// only a is exponentiated.
  					a_sample   = a.sample(); double mu_a = a.getNumericalMean(); double sigma_a = Math.sqrt(a.getNumericalVariance());
	  				double sigma_b  = Math.sqrt(b. getNumericalVariance()); double mu_b = b.getNumericalMean();
					  AbstractRealDistribution b1   = new NormalDistribution(mu_b + roAB*(sigma_b/sigma_a)*(a_sample-mu_a), sigma_b*Math.sqrt(1-Math.pow(roAB, 2)));
					  b_sample = b1.sample();
					  a_sample = Math.exp(a_sample);
  				}
  				// Without a time history the thrust is built from the IM type; the two conditioned
  				// types ignore a and b and use H_Vconditioned instead.
  				if(timeHistory==null){
  					  switch(IMtype){
						case "-velocity":
						spinta = new Spinta(a_sample,b_sample, azimFlood.sample(), gammaW.sample(), friction.sample(), drag.sample(), 300000, incremento, Spinta.IMtipo.V);
						break;
						case "-height":
						spinta = new Spinta(a_sample,b_sample, azimFlood.sample(), gammaW.sample(), friction.sample(), drag.sample(), 300000, incremento);
						break;
						case "-H|V":
						spinta = new Spinta(azimFlood.sample(), gammaW.sample(), friction.sample(), drag.sample(), 300000, H_Vconditioned, incremento, Spinta.IMtipo.H);
						break;
						case "-V|H":
						spinta = new Spinta(azimFlood.sample(), gammaW.sample(), friction.sample(), drag.sample(), 300000, H_Vconditioned, incremento, Spinta.IMtipo.V);
  					}
  				  }else{ 
  					  // With a time history, the semicolon-separated matrix is re-read from file
  					  // every simulation and a, b and the azimuth are not used.
  					  if(IMtype.equals("-velocity")){
  						spinta = new Spinta(Operations.matrixFromFile(timeHistory,";"), gammaW.sample(), friction.sample(), drag.sample(), Spinta.IMtipo.V);
  					  }else{
  						spinta = new Spinta(Operations.matrixFromFile(timeHistory,";"), gammaW.sample(), friction.sample(), drag.sample(), Spinta.IMtipo.H);
  					  }
  				  }
  						// Each thrust component is kept with probability equal to its rate, so the
  						// default rate 1 always keeps it.
  						if(GenericDistribution.randGenerator.nextDouble()>rateDynamic)spinta.considerHidroDynamic = false;
  						if(GenericDistribution.randGenerator.nextDouble()>rateStatic)spinta.considerHidroStatic   = false;
  						P.setS(spinta);
  						P.removeFailedElements = removeDamaged; P.p_slv = p_slv;P.p_slc = p_slc; 
  				  // The drawing goes to the wall's analysis folder, while the analysis results
  				  // below go to the results folder.
  				  if(saveDXF) P.saveAsDXF(P.cartellaAnalisi+"sim_"+i+".dxf");
				  System.out.print(fileModello+"Simulation "+i+" ");
				  // Writes sim_i.mat during the analysis and then serializes the analysed wall as
				  // sim_i.wal.
				  P.analisi_incrementale(cartellaRisultati+"sim_"+i+".mat", true);
				  P.serialize(cartellaRisultati+"sim_"+i+".wal");
				  // Takes each limit-state envelope's IM at 1.0 and divides it by 1000; a NaN
				  // result is stored as 0, so that simulation counts as critical at zero.
				  IMcr_sld[i]  = P.SLD.ENV.getIM_at(1.0)/1000; IMcr_sld[i] = (Double.isNaN(IMcr_sld[i]) ? 0 : IMcr_sld[i]);	
				  IMcr_slv[i]  = P.SLV.ENV.getIM_at(1.0)/1000; IMcr_slv[i] = (Double.isNaN(IMcr_slv[i]) ? 0 : IMcr_slv[i]);
				  IMcr_slc[i]  = P.SLC.ENV.getIM_at(1.0)/1000; IMcr_slc[i] = (Double.isNaN(IMcr_slc[i]) ? 0 : IMcr_slc[i]);
				  criticalMech[i] = P.getMechCr();
			}catch(Exception e){
				e.printStackTrace();
				// A failed simulation gives no critical IM; NaN keeps it out of the fit.
				IMcr_sld[i] = IMcr_slv[i] = IMcr_slc[i] = Double.NaN;
				}
			}
			if(IMcr_sld!=null){ //analisi fatta
				// All three fits use the full arrays, including zeros and any NaN entries left by
				// failed simulations.
				Frag_sld = new Fragility(IMcr_sld,200);
				Frag_slv = new Fragility(IMcr_slv,200);
				Frag_slc = new Fragility(IMcr_slc,200);
				// Limit states are renamed on export: SLD becomes dls, SLV uls1 and SLC uls2.
				MatFile mat = new MatFile(cartellaRisultati+"results.mat");
				mat.add(IMcr_sld,   "IMcr_dls");
				mat.add(IMcr_slv,   "IMcr_uls1");
				mat.add(IMcr_slc,   "IMcr_uls2");
				mat.add(criticalMech,   "criticalMech");
				mat.add(Frag_sld.getMedian(), "eta_dls");
				mat.add(Frag_slv.getMedian(),   "eta_uls1");
				mat.add(Frag_slc.getMedian(),   "eta_uls2");
				mat.add(Frag_sld.getLogStd(), "beta_dls");
				mat.add(Frag_slv.getLogStd(),   "beta_uls1");
				mat.add(Frag_slc.getLogStd(),   "beta_uls2");
				mat.add(Frag_sld.FC(k), "FC_dls");
				mat.add(Frag_slv.FC(k),   "FC_uls1");
				mat.add(Frag_slc.FC(k),   "FC_uls2");
				mat.add(Frag_sld.FCu(k), "FCu_dls");
				mat.add(Frag_slv.FCu(k),   "FCu_uls1");
				mat.add(Frag_slc.FCu(k),   "FCu_uls2");
				mat.add(Frag_sld.getDCFC_beta(),     "FC_beta_dls");
				mat.add(Frag_slv.getDCFC_beta(), "FC_beta_uls1");
				mat.add(Frag_slc.getDCFC_beta(), "FC_beta_uls2");
				mat.add(Frag_sld.getDCFC_betaU(),     "FC_betaU_dls");
				mat.add(Frag_slv.getDCFC_betaU(), "FC_betaU_uls1");
				mat.add(Frag_slc.getDCFC_betaU(), "FC_betaU_uls2");
				// Grows Xmax in unit steps until the SLC curve reaches 0.999, e.g. stopping at 7.0
				// if the probability first passes 0.999 there; a failure falls back to 30, and
				// that range then sets the 10000-point grid for all three curves.
				double Xmax = 1.0 ;
				try{
					while(Frag_slc.cumulativeProbability(Xmax) < 0.999){Xmax += 1.0;}
				}catch (Exception ex){System.out.println("Warning: something appens in exporting fragility!"); Xmax = 30.0;} 
				mat.add(Frag_sld.getFragilities(Operations.newArray(0,    Xmax, 10000)), "FRAG_DLS");
				mat.add(Frag_slv.getFragilities(Operations.newArray(0, Xmax, 10000)),   "FRAG_ULS1");
				mat.add(Frag_slc.getFragilities(Operations.newArray(0, Xmax, 10000)),   "FRAG_ULS2");
				try {
					// The file is written only once, after every simulation; a write failure is
					// printed and nothing else is reported.
					mat.write();
					System.out.println("Analysis Performed!");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
	}

	/**
	 * Turns tokens such as "-normal 10 2" into a distribution; an unknown tag returns null, which
	 * later fails when sampled.
	 */
	private static AbstractRealDistribution stringToRealDistr(String[] line){
		AbstractRealDistribution D=null;
		switch(line[0]){
			case "-normal":
				D = new NormalDistribution(Double.parseDouble(line[1]), Double.parseDouble(line[2]));
			break;
			case "-lognormal":
				// LogNormalDistribution rejects a zero shape, so a zero dispersion becomes a
				// uniform only 2e-10 wide around the value.
				if(Double.parseDouble(line[2])==0){
					D = new UniformRealDistribution(Double.parseDouble(line[1])-Math.pow(10, -10), Double.parseDouble(line[1])+Math.pow(10, -10));
				}else{
					// The log of the first value is the scale, so it is the median: "-lognormal
					// 2.5 0.2" has median 2.5 and log standard deviation 0.2.
					D = new LogNormalDistribution(Math.log(Double.parseDouble(line[1])),Double.parseDouble(line[2]));
				}
				break;
			case "-fixed":
				// A fixed value is kept as a very narrow uniform so every input can still be
				// sampled the same way.
				D = new UniformRealDistribution(Double.parseDouble(line[1])-Math.pow(10, -10), Double.parseDouble(line[1])+Math.pow(10, -10));
			break;
			case "-uniform":
				D = new UniformRealDistribution(Double.parseDouble(line[1]), Double.parseDouble(line[2]));
			break;
		}

		return D;
	}

	/**
	 * Deletes only .mat, .dxf and .wal files directly in the folder, not in subfolders; a missing
	 * folder makes listFiles return null, and the exception is printed and ignored.
	 */
	private static void deleteFiles(String cartellaAnalisi) {
		try {
			File folder = new File(cartellaAnalisi);
			File[] fList = folder.listFiles();
			for (int i = 0; i < fList.length; i++) {
				String name = fList[i].getName();
				if (name.endsWith(".mat")||name.endsWith(".dxf") || name.endsWith(".wal")) {
					fList[i].delete();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
