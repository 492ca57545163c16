// Stand-in for GeoTools, written for this project.
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureBuilder {
	private final SimpleFeatureType type;
	private final List<Object> values = new ArrayList<>();

	public SimpleFeatureBuilder(SimpleFeatureType type) { this.type = type; }

	/** Values go to the attributes in schema order. */
	public void add(Object value) { values.add(value); }

	/** Attributes not given stay null; the builder starts empty again. */
	public SimpleFeature buildFeature(String id) {
		Object[] v = Arrays.copyOf(values.toArray(), type.getAttributeCount());
		values.clear();
		return new SimpleFeature(type, id, v);
	}
}
