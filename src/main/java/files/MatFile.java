/*
 * Collects named MATLAB variables built with JMatIO in objs: double matrices, row vectors,
 * scalars, char arrays and struct arrays. A single write call puts them all in file. Struct fields
 * are filled after addStruct by looking up the struct by name.
 */
package files;

import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLStructure;

import java.io.IOException;
import java.util.ArrayList;

public class MatFile {

	String file;

	@SuppressWarnings("rawtypes")
	ArrayList objs = null;

	public MatFile(String file) {
		this.file = file;
		objs = new ArrayList();
	}

	@SuppressWarnings("unchecked")
	public void add(double[][] M, String name) {
		objs.add(array2mat(M, name));
	}

	@SuppressWarnings("unchecked")
	public void add(double[] M, String name) {
		objs.add(vector2mat(M, name));
	}

	@SuppressWarnings("unchecked")
	public void add(double M, String name) {
		objs.add(double2mat(M, name));
	}

	@SuppressWarnings("unchecked")
	public void add(String M, String name) {
		objs.add(string2char(M, name));
	}

	@SuppressWarnings("unchecked")
	public void add(String[] M, String name) {
		objs.add(strArr2char(M, name));
	}



	@SuppressWarnings("unchecked")
	public void addStruct(String name, int length) {
		objs.add(new MLStructure(name, new int[] { length, 1 }));
	}

	public MLStructure getStruct(String name) {
		MLStructure R = null;
		// The loop does not stop at the first match, so with duplicate names the last struct added
		// wins. If no struct matches, null is returned and setStructField throws
		// NullPointerException.
		for (int i = 0; i < objs.size(); i++) {
			if (objs.get(i) instanceof MLStructure && ((MLStructure) objs.get(i)).name.equals(name)) {
				R = (MLStructure) objs.get(i);
			}
		}
		return R;
	}

	@SuppressWarnings("unchecked")
	public void setStructField(String structName, double[][] M,
			String fieldName, int index) {
		getStruct(structName).setField(fieldName, array2mat(M, fieldName),
				index);
	}

	@SuppressWarnings("unchecked")
	public void setStructField(String structName, double[] M, String fieldName,
			int index) {
		getStruct(structName).setField(fieldName, vector2mat(M, fieldName),
				index);
	}

	@SuppressWarnings("unchecked")
	public void setStructField(String structName, double M, String fieldName,
			int index) {
		getStruct(structName).setField(fieldName, double2mat(M, fieldName),
				index);
	}

	@SuppressWarnings("unchecked")
	public void write() throws IOException {
		// MatFileWriter writes every collected variable when it is constructed, so no other call
		// is needed.
		new MatFileWriter(file, objs);
	}

	public static MLDouble array2mat(double[][] M, String name) {
		return new MLDouble(name, M);
	}

	public static MLDouble vector2mat(double[] M, String name) {
		double[][] m = new double[1][M.length];
		// The result is a 1-by-N row vector whose row is the array M itself, not a copy.
		m[0] = M;
		return new MLDouble(name, m);
	}

	public static MLDouble double2mat(double M, String name) {
		double[][] m = new double[1][1];
		m[0][0] = M;
		return new MLDouble(name, m);
	}

	public static MLChar string2char(String M, String name) {
		return new MLChar(name, M);
	}

	public static MLChar strArr2char(String[] M, String name) {
		// All strings are joined with ';' into one char array, so {"a","b"} becomes "a;b". An
		// empty array throws on M[0].
		String s = M[0];
		for (int i = 1; i < M.length; i++) {
			s += ";" + M[i];
		}
		return new MLChar(name, s);
	}
}
