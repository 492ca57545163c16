package mat;

import java.util.Locale;

/**
 * The class Matrix is a wrapper for matrix operations and to collapse the different
 * ways to handle matrix under a single class
 *
 */
public class Matrix {
	/**
	 * Row-major storage, data[row][col]. All rows share one length, and cols() reads it from
	 * data[0]. null means a 0x0 matrix. Methods that validate input print the exception instead of
	 * throwing it. They then leave the matrix unchanged or return a zero matrix, null or NaN.
	 */
	public double [][] data;
	
	/**
	 * Matrix constructor. 
	 */
	public Matrix(){}
	/**
	 * Create a matrix from a 2D double array
	 * @param m a 2D double array
	 */
	public Matrix(double[][] m){
		// Stores the array reference, not a copy. Later changes to m show through this matrix, and
		// changes here show in m.
		this.data = m;
	}
	/**
	 * Create a matrix from a 2D Double array
	 * @param m a 2D Double array
	 */
	public Matrix(Double[][] m){
		// The width comes from the first row, so all rows must be at least that long. Unboxing a
		// null element throws NullPointerException.
		this.data = new double[m.length][m[0].length];
		for(int i=0; i<m.length; i++){
			for(int j=0; j<m[0].length; j++){
				this.data[i][j] = m[i][j];
			}
		}
	}
	/**
	 * Create a matrix from another matrix object
	 * @param m a matrix object
	 */
	public Matrix(Matrix m){
		// Deep copy: new row arrays are allocated, so edits here do not affect m.
		this.initialize(m.rows(), m.cols(), 0);
		for(int i=0; i<this.rows(); i++){
			for(int j=0; j<this.cols(); j++){
				this.data[i][j] = m.data[i][j];
			}
		}
	}
	/**
	 * Create a matrix with n x m size filled with a specified number
	 * @param nrows number of rows
	 * @param ncols number of columns
	 * @param v a specified number to fill the matrix
	 */
	public Matrix(int nrows, int ncols, double v){
		this.initialize(nrows, ncols, v);
	}
	/**
	 * Create a matrix of provided size, filled with zeros
	 * @param nrows number of rows
	 * @param ncols number of columns
	 */
	public Matrix(int nrows, int ncols){
		this.initialize(nrows, ncols, 0);
	}
	/**
	 * Create a n x n matrix filled with random numbers 
	 * @param sizeRandom a number which is both the number of rows and columns of the matrix
	 */
	public Matrix(int sizeRandom){
		this.initialize(sizeRandom, sizeRandom, 0);
		for(int i=0; i<this.rows(); i++){
			for(int j=0; j<this.cols(); j++){
				this.data[i][j] = Operations.randGen.nextInt(100);
			}
		}
	}
	//-------------------------------------------------------------------------
	
