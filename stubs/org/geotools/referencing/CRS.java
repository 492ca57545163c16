// Stand-in for GeoTools, written for this project.
package org.geotools.referencing;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class CRS {
	/** Keeps a code such as "EPSG:4326" as the system's name; refuses text not of the form AUTHORITY:NUMBER. */
	public static CoordinateReferenceSystem decode(String code) {
		if (!code.matches("\\w+:\\d+")) throw new IllegalArgumentException("not a CRS code: " + code);
		return new CoordinateReferenceSystem(code);
	}
}
