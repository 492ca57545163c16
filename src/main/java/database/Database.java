package database;

import files.TextFile;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Classe Database base per definire un adapter alle classi che gestisco il
 * database.
 */
public abstract class Database {

	// Connessione al database.
	protected Connection conn = null;
	// Oggetto per l'esecuzione di query al database.
	protected Statement stmt = null;

	protected String user = "";
	protected String password = "";
	protected String dbURL = "";

	/**
	 * Esegue una query al database.
	 *
	 * @param querySQL stringa contenente la query SQL.
	 * @return ResultSet risultato.
	 */
	public ResultSet query(String querySQL) {
		// Connessione al database.
		createConnection();
		// Risultato della query.
		ResultSet results = null;
		// Esecuzione query.
		try {
			// The stmt field is overwritten on every call, so a later close() acts on the
			// statement of the most recent query.
			stmt = conn.createStatement();
			results = stmt.executeQuery(querySQL);

		} catch (SQLException sqlExcept) {
			sqlExcept.printStackTrace();
		}

		// If the statement fails this is null, and the caller's getMetaData call then throws into
		// its own catch block.
		return results;
	}

	/**
	 * Effettua una query e restituisce un array bidimensionale di stringhe.
	 *
	 * @param querySQL stringa contenente a query SQL.
	 * @return array bidimensionale con il risultato.
	 */
	public String[][] query2str(String querySQL) {

		// Connessione al database.
		createConnection();
		// Risultato della query e array di stringhe.
		ArrayList<String[]> S = null;
		String[][] T = null;

		// The result set and the statement that query() left in stmt are closed when the block ends.
		try (ResultSet results = query(querySQL); Statement st = stmt) {
			// Esegue query e restituisce i metadati
			ResultSetMetaData rsmd = results.getMetaData();
			int ncols = rsmd.getColumnCount();

			// Creo l'ArrayList.
			S = new ArrayList<String[]>();

			// Inserisce i dati della query in un array di array.
			while (results.next()) {

				String[] r = new String[ncols];

				// All'indirizzo della riga inserisce il vettore conetnente il record.
				for (int i = 1; i <= ncols; i++) {
					// JDBC columns are numbered from 1, the array from 0.
					r[i - 1] = results.getString(i);
				}

				// Aggiunge il record alla lista.
				S.add(r);
			}

			// Conversione del vettore in matrice di stringhe.
			T = new String[S.size()][];
			// The target array already has the list size, so toArray fills T itself.
			S.toArray(T);

			return T;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after a caught exception, so the result is usually null.
		return T;
	}

	/**
	 * Effettua una query e restituisce un array bidimensionale di interi.
	 *
	 * @param querySQL stringa contenente a query SQL.
	 * @return array bidimensionale con il risultato.
	 */
	public int[][] query2int(String querySQL) {

		// Preleva il risultato in forma di stringa.
		String[][] S = query2str(querySQL);
		// A failed query has already been printed and gives null, as in query2str.
		if (S == null)
			return null;

		// Parsing dell'array di stringhe.
		int[][] R = new int[S.length][S.length > 0 ? S[0].length : 0];

		// Copia array.
		for (int i = 0; i < S.length; i++) {
			// The width is taken from row 0, which fits every row because all rows share the
			// column count; an empty result gives a 0x0 array.
			for (int j = 0; j < S[i].length; j++) {
				// Every cell must be a decimal integer; a null or non-numeric cell throws
				// NumberFormatException, which is not caught here.
				R[i][j] = Integer.parseInt(S[i][j]);
			}
		}

		return R;
	}

	/**
	 * Effettua una query e restituisce un array bidimensionale di double.
	 *
	 * @param querySQL stringa contenente a query SQL.
	 * @return array bidimensionale con il risultato.
	 */
	public double[][] query2double(String querySQL) {

		// Preleva il risultato in forma di stringa.
		String[][] S = query2str(querySQL);
		// A failed query has already been printed and gives null, as in query2str.
		if (S == null)
			return null;

		// Parsing dell'array di stringhe.
		double[][] R = new double[S.length][S.length > 0 ? S[0].length : 0];

		// Copia array.
		for (int i = 0; i < S.length; i++) {
			for (int j = 0; j < S[i].length; j++) {
				// Every cell must parse as a double; a null cell throws here.
				R[i][j] = Double.parseDouble(S[i][j]);
			}
		}

		return R;
	}

	/**
	 * Effettua una query e restituisce un array di stringhe formattate, compreso il
	 * nome del campo.
	 *
	 * @param querySQL stringa contenente a query SQL.
	 * @return array bidimensionale con il risultato.
	 */
	public String[][] query2strHeader(String querySQL) {

		// Connessione al database.
		createConnection();

		// Risultato della query e array di stringhe.
		ArrayList<String[]> S = null;
		String[][] T = null;

		// The result set and the statement that query() left in stmt are closed when the block ends.
		try (ResultSet results = query(querySQL); Statement st = stmt) {
			// Esegue query e restituisce i metadati
			ResultSetMetaData rsmd = results.getMetaData();
			int ncols = rsmd.getColumnCount();

			// Creo l'ArrayList.
			S = new ArrayList<String[]>();

			// Inserisce i dati della query in un array di array.
			while (results.next()) {

				String[] r = new String[ncols];

				// All'indirizzo della riga inserisce il vettore conetnente il record.
				for (int i = 1; i <= ncols; i++) {
					r[i - 1] = results.getString(i);
				}

				// Aggiunge il record alla lista.
				S.add(r);
			}

			// Conversione del vettore in matrice di stringhe.
			T = new String[S.size() + 1][];

			// Copia la matrice dei dati.
			for (int i = 0; i < S.size(); i++) {
				// Data rows shift down by one because row 0 holds the column labels; 3 records
				// give an array of 4 rows.
				T[i + 1] = S.get(i);
			}

			// Copia l'intestazione della tabella.
			T[0] = new String[ncols];
			for (int i = 1; i <= ncols; i++) {
				T[0][i - 1] = rsmd.getColumnLabel(i);
			}

			return T;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return T;
	}

	/**
	 * Esegue un comando SQL solo di modifica al database. Non restituisce nulla.
	 *
	 * @param command stringa contenente il comando SQL da eseguire.
	 */
	public void execute(String command) {
		// Stabilisce la connessione al database.
		createConnection();

		// Esecuzione comando
		try (Statement st = conn.createStatement()) {
			stmt = st;
			// executeUpdate throws SQLException for statements that return a result set, so SELECT
			// belongs in query().
			stmt.executeUpdate(command);
		} catch (SQLException sqlExcept) {
			sqlExcept.printStackTrace();
		}
	}

	/**
	 * Esegue una query e la stampa a schermo con una grandezza di campo di
	 * N_FORMAT_CHAR caratteri.
	 *
	 * @param querySQL      stringa contenente la query SQL da eseguire.
	 * @param N_FORMAT_CHAR int grandezza del campo.
	 */
	public void printQuery(String querySQL, int N_FORMAT_CHAR) {

		try {
			// Seleziona il risultato della query.
			ResultSet results = query(querySQL);
			ResultSetMetaData rsmd = results.getMetaData();
			int numberCols = rsmd.getColumnCount();
			// Stampa la query
			System.out.println(querySQL);
			for (int i = 1; i <= numberCols; i++) {
				// The ruler is columns times width dashes, e.g. 3 columns of width 10 give 30.
				for (int j = 1; j <= N_FORMAT_CHAR; j++) {
					System.out.print("-");
				}
			}
			System.out.print("\n");

			// Stampa i nomi dei campi.
			for (int i = 1; i <= numberCols; i++) {
				// With width 10 the format is "%-10s": left-aligned and padded to 10 characters,
				// while longer values are not cut. Locale.US keeps the output independent of the
				// default locale.
				System.out.print(String.format(Locale.US, "%-" + N_FORMAT_CHAR + "s", rsmd.getColumnLabel(i)));
			}
			System.out.print("\n");

			// Linea di separazione tra campi e dati.
			for (int i = 1; i <= numberCols; i++) {
				for (int j = 1; j <= N_FORMAT_CHAR; j++) {
					System.out.print("-");
				}
			}

			// Stampa valori dei dati.
			while (results.next()) {

				// The newline comes before each row, so the final "\n\n" ends the last one.
				System.out.print("\n");
				for (int i = 1; i <= numberCols; i++) {
					System.out.print(String.format(Locale.US, "%-" + N_FORMAT_CHAR + "s", results.getString(i)));
				}
			}
			System.out.print("\n\n");

			results.close();
			// This closes the statement that query() left in the stmt field.
			stmt.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Metodo che esegue una query e la scrive sul file di testo F con una
	 * grandezza del campo N_FORMAT_CHAR.
	 *
	 * @param querySQL      stringa contenenete la query SQL.
	 * @param N_FORMAT_CHAR grandezza del campo.
	 * @param F             file.
	 */
	public void printfQuery(String querySQL, int N_FORMAT_CHAR, TextFile F) {

		String[][] T = query2strHeader(querySQL);
		// A failed query has already been printed; nothing is written.
		if (T == null)
			return;

		// Oggetto di riferimento al vettore di stringhe da stampare su file.
		ArrayList<String> S = new ArrayList<String>();

		// Scrive i dati.
		for (int i = 0; i < T.length; i++) {
			String s = "";
			for (int j = 0; j < T[i].length; j++) {
				// A null cell is formatted as the text "null".
				s += String.format(Locale.US, "%-" + N_FORMAT_CHAR + "s", T[i][j]);
			}

			S.add(s);
		}

		// Scrive linea di separazione tra dati e intestazione se ci sono dati.
		if (S.size() > 0) {
			String s = "";
			for (int i = 1; i <= T[0].length; i++) {
				for (int j = 1; j <= N_FORMAT_CHAR; j++) {
					s += "-";
				}
			}

			// Index 1 puts the separator right after the header line; S is never empty once
			// query2strHeader has returned an array, since the header row is always present.
			S.add(1, s);
		}

		// Scrive il file.
		F.writeFile(S);
	}

	/**
	 * Metodo che esegue una query e la scrive sul file di testo F in formato CSV.
	 *
	 * @param querySQL stringa contenenete la query SQL.
	 * @param F        file di testo.
	 */
	public void csvFileQuery(String querySQL, TextFile F) {

		// Scarica i dati.
		String[][] T = query2strHeader(querySQL);
		if (T == null)
			return;

		// Crea il file CSV.
		F.writeCSVfile(T, ';');
	}

	/**
	 * Aggiorna la tabella JTable con il risultato della query.
	 *
	 * @param table    tabella.
	 * @param querySQL stringa contenente la query.
	 */
	public void tabledQuery(JTable table, String querySQL) {

		// Creazione del modello che conterrà la tabella.
		DefaultTableModel model = new DefaultTableModel();

		// Creo l'Object[] che conterrà il nomi dei campi.
		Object[] columnHeader = null;

		try {
			// Esegue la query.
			ResultSet results = query(querySQL);
			ResultSetMetaData rsmd = results.getMetaData();
			int numberCols = rsmd.getColumnCount();

			// Stabilisce l'array di oggetti contenente i nomi dei campi.
			columnHeader = new Object[numberCols];
			// Aggiunge le colonne della tabella con i nomi dei campi.
			for (int i = 1; i <= numberCols; i++) {
				model.addColumn(rsmd.getColumnLabel(i));
				columnHeader[i - 1] = rsmd.getColumnLabel(i);
			}

			// Inserisce i dati nel modello.
			while (results.next()) {

				// Definisce l'array di riga.
				Object[] row = new Object[numberCols];
				// Copia i dati nella riga.
				for (int i = 1; i <= numberCols; i++) {
					// getObject keeps the column's Java type instead of converting it to text.
					row[i - 1] = results.getObject(i);
				}

				// Si aggiunge la riga.
				model.addRow(row);
			}

			// Chiude risultato e statement.
			results.close();
			stmt.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Inserisce il risultato nella tabella.
		table.setModel(model);
	}

	/**
	 * Method for shutting down the database environment.
	 */
	public abstract void shutdown();

	/**
	 * Method for connecting and creating database statement.
	 */
	public abstract void createConnection();

}
