// Stand-in for GeoTools, written for this project.
package org.opengis.feature.simple;

import com.vividsolutions.jts.geom.Geometry;
import java.util.List;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureType {
	/** An attribute's name and value class; it is its own type, shown as "name<Class>". */
	public static class Attribute {
		private final String name;
		private final Class<?> binding;

		public Attribute(String name, Class<?> binding) { this.name = name; this.binding = binding; }

		public String getLocalName() { return name; }
		/**
		 * Descriptor and type are one object here; GeoTools keeps a separate AttributeType.
		 */
		public Attribute getType() { return this; }
		public Class<?> getBinding() { return binding; }
		public String toString() { return name + "<" + binding.getSimpleName() + ">"; }
	}

	private final CoordinateReferenceSystem crs;
	private final List<Attribute> attributes;

	public SimpleFeatureType(CoordinateReferenceSystem crs, List<Attribute> attributes) {
		this.crs = crs;
		this.attributes = attributes;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem() { return crs; }
	public int getAttributeCount() { return attributes.size(); }
	public List<Attribute> getAttributeDescriptors() { return attributes; }
	public Attribute getType(int i) { return attributes.get(i); }

	/** The first attribute holding a geometry. */
	public Attribute getGeometryDescriptor() {
		return attributes.stream().filter(a -> Geometry.class.isAssignableFrom(a.binding)).findFirst().orElse(null);
	}

	/**
	 * Package-private here, unlike GeoTools, where indexOf is public.
	 */
	int indexOf(String name) {
		for (int i = 0; i < attributes.size(); i++) if (attributes.get(i).name.equals(name)) return i;
		return -1;
	}
}
