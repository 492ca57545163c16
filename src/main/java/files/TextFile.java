package files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Holds a file name and a mode. Each read or write opens and closes the file itself, so nothing
 * stays open between calls.
 */
public class TextFile {

	/**
	 * wt permits only the write methods; re permits only readFile and the readers built on it.
	 */
	public static enum Mode {
		wt, re
	}

	/*
	 * ###########################################################################
	 * Fields
	 * #########################################################################
	 */

	public String fileName;
	public Mode openingMode;

	/*
	 * ###########################################################################
	 * Constructors
	 * #########################################################################
	 */

	/**
	 * Open a file and set the opening mode
	 * 
	 * @param name
	 * @param mode
	 */
	public TextFile(String name, Mode mode) {
		this.openingMode = mode;
		this.fileName = name;
	}

	/*
	 * ###########################################################################
	 * Methods
	 * #########################################################################
	 */

	/**
	 * Read an ascii text file and return an ArrayList of Strings
	 * 
	 * @return
	 */
	public ArrayList<String> readFile() {
		BufferedReader br;
		ArrayList<String> ls = new ArrayList<String>();
		// A wrong mode or an I/O error is printed and swallowed, so the caller gets the lines
		// collected so far, often an empty list.
		try {
			// throw an exception if not opened in read mode
			if (openingMode != Mode.re) {
				throw new Exception("File " + this.fileName + "has not been opened in reading mode.");
			}

			br = new BufferedReader(new FileReader(this.fileName));
			try (br) {
				String line = br.readLine();
				while (line != null) {
					ls.add(line);
					line = br.readLine();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// return an ArrayList
		return ls;
	}

	/**
	 * Read the content of a file and return a string.
	 * 
	 * @return
	 */
	public final String read() {
		String S = "";
		for (String s : this.readFile()) {
			// Lines are joined with no separator because readLine drops line terminators, so the
			// lines "a" and "b" give "ab".
			S = S + s;
		}
		return S;
	}

	/**
	 * Read the content of a file and return an Array of Strings
	 * 
	 * @return
	 */
	public final String[] readToArray() {
		ArrayList<String> ls = this.readFile();
		return ls.toArray(new String[ls.size()]);

	}

	/**
	 * Write the contents of an ArrayList to an ascii file
	 * 
	 * @param ls
	 */
	public synchronized void writeFile(ArrayList<String> ls) {
		// PrintWriter(String) creates or truncates the file, so every write call replaces earlier
		// content. Errors are printed, never thrown.
		try {
			// throw an exception if not opened in write mode
			if (openingMode != Mode.wt)
				throw new Exception("File " + this.fileName + "has not been opened in writing mode.");

			PrintWriter fw = new PrintWriter(fileName);
			for (String s : ls) {
				fw.println(s);
			}
			fw.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write the content of a string to a file
	 * 
	 * @param S
	 */
	public void writeFile(String S) {
		try {
			// throw an exception if not opened in write mode
			if (openingMode != Mode.wt)
				throw new Exception("File " + this.fileName + "has not been opened in writing mode.");
			
			PrintWriter fw = new PrintWriter(fileName);
			// println adds a line separator after S.
			fw.println(S);
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write the contents of an Array to an ascii text file
	 * 
	 * @param S
	 */
	public void writeFile(Object[] S) {	
		try {
			// throw an exception if not opened in write mode
			if (openingMode != Mode.wt)
				throw new Exception("File " + this.fileName + "has not been opened in writing mode.");
			
			PrintWriter fw = new PrintWriter(fileName);
			for (int i = 0; i < S.length; i++) {
				// println(Object) writes String.valueOf of each element, so a null element is
				// written as "null".
				fw.println(S[i]);
			}
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write the contents of a Array of Strings to a CSV file
	 * 
	 * @param S
	 * @param separator
	 */
	public synchronized void writeCSVfile(String[][] S, char separator) {
		try {
			// throw an exception if not opened in write mode
			if (openingMode != Mode.wt)
				throw new Exception("File " + this.fileName + "has not been opened in writing mode.");
			
			PrintWriter fw = new PrintWriter(fileName);
			// Rows may differ in length. The separator goes only between cells, so the row
			// {"a","b"} with ';' gives "a;b".
			for (int i = 0; i < S.length; i++) {
				for (int j = 0; j < S[i].length; j++) {
					fw.print(S[i][j]);
					if (j < S[i].length - 1) {
						fw.print(separator);
					}
				}
				fw.println();
			}
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Write the contents of a Array of double to a CSV file
	 * 
	 * @param S
	 * @param separator
	 */
	public synchronized void writeCSVfile(Double[][] S, char separator) {
		try {
			// throw an exception if not opened in write mode
			if (openingMode != Mode.wt)
				throw new Exception("File " + this.fileName + "has not been opened in writing mode.");
			
			PrintWriter fw = new PrintWriter(fileName);
			for (int i = 0; i < S.length; i++) {
				for (int j = 0; j < S[i].length; j++) {
					fw.print(S[i][j]);
					if (j < S[i].length - 1) {
						fw.print(separator);
					}
				}
				fw.println();
			}
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Write the contents of a Array of int to a CSV file
	 * 
	 * @param S
	 * @param separator
	 */
	public synchronized void writeCSVfile(int[][] S, char separator) {
		try {
			// throw an exception if not opened in write mode
			if (openingMode != Mode.wt)
				throw new Exception("File " + this.fileName + "has not been opened in writing mode.");
			
			PrintWriter fw = new PrintWriter(fileName);
			for (int i = 0; i < S.length; i++) {
				for (int j = 0; j < S[i].length; j++) {
					fw.print(S[i][j]);
					if (j < S[i].length - 1) {
						fw.print(separator);
					}
				}
				fw.println();
			}
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open a file and read strings until the file ends. Returns an array of arrays
	 * of String
	 * 
	 * @param separator
	 * @param readFirstLine
	 */
	public String[][] readCSVfile(char separator, boolean readFirstLine) {
		ArrayList<String> T = this.readFile();
		// skip first row if it's the table header
		if (!readFirstLine && !T.isEmpty()) {
			// The header is dropped before any conversion, so readCSVfileDouble and readCSVfileInt
			// only see data rows.
			T.remove(0);
		}
		String[][] S = new String[T.size()][];
		for (int i = 0; i < T.size(); i++) {
			// split treats its argument as a regex, so a separator such as '|' or '.' is read as a
			// pattern. Trailing empty fields are removed, so "a,b,," gives {"a","b"}.
			S[i] = T.get(i).split(String.valueOf(separator));
		}
		return S;
	}
	
	/**
	 * Open a file and read strings until the file ends. Returns an array of arrays
	 * of double
	 * 
	 * @param separator
	 * @param readFirstLine
	 */
	public double[][] readCSVfileDouble(char separator, boolean readFirstLine) {
		// The result is null if any cell is not a number.
		return TextFile.parseStr2Doub(this.readCSVfile(separator, readFirstLine));
	}
	
	
	/**
	 * Open a file and read strings until the file ends. Returns an array of arrays
	 * of int
	 * 
	 * @param separator
	 * @param readFirstLine
	 */
	public int[][] readCSVfileInt(char separator, boolean readFirstLine) {
		return TextFile.parseStr2Int(this.readCSVfile(separator, readFirstLine));
	}

	/**
	 * Returns an ArrayList containing the absolute file paths of all files in a
	 * folder
	 * 
	 * @param path
	 * @return
	 */
	public static ArrayList<String> listOfFiles(String path) {
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
		ArrayList<String> R = new ArrayList<String>();
		// listFiles gives null for a path that is not a readable folder: the list stays empty.
		if (listOfFiles == null)
			return R;

		for (File f : listOfFiles) {
			// Entries come back in the order listFiles gives them, which is unspecified.
			if (f.isFile()) {
				R.add(f.getAbsolutePath());
			} else if (f.isDirectory()) {
				// subfolders are skipped
			}
		}
		return R;
	}

	/**
	 * Returns an ArrayList containing the absolute paths of all folders
	 * in a folder
	 * 
	 * @param path
	 * @return
	 */
	public static ArrayList<String> listOfFolders(String path) {
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
		ArrayList<String> R = new ArrayList<String>();
		// listFiles gives null for a path that is not a readable folder: the list stays empty.
		if (listOfFiles == null)
			return R;

		for (File f : listOfFiles) {
			// Entries that are neither a file nor a directory are skipped.
			if (!f.isFile()) {
				if (f.isDirectory()) {
					R.add(f.getAbsolutePath());
				}
			}
		}
		return R;
	}

	/**
	 * Split an ordered sequence of numbers (space separated) and return an array
	 * 
	 * @param s
	 * @param separator
	 * @return
	 */
	public static String[] splitRow(String s, String separator) {
		// separator is a regex. Whitespace runs are collapsed and trimmed first, so "  1  2\t3"
		// with " " gives {"1","2","3"} and never an empty first token.
		String t = s;
		// replace multiple occurrences of whitespaces with single occurrence
		t = t.replaceAll("\\s+", " ");
		t = t.trim();
		return t.split(separator);
	}

	/**
	 * Input String, string separator, return a list of values
	 * 
	 * @param s
	 * @param separator
	 * @return
	 */
	public static Double[] str2list(String s, String separator) {
		String[] T = TextFile.splitRow(s, separator);
		ArrayList<Double> R = new ArrayList<Double>();
		for (String str : T) {
			// A non-numeric token throws NumberFormatException, which this method does not catch.
			R.add(Double.parseDouble(str));
		}
		return R.toArray(new Double[R.size()]);
	}

	/**
	 * Remove a folder and all files contained therein
	 * 
	 * @param name
	 */
	public static void removeFolder(String name) {
		File dir = new File(name);

		// Children are deleted first because File.delete fails on a non-empty directory. The
		// delete results are ignored.
		if (dir.isDirectory()) {
			File[] entries = dir.listFiles();
			if (entries != null && entries.length > 0) {
				for (File aFile : entries) {
					removeFolder(aFile.getAbsolutePath());
				}
			}
			dir.delete();
		} else {
			dir.delete();
		}
	}

	/**
	 * Remove all contents of a directory
	 * 
	 * @param name
	 */
	public static void cleanDirectory(String name) {
		File dir = new File(name);

		// Only the contents are removed and the directory itself is kept. A name that is not a
		// directory changes nothing.
		if (dir.isDirectory()) {
			File[] entries = dir.listFiles();
			if (entries != null && entries.length > 0) {
				for (File aFile : entries) {
					removeFolder(aFile.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Create a directory
	 * 
	 * @param name
	 */
	public static void createFolder(String name) {
		// mkdirs also creates missing parents. Its result is ignored.
		new File(name).mkdirs();
	}

	/**
	 * Convert back from a string array to double
	 * 
	 * @param S
	 * @return
	 */
	public static double[][] parseStr2Doub(String[][] S) {
		double[][] R = new double[S.length][];
		// One unparsable cell makes the whole result null, not a partial array.
		try {
			for (int i = 0; i < S.length; i++) {
				R[i] = new double[S[i].length];
				for (int j = 0; j < S[i].length; j++) {
					// Double.parseDouble accepts surrounding whitespace but Integer.parseInt does
					// not, so " 3" converts here but fails in parseStr2Int.
					R[i][j] = Double.parseDouble(S[i][j]);
				}
			}
		} catch (java.lang.NumberFormatException e) {
			R = null;
			e.printStackTrace();
		}
		return R;
	}
	
	/**
	 * Convert back from a string array to integer
	 * 
	 * @param S
	 * @return
	 */
	public static int[][] parseStr2Int(String[][] S) {
		int[][] R = new int[S.length][];
		try {
			for (int i = 0; i < S.length; i++) {
				R[i] = new int[S[i].length];
				for (int j = 0; j < S[i].length; j++) {
					R[i][j] = Integer.parseInt(S[i][j]);
				}
			}
		} catch (java.lang.NumberFormatException e) {
			R = null;
			e.printStackTrace();
		}
		return R;
	}
}; // end of class
