// Stand-in for GeoTools, written for this project.
package org.geotools.data.simple;

import org.geotools.data.FeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public interface SimpleFeatureSource extends FeatureSource<SimpleFeatureType, SimpleFeature> {}
