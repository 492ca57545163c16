// Stand-in for GeoTools, written for this project.
package org.opengis.filter;

import java.util.Set;
import org.opengis.feature.simple.SimpleFeature;

public class FilterFactory {
	public String featureId(String id) { return id; }

	/** Passes the features whose id is in ids. */
	public Filter id(Set<String> ids) { return f -> ids.contains(((SimpleFeature) f).getID()); }
}
