// Stand-in for GeoTools, written for this project.
package org.geotools.data.simple;

import java.util.List;
import java.util.stream.Collectors;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;

/** Changes are made on a copy of the file's features, written back when the transaction commits. */
public class SimpleFeatureStore implements SimpleFeatureSource {
	private final ShapefileDataStore store;
	private ListFeatureCollection pending;

	public SimpleFeatureStore(ShapefileDataStore store) { this.store = store; }

	/** The schema is read once; the features are read from the file anew on every use. */
	public SimpleFeatureCollection getFeatures(Filter filter) {
		SimpleFeatureType schema = getSchema();
		return new SimpleFeatureCollection() {
			public SimpleFeatureType getSchema() { return schema; }
			public List<SimpleFeature> list() {
				return store.read().list().stream().filter(filter::evaluate).collect(Collectors.toList());
			}
		};
	}

	public SimpleFeatureType getSchema() { return store.read().getSchema(); }

	public void setTransaction(Transaction t) {
		pending = store.read();
		((DefaultTransaction) t).onCommit.add(() -> store.write(pending));
	}

	public void addFeatures(FeatureCollection<SimpleFeatureType, SimpleFeature> features) {
		pending.list().addAll(features.list());
	}

	public void removeFeatures(Filter filter) { pending.list().removeIf(filter::evaluate); }

	public void modifyFeatures(String name, Object value, Filter filter) {
		for (SimpleFeature f : pending.list())
			if (filter.evaluate(f)) f.setAttribute(name, value);
	}
}
