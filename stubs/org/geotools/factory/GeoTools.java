// Stand-in for GeoTools, written for this project.
package org.geotools.factory;

import java.util.Map;

public class GeoTools {
	/** There are no hints to give. */
	public static Map<?, ?> getDefaultHints() { return Map.of(); }
}
