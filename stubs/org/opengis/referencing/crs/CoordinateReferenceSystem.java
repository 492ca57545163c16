// Stand-in for GeoTools, written for this project.
package org.opengis.referencing.crs;

/** Only a name (the code, or the text of a .prj); nothing is reprojected. */
public class CoordinateReferenceSystem {
	private final String name;

	public CoordinateReferenceSystem(String name) { this.name = name; }

	public String getName() { return name; }
}
