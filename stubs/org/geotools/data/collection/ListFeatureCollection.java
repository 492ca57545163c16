// Stand-in for GeoTools, written for this project.
package org.geotools.data.collection;

import java.util.List;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class ListFeatureCollection implements SimpleFeatureCollection {
	private final SimpleFeatureType schema;
	private final List<SimpleFeature> list;

	public ListFeatureCollection(SimpleFeatureType schema, List<SimpleFeature> list) {
		this.schema = schema;
		this.list = list;
	}

	public SimpleFeatureType getSchema() { return schema; }
	public List<SimpleFeature> list() { return list; }
}
