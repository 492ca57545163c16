// Stand-in for GeoTools, written for this project.
package org.geotools.data;

import java.util.Map;

public interface FileDataStoreFactorySpi {
	/** params holds the file's URL under "url". */
	Object createNewDataStore(Map<String, ?> params) throws Exception;
}
