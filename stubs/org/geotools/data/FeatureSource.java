// Stand-in for GeoTools, written for this project.
package org.geotools.data;

import org.geotools.feature.FeatureCollection;
import org.opengis.filter.Filter;

public interface FeatureSource<T, F> {
	FeatureCollection<T, F> getFeatures(Filter filter);
}
