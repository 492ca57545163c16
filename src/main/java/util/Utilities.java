package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.Locale;

/**
 * Funzioni di utilit&agrave; generale.
 */
public class Utilities {

	/**
	 * Serializza un oggetto in una stringa Base64 (una sola riga, senza a capo), cos&igrave; che
	 * sopravviva a {@code TextFile.writeFile(String)} e {@code TextFile.read()}.
	 * 
	 * @param o oggetto {@link java.io.Serializable}
	 * @return stringa che rappresenta l'oggetto, {@code null} in caso di errore
	 */
	public static String serialize(Object o) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);
			so.writeObject(o);
			so.close();
			return Base64.getEncoder().encodeToString(bo.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Ricostruisce l'oggetto da una stringa prodotta da {@link #serialize(Object)}.
	 * 
	 * @param s stringa Base64
	 * @return oggetto letto, {@code null} in caso di errore
	 */
	public static Object deserialize(String s) {
		try {
			ObjectInputStream si = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s.trim())));
			Object o = si.readObject();
			si.close();
			return o;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stampa a console un vettore.
	 * 
	 * @param v vettore da stampare
	 */
	public static void display(double[] v) {
		StringBuilder S = new StringBuilder("[");
		for (int i = 0; i < v.length; i++)
			S.append(String.format(Locale.US, i == 0 ? "%g" : " %g", v[i]));
		System.out.println(S.append("]"));
	}
}
