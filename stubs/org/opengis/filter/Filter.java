// Stand-in for GeoTools, written for this project.
package org.opengis.filter;

public interface Filter {
	Filter INCLUDE = feature -> true;

	boolean evaluate(Object feature);
}
