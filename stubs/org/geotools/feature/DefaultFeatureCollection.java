// Stand-in for GeoTools, written for this project.
package org.geotools.feature;

import java.util.ArrayList;
import org.geotools.data.collection.ListFeatureCollection;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Ignores the id and keeps insertion order, where GeoTools sorts features by id.
 */
public class DefaultFeatureCollection extends ListFeatureCollection {
	public DefaultFeatureCollection(String id, SimpleFeatureType schema) { super(schema, new ArrayList<>()); }
}
