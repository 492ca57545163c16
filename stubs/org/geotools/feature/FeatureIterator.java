// Stand-in for GeoTools, written for this project.
package org.geotools.feature;

import java.util.Iterator;

public class FeatureIterator<F> implements AutoCloseable {
	private final Iterator<F> it;

	public FeatureIterator(Iterator<F> it) { this.it = it; }

	public boolean hasNext() { return it.hasNext(); }
	public F next() { return it.next(); }
	public void close() {}
}
