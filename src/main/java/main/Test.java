/*
 * Sets up and runs a sample masonry wall analysis. main starts a background thread that calls
 * IDRA, which builds two materials, two walls with openings and horizontal thrust loads, then runs
 * the incremental analysis on the first wall. Exceptions are printed instead of propagated.
 */
package main;

import static java.lang.Math.PI;
import static java.lang.Math.pow;

import geom.Point;

import load.Spinta;

import model.Apertura;
import model.ElasticMembranePlateSection;
import model.Materiale;
import model.Parete;

public class Test {
	
	public static void main(String[] args) {
	    // The work runs on its own thread, so main returns at once. Any exception thrown inside is
	    // caught and printed, because Runnable.run cannot throw checked exceptions.
	    new Thread(new Runnable() {
	        public void run() {
	            try{
	            	IDRA();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }).start();
	}
	
	/**
	 * Muratura
	 */
	public static void IDRA(){
		//Materiali
		Materiale Ma = new ElasticMembranePlateSection(2 , 1., 500., 0., 0., 0., 0.);
		Materiale M = new ElasticMembranePlateSection(1 , 690., 750., 20.*pow(10,-6), 2., 0.89, 0.2);
		
		Point p0 = new Point(0.,0.,0.);
	    //layout muro
	    Apertura[] AP1 = new Apertura[] {new Apertura(2400,1600,0,1370,Ma), new Apertura(2400,2250,0,5510,Ma), new Apertura(2400,1600,0,10260,Ma)};
	    Apertura[] AP2 = new Apertura[] {new Apertura(2400,1200,0,635,Ma), new Apertura(2000,1350,400,4235,Ma)};
		//definizione carichi
		double[] CV1 = new double[]{3040}, CB1 = new double[]{0.}, ang1 = new double[]{PI}, //carichi orizzontali su parete1
					CV2 = new double[]{3040}, CB2 = new double[]{.030865}, ang2 = new double[]{PI};
		Spinta S1 = new Spinta(CV1,CB1,ang1,17.425*pow(10,-6),1.);
		Spinta S2 = new Spinta(CV2,CB2,ang2,17.425*pow(10,-6),1.);
		//definizione pareti
		Parete P1 = new Parete(1L,p0,13310.,new double[]{3100},PI/2,M,AP1, new double[]{59}, null, S1,"analysis_tmp/analysis0/");
		Parete P2 = new Parete(2L,p0,7235.,new double[]{3100},PI,M,AP2,new double[]{59}, null, S2,"analysis_tmp/analysis0/");

		// A failed analysis only prints its stack trace, so IDRA still returns normally.
		try {	
			P1.analisi_incrementale("analysis/sim_0.mat",true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