	/**
	 * Add a certain number of rows to the current matrix
	 * @param r a 2D double array to be added to the matrix
	 */
	public void addRows(double[][] r){
		Matrix M = new Matrix(r);
		try{
			// On a column-count mismatch or an empty r, the matrix is left unchanged and only a
			// stack trace is printed.
			if(this.cols()==M.cols() && M.rows()>=1){
				Matrix tmp = new Matrix(this.rows()+M.rows(), this.cols());
				for (int i=0; i<this.rows()+M.rows(); i++){
					for (int j=0; j<this.cols(); j++){
						// Existing rows come first, then the rows of r.
						tmp.data[i][j] = (i < this.rows() ? this.data[i][j] : M.data[i-(this.rows())][j]);
					}
				}
				this.data = tmp.data;
			}
			else{
				throw new Exception("\nRows can not be added to the matrix.");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Add a certain number of columns to the current matrix
	 * @param c a 2D double array to be added to the matrix
	 */
	public void addCols(double[][] c){
		Matrix M = new Matrix(c);
		try{
			// Columns are appended on the right. Row counts must match exactly, otherwise the
			// matrix is left unchanged.
			if(this.rows()==M.rows() && M.cols()>=1){
				Matrix tmp = new Matrix(this.rows(), this.cols()+M.cols());
				for (int i=0; i<this.rows(); i++){
					for (int j=0; j<this.cols()+M.cols(); j++){
						tmp.data[i][j] = (j < this.cols() ? this.data[i][j] : M.data[i][j-(this.cols())]);
					}
				}
				this.data = tmp.data;
			}
			else{
				throw new Exception("\nRows can not be added to the matrix.");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Not implemented: does nothing
	 * @param v the number to search
	 */
	public void find(double v){
		
	}
	//-------------------------------------------------------------------------
	
	/**
	 * Delete a user-specified row from the matrix
	 * @param n the index of the row
	 */
	public void delRow(int n){
		try{
			if(n < this.rows()){
				Matrix R = new Matrix(this.rows()-1, this.cols(),0);
				// Row n is skipped and the rows below it move up one.
				for (int i=0; i<this.rows(); i++){
					for (int j=0; j<this.cols(); j++){
						if(i < n){
								R.data[i][j]=this.data[i][j];
						}
						else if(i>n){
							R.data[i-1][j] = this.data[i][j];
						}
									
					}
				}
				this.data = R.data;
			}
			else{
				throw new Exception("Impossible to remove the row. Index exceedes rows number.");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Delete a user-specified column from the matrix
	 * @param c the index of the column
	 */
	public void delCol(int c){
		try{
			if(c < this.cols()){
				Matrix R = new Matrix(this.rows(), this.cols()-1, 0);
				for (int i=0; i<this.rows(); i++){
					for (int j=0; j<this.cols(); j++){
						if(j < c){
							R.data[i][j]=this.data[i][j];
						}
						else if(j>c){
							R.data[i][j-1] = this.data[i][j];
						}					
					}
				}
				this.data = R.data;
			}
			else{
				throw new Exception("Impossible to remove the column. Index exceedes columns number.");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	//-------------------------------------------------------------------------
	
	/**
	 * Returns the rows specified by the user
	 * @param r a number of row indexes
	 * @return a pointer to the extracted rows, as a matrix object
	 */
	public Matrix extractRows(int... r){
		// Rows are copied in argument order and may repeat. For example, extractRows(2,0) gives
		// row 2 followed by row 0.
		Matrix R = new Matrix(r.length, this.cols());
		for (int i=0; i<r.length; i++){
			for(int j=0; j<this.cols(); j++){
				R.data[i][j] = this.data[r[i]][j];
			}
		}
		return R;
	}
	/**
	 * Returns the columns specified by the user
	 * @param c a number of column indexes
	 * @return a pointer to the extracted columns, as a matrix object
	 */
	public Matrix extractCols(int... c){
		Matrix R = new Matrix(this.rows(), c.length);
		for (int i=0; i<this.rows(); i++){
			for(int j=0; j<c.length; j++){
				R.data[i][j] = this.data[i][c[j]];
			}
		}
		return R;
	}
	//-------------------------------------------------------------------------
	
	/**
	 * Replace a row or a column (depending on the index) with a provided vector
	 * @param v the vector, as a matrix object, to be inserted
	 * @param index the index of the row or column to be replaced
	 */
	public void replaceVector(Matrix v, int index){
		try{
			// A 1x1 vector passes isaRow, so it always replaces a row, never a column.
			if(v.isaRow()){
				if(v.cols()==this.cols()){
					if(index < this.rows()){
						for(int i=0; i<this.cols(); i++){
							data[index][i] = v.data[0][i];
						}
					}
					else{
						throw new Exception("Index is larger than number of rows for the replace operation.");
					}
				}
				else{
					throw new Exception("Vector size is not compatible with the matrix for the replace operation.");
				}
			}
			else if(v.isaColumn()){
				if(v.rows()==this.rows()){
					if(index < this.cols()){
						for(int i=0; i<this.rows(); i++){
							data[i][index] = v.data[i][0];
						}
					}
					else{
						throw new Exception("Index is larger than number of columns for the replace operation.");
					}
				}
				else{
					throw new Exception("Vector size is not compatible with the matrix for the replace operation.");
				}
			}
			else{
				throw new Exception("Data to replace is not a vector.");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	//-------------------------------------------------------------------------
	
	/**
	 * Add the current matrix to another matrix object
	 * @param M the matrix object to be added
	 * @return a copy of the sum of the matrixes
	 */
	public Matrix sum(Matrix M){
		// On a size mismatch the returned matrix is all zeros, sized like this one.
		Matrix R = new Matrix(this.rows(), this.cols());
		try{
			if(this.equalSize(M)){
				for (int i=0; i<this.rows(); i++){
					for (int j=0; j<this.cols(); j++){
						R.data[i][j]=this.data[i][j]+M.data[i][j];
					}
				}
			}
			else{
				throw new Exception("Matrixes have not the same size. Sum is non possible.");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return R;
	}
	/**
	 * Add a provided number to the current matrix
	 * @param n the number to be added
	 * @return a copy of the sum of the matrixes
	 */
	public Matrix sum(double n){
		Matrix M = new Matrix(this.rows(), this.cols());
		for (int i=0; i<this.rows(); i++){
			for (int j=0; j<this.cols(); j++){
				M.data[i][j]=this.data[i][j]+n;
			}
		}
		return M;
	}
	//-------------------------------------------------------------------------
	
	/**
	 * Multiply a copy of the current matrix by a provided number
	 * @param n the number by which the matrix is multiplied for
	 * @return a multiplied copy of the current matrix 
	 */
	public Matrix multiply(double n){
		Matrix M = new Matrix(this.rows(), this.cols());
		for (int i=0; i<this.rows(); i++){
			for (int j=0; j<this.cols(); j++){
				M.data[i][j]=this.data[i][j]*n;
			}
		}
		return M;
	}
	/**
	 * Multiply a provided matrix by the current one
	 * @param M the matrix to be multiplied
	 * @return the product of the two matrixes
	 */
	public Matrix multiply(Matrix M){
		// Stays null when the inner dimensions differ.
		Matrix R = null;
		try{
			if(this.cols()==M.rows()){
				R = new Matrix(this.rows(), M.cols(), 0);
				for (int i=0; i<R.rows(); i++){
					for (int j=0; j<R.cols(); j++){
						for (int k=0; k<this.cols(); k++){
							// Dot product of row i of this and column j of M. A 2x3 times a 3x4
							// gives a 2x4.
							R.data[i][j]+=(this.data[i][k]*M.data[k][j]);
						}
					}
				}
			}
			else{
				throw new Exception("Matrixes have not compatible size. Product is non possible.");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return R;
	}
	//-------------------------------------------------------------------------
	
	/**
	 * Compute and return the determinant of the current matrix via steps reduction
	 * @return the determinant of the current matrix, if it is square. NaN otherwise
	 */
	public double det(){
		// NaN is returned when the matrix is not square. The exception is printed, not thrown.
		double d = Double.NaN;
		try{
			if(this.isSquare()){
				// Example: [[2,1],[4,3]] reduces to [[2,1],[0,1]], so d = 2*1 = 2.
				Matrix R = stepsReduction(this);
				d=1;
				for(int i=0; i<this.rows(); i++){
					d*=R.data[i][i];
				}
			}
			else{
				throw new Exception("The determinant of a non-square matrix can not be found.");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return d;
	}
	/**
	 * Compute and return the inverse of the current matrix via the Gauss-Jordan method
	 * @return the inverse of the current matrix, if this is possible. null otherwise
	 */
	public Matrix inverse(){
		Matrix R = null;
		try{
			if (this.isInvertible()){
				// Builds [A | I] as an n x 2n matrix and reduces it. Each row is then divided by
				// its pivot and the entries above each pivot are cleared. Finally the left n
				// columns are dropped, which leaves the inverse.
				R = new Matrix(this);
				Matrix I = Matrix.identity(R.rows());
				for (int i = 0; i < I.rows(); i++) {
					R.addCols(I.extractCols(i).data);
				}
				R = stepsReduction(R);
				for (int i = 0; i < R.rows(); i++) {
					double div = R.data[i][i];
					// Starting at j = i is enough because entries left of the pivot are already
					// zero after the reduction.
					for (int j = i; j < R.cols(); j++) {
						R.data[i][j] = R.data[i][j]/div;
					}
				}
				// Works from the last pivot upward, so row j already has a leading 1 when it is
				// used to clear the rows above it.
				for (int j = R.rows() - 1; j >= 0; j--) {
					for (int i = j - 1; i >= 0; i--) {
						double coeff = R.data[i][j];
						for (int k = 0; k < R.cols(); k++) {
							R.data[i][k] = R.data[i][k]-coeff*R.data[j][k];
						}
					}
				}
				// Each delCol(0) shifts the remaining columns left, so deleting column 0 n times
				// removes the whole left block.
				for (int i = 0; i < R.rows(); i++) {
					R.delCol(0);
				}
			}
			else{
				throw new Exception("The matrix is not invertible.");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return R;
	}
	/**
	 * Compute and return the transposed of the current matrix
	 * @return the transposed of the current matrix
	 */
	public Matrix transpose(){
		Matrix M = new Matrix(this.cols(), this.rows());
		for (int i=0; i<this.rows(); i++){
			for (int j=0; j<this.cols(); j++){
				M.data[j][i]=this.data[i][j];
			}
		}
		return M;
	}
	/**
	 * Check if a matrix is square
	 * @return true if the current matrix is square. false otherwise
	 */
	public boolean isSquare(){
		return this.rows()==this.cols();
	}
	/**
	 * Check if the current matrix is invertible
	 * @return true if the current matrix is invertible. false otherwise
	 */
	public boolean isInvertible(){
		// Invertibility is decided by an exact comparison of the determinant with zero.
		return this.isSquare() && this.det()!=0;
	}
	/**
	 * Compare the current matrix with a provided one
	 * @param m a provided matrix object
	 * @return true if the two matrixes are equal (same values). false otherwise
	 */
	public boolean equals(Matrix m){
		// Elements are compared exactly: 0.0 and -0.0 match, and NaN never matches. Because it
		// takes a Matrix, this overloads Object.equals rather than overriding it.
		boolean R = true;
		if(this.rows()==m.rows() && this.cols()==m.cols()){
			for(int i=0; i<this.rows(); i++){
				for(int j=0; j<this.cols(); j++){
					if(this.data[i][j]!=m.data[i][j]){
						R=false;
						break;
					}
				}
				if(R==false){
					break;
				}
			}
		}
		else{
			R=false;
		}
		return R;
	}
	/**
	 * Check if the matrix is a row
	 * @return true if the matrix is a row (1xn vector). false otherwise
	 */
	public boolean isaRow(){
		// Requires at least one column, so an empty row does not count.
		return (this.rows()==1 && this.cols()>0);
	}
	/**
	 * Check if the matrix is a column
	 * @return true if the matrix is a column (mx1 vector). false otherwise
	 */
	public boolean isaColumn(){
		return (this.cols()==1 && this.rows()>0);
	}
	/**
	 * Get the principal minor of the current matrix
	 * @param order defines the m of the mxm minor
	 * @return the principal minor requested by the user, as a matrix object
	 */
	public Matrix principalMinor(int order){
		Matrix M = null;
		try{
			if(this.isSquare()){
				// order counts from 1. The top-left order x order block is copied.
				if(order>0 && order<=this.rows()){
					M = new Matrix(order, order, 0);
					for (int i=0; i<order; i++) {
						for (int j=0; j<order; j++) {
							M.data[i][j] = this.data[i][j];
						}
					}
				}
				else{
					throw new Exception("The order specified exceedes matrix dimensions durig the evaluation of he principal minors.");
				}
			}
			else{
				throw new Exception("Impossible to obtain principal minors by a non-square matrix.");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return M;
	}
	//-------------------------------------------------------------------------
	
	/**
	 * Cholesky decomposition
	 * @return an uppertriangular matrix, or null if the decomposition is not possible
	 */
	public Matrix cholesky(){
		Matrix L = null;
		try{
			if (this.isPositive() && this.isSymmetric()){
				L = new Matrix(this.rows(), this.cols(), 0);
				for (int i = 0; i < this.rows(); i++) {
					double l = 0;
					if (i > 0) { // fill diagonal element
						for (int k = 0; k < i; k++) {
							l += Math.pow(L.data[i][k] , 2);
						}
					}
					// Diagonal entry: the square root of a_ii minus the sum of squares of the
					// earlier entries in row i of L.
					L.data[i][i] = Math.sqrt(this.data[i][i]-l);
					for (int j = i+1; j < this.rows(); j++) { l = 0; // fill column element
						if (i > 0) {
							for (int k = 0; k < i; k++) {
								l += L.data[j][k]*L.data[i][k];
							}
						}
						L.data[j][i] = (1/L.data[i][i])*(this.data[j][i]-l);
					}
				}
			}
			else{
				throw new Exception("Impossible to obtain the Cholesky decomposition for a non-positive or non-symmetric matrix.");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The factor is built as lower-triangular L and returned transposed, so callers get
		// upper-triangular U with A = U^T U. Example: [[4,2],[2,5]] gives [[2,1],[0,2]].
		return (L != null ? L.transpose() : null);
	}
	/**
	 * Check if the matrix is symmetric
	 * @return true if the matrix is symmetric. false otherwise
	 */
	public boolean isSymmetric(){
		boolean R = false;
		try{
			if (this.isSquare()){
				R = this.transpose().equals(this);
			}
			else{
				throw new Exception("Impossible to check if a non-square matrix is symmetric.");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return R;
	}
	/**
	 * Check if the matrix is a positive matrix
	 * @return true if the matrix is positive. false otherwise
	 */
	public boolean isPositive(){
		boolean R = false;
		try{
			if (this.isSquare()){
				R=true;
				// Every leading principal minor, orders 1 through n, must have a positive
				// determinant. The loop starts at 1 because principalMinor rejects order 0.
				for (int i = 1; i <= this.rows(); i++) {
					if(this.principalMinor(i).det()<=0){
						R=false;
					}
				}
			}
			else{
				throw new Exception("Impossible to check if a non-square matrix is positive.");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return R;
	}
	/**
	 * Check if the matrix is diagonal
	 * @return true if the matrix is diagonal. false otherwise
	 */
	public boolean isDiagonal(){
		boolean R = false;
		int c = 0;
		try{
			if(this.isSquare()){
				for (int i=0; i<this.rows(); i++){
					for (int j=0; j<this.cols(); j++){
						if(i!=j && this.data[i][j] != 0){
							c++;
						}
								
					}
				}
				// Diagonal means no off-diagonal entry is nonzero. Zeros on the diagonal are
				// allowed.
				R = (c>0?false:true);
			}
			else{
				throw new Exception("Impossible to check if a non-square matrix is diagonal.");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return R;
	}
	//-------------------------------------------------------------------------
	
	/**
	 * Returns a row vector containing the mean value of each column of the matrix
	 * @return the mean of each column  
	 */
	public Matrix meanCols(){
		Matrix R = new Matrix(1, this.cols());
		Matrix T = this.transpose();
		for(int i=0; i<this.cols(); i++){
			R.data[0][i] = Operations.mean(T.data[i]);
		}
		return R;
	}
	/**
	 * Returns a row vector containing the median value of each column of the matrix
	 * @return the median of each column  
	 */
	public Matrix medianCols(){
		Matrix R = new Matrix(1, this.cols());
		Matrix T = this.transpose();
		for(int i=0; i<this.cols(); i++){
			R.data[0][i] = Operations.median(T.data[i]);
		}
		return R;
	}
	/**
	 * Returns a column vector containing the mean value of each row of the matrix
	 * @return the mean of each row  
	 */
	public Matrix meanRows(){
		Matrix R = new Matrix(this.rows(), 1);
		for(int i=0; i<this.rows(); i++){
			R.data[i][0] = Operations.mean(this.data[i]);
		}
		return R;
	}
	/**
	 * Returns a column vector containing the median value of each row of the matrix
	 * @return the median of each row  
	 */
	public Matrix medianRows(){
		Matrix R = new Matrix(this.rows(), 1);
		for(int i=0; i<this.rows(); i++){
			R.data[i][0] = Operations.median(this.data[i]);
		}
		return R;
	}
	/**
	 * Returns the mean value of the matrix
	 * @return the mean of the matrix  
	 */
	public double mean(){
		// Mean of the row means. It equals the overall mean because all rows have the same length.
		// Example: [[1,2],[3,5]] gives row means 1.5 and 4, then 2.75.
		return this.meanRows().meanCols().get(0, 0);
	}
	/**
	 * Returns the number of times that a value occours in the matrix
	 * @param v the value to be found
	 * @return the number of occurrences
	 */
	public int howmany(double v){
		int R = 0;
		for (int i=0; i<this.rows(); i++){
			for (int j=0; j<this.cols(); j++){
				if(this.data[i][j]==v){
					R++;
				}
			}
		}
		return R;
	}
	
	//-------------------------------------------------------------------------
	
	/**
	 * Check if a matrix has the same size of another matrix object
	 * @param m the second matrix for the comparison
	 * @return true if the matrixes have the same dimensions. false otherwise
	 */
	public boolean equalSize(Matrix m){
		return (this.rows()==m.rows() && this.cols()==m.cols());
	}
	
	/**
	 * Override of the toString() method of the class Object
	 */
	public String toString(){
		String S = "";
		S += getClass().getSimpleName()+" ["+this.rows()+"x"+this.cols()+"]:"+"\n";
		for(int i=0; i<this.rows(); i++){
			for(int j=0; j<this.cols(); j++){
				// Locale.US keeps a dot as the decimal separator whatever the default locale. Each
				// value takes 12 characters with 4 decimals.
				S += String.format(Locale.US, "%12.4f ", this.data[i][j]);
			}
			// No newline is added after the last row.
			S+=(i!=this.rows()-1?"\n":"");
		}
		return S;
	}
	
	/**
	 * Helper method to initialize the matrix
	 * @param nrows number of rows of the matrix
	 * @param ncols number of columns of the matrix
	 * @param v the initialization value
	 */
	private void initialize(int nrows, int ncols, double v){
		data = new double[nrows][ncols];
		for(int i=0; i<nrows; i++){
			for(int j=0; j<ncols; j++){
				data[i][j] = v;
			}
		}
	}
	/**
	 * Reduce a matrix via steps
	 * @param m the matrix to be reduced
	 * @return the reduced matrix
	 */
	private Matrix stepsReduction(Matrix m){
		Matrix R = new Matrix(m);
		double coeff = 0;
		for (int n = 0; n < R.rows(); n++){
			int t = -1;
			// Scanning upward and overwriting t leaves the smallest index i >= n with a nonzero
			// entry. When t == n the row is swapped with itself.
			for (int i = R.rows()-1; i >= n; i--){
				if (R.data[i][n] != 0){
					t = i;
				}
			}
			if(t > -1){
				Matrix V1 = R.extractRows(n);
				Matrix V2 = R.extractRows(t);
				R.replaceVector(V2, n);
				R.replaceVector(t != n ? V1.multiply(-1) : V1, t);
				for(int i = n+1; i < R.rows(); i++){
					if(R.data[i][n] != 0){
						V2 = R.extractRows(i);
						// Example: pivot row [2,1] and row [4,3] give coeff -2, so the new row is
						// [0,1].
						coeff = -R.data[i][n]/R.data[n][n];
						V1 = R.extractRows(n).multiply(coeff);
						V1 = V1.sum(V2);
						R.replaceVector(V1, i);
					}
				}
			}
		}
		return R;
	}
	
	/**
	 * Create an identity matrix
	 * @param size the size of the identity matrix
	 * @return an identity matrix
	 */
	public static Matrix identity(int size){
		Matrix M = new Matrix(size, size, 0);
		for (int i=0; i<size; i++) {
			for (int j=0; j<size; j++) {
				if(i==j){
					M.data[i][j] = 1.;
				}
			}
		}
		return M;
	}
	
	/**
	 * Get the number of rows of the matrix
	 * @return the number of rows of the matrix
	 */
	public int rows(){
		// A null data array reports 0 rows and 0 columns.
		return (this.data != null ? this.data.length : 0);
	}
	
	/**
	 * Get the number of columns of the matrix
	 * @return the number of columns of the matrix
	 */
	public int cols(){
		// Reads the length of the first row. A zero-row array has no data[0], so this throws.
		return (this.data != null ? this.data[0].length : 0);
	}
	
	/**
	 * Get a specific item value of the matrix
	 * @param r row index
	 * @param c column index
	 * @return the number contained in the specified index of the matrix
	 */
	public double get(int r, int c){
		return this.data[r][c];
	}
	
	/**
	 * Set a specific number inside the matrix
	 * @param r row index
	 * @param c column index
	 * @param v the value to be set
	 */
	public void set(int r, int c, double v){
		this.data[r][c] = v;
	}
}
