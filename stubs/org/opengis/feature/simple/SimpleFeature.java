// Stand-in for GeoTools, written for this project.
package org.opengis.feature.simple;

public class SimpleFeature {
	private final SimpleFeatureType type;
	private final String id;
	private final Object[] values;

	public SimpleFeature(SimpleFeatureType type, String id, Object[] values) {
		this.type = type;
		this.id = id;
		this.values = values;
	}

	public String getID() { return id; }
	public Object getAttribute(int i) { return values[i]; }
	/**
	 * An unknown name throws here, where GeoTools returns null.
	 */
	public Object getAttribute(String name) { return values[type.indexOf(name)]; }
	public void setAttribute(int i, Object value) { values[i] = value; }
	public void setAttribute(String name, Object value) { values[type.indexOf(name)] = value; }

	public Object getDefaultGeometry() {
		return values[type.getAttributeDescriptors().indexOf(type.getGeometryDescriptor())];
	}
}
