import static org.junit.Assert.assertEquals;

import java.io.File;

import com.jmatio.io.MatFileReader;
import com.jmatio.types.MLChar;

/** Test.main writes "D:\Desktop\prova.mat"; on Linux that is one file of that name in the working directory. */
public class TestTest {

	@org.junit.Test // fully qualified: the default-package class Test is the one under test
	public void mainWritesStringArrayAsMatChar() throws Exception {
		File mat = new File("D:\\Desktop\\prova.mat");
		mat.delete();
		Test.main(new String[0]);

		MLChar nome = (MLChar) new MatFileReader(mat).getMLArray("nome");
		// MatFile joins the array with ';' into one char row.
		assertEquals("cont1;cont2", nome.getString(0));
		assertEquals(1, nome.getM());
	}
}
