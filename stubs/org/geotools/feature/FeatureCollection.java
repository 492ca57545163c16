// Stand-in for GeoTools, written for this project.
package org.geotools.feature;

import java.util.List;

public interface FeatureCollection<T, F> {
	T getSchema();

	/** The features in order. */
	List<F> list();

	default int size() { return list().size(); }
	default FeatureIterator<F> features() { return new FeatureIterator<>(list().iterator()); }
}
