// Stand-in for GeoTools, written for this project.
package org.geotools.data;

import java.io.IOException;

public interface Transaction {
	void commit() throws IOException;
	void rollback() throws IOException;
	void close();
}
