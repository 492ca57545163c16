// Stand-in for GeoTools, written for this project.
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.GeometryFactory;

public class JTSFactoryFinder {
	public static GeometryFactory getGeometryFactory() { return new GeometryFactory(); }
}
