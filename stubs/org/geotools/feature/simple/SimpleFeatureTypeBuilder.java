// Stand-in for GeoTools, written for this project.
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.simple.SimpleFeatureType.Attribute;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureTypeBuilder {
	private CoordinateReferenceSystem crs;
	private final List<Attribute> attributes = new ArrayList<>();

	/** Not kept: a shapefile's type takes the file's name. */
	public void setName(String name) {}

	public void setCRS(CoordinateReferenceSystem crs) { this.crs = crs; }

	public void add(String name, Class<?> binding) { attributes.add(new Attribute(name, binding)); }

	public SimpleFeatureType buildFeatureType() { return new SimpleFeatureType(crs, new ArrayList<>(attributes)); }
}
