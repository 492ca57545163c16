/*
 * Creates a MatFile at a fixed path, passes add a two-string array and a name, then calls write
 * and prints any IOException.
 */
import files.MatFile;

import java.io.IOException;

public class Test {

	public static void main(String[] args) {

		MatFile F= new MatFile("D:\\Desktop\\prova.mat");
		F.add(new String[]{"cont1","cont2"},"nome");
	
		try {
			F.write();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		
	        
    }
}
