// Stand-in for GeoTools, written for this project.
package org.geotools.factory;

import java.util.Map;
import org.opengis.filter.FilterFactory;

public class CommonFactoryFinder {
	public static FilterFactory getFilterFactory(Map<?, ?> hints) { return new FilterFactory(); }
}
