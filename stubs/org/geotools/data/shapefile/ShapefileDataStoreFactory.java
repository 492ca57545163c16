// Stand-in for GeoTools, written for this project.
package org.geotools.data.shapefile;

import java.net.URL;
import java.util.Map;
import org.geotools.data.FileDataStoreFactorySpi;

/**
 * Reads only the "url" entry, unlike GeoTools, which also reads other options.
 */
public class ShapefileDataStoreFactory implements FileDataStoreFactorySpi {
	public Object createNewDataStore(Map<String, ?> params) throws Exception {
		return new ShapefileDataStore((URL) params.get("url"));
	}
}
