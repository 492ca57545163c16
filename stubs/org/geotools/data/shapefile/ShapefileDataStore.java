// Stand-in for GeoTools, written for this project.
package org.geotools.data.shapefile;

import com.linuxense.javadbf.*;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.*;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.util.*;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.simple.*;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.simple.*;
import org.opengis.feature.simple.*;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import static java.nio.ByteOrder.*;

/**
 * An ESRI shapefile: .shp and .shx (points, or polygons read back as MultiPolygon), .dbf (String,
 * Integer, Long, Double; other classes are stored as text) and .prj (the CRS name). The geometry is
 * named "the_geom"; feature ids are "name.row", rows counted from 1.
 */
public class ShapefileDataStore {
	private static final GeometryFactory GF = new GeometryFactory();
	private final String base;

	public ShapefileDataStore(URL url) throws URISyntaxException {
		base = new File(url.toURI()).getPath().replaceFirst("(?i)\\.shp$", "");
	}

	public String[] getTypeNames() { return new String[] { new File(base).getName() }; }
	/**
	 * The type name is ignored in this stub; GeoTools throws an IOException for a name the store
	 * does not hold.
	 */
	public SimpleFeatureSource getFeatureSource(String typeName) { return new SimpleFeatureStore(this); }
	public void createSchema(SimpleFeatureType type) { write(new ListFeatureCollection(type, new ArrayList<>())); }
	/**
	 * Empty in this stub, whereas GeoTools releases the store's resources here.
	 */
	public void dispose() {}

	private Path path(String ext) { return Path.of(base + ext); }

	public ListFeatureCollection read() {
		try {
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(path(".shp"))).order(LITTLE_ENDIAN);
			int shapeType = b.getInt(32);
			List<Geometry> geoms = new ArrayList<>();
			for (int p = 100; p < b.limit(); p += 8 + 2 * b.order(BIG_ENDIAN).getInt(p + 4)) {
				b.order(LITTLE_ENDIAN).position(p + 8);
				geoms.add(readShape(b));
			}
			SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
			Path prj = path(".prj");
			tb.setCRS(Files.exists(prj) ? new CoordinateReferenceSystem(Files.readString(prj).trim()) : null);
			tb.add("the_geom", shapeType == 1 ? Point.class : MultiPolygon.class);
			try (InputStream in = Files.newInputStream(path(".dbf")); DBFReader r = new DBFReader(in)) {
				for (int j = 0; j < r.getFieldCount(); j++) tb.add(r.getField(j).getName(), binding(r.getField(j)));
				SimpleFeatureType type = tb.buildFeatureType();
				SimpleFeatureBuilder fb = new SimpleFeatureBuilder(type);
				List<SimpleFeature> list = new ArrayList<>();
				for (Object[] row; (row = r.nextRecord()) != null; ) {
					fb.add(geoms.get(list.size()));
					for (int j = 0; j < row.length; j++) fb.add(value(row[j], binding(r.getField(j))));
					list.add(fb.buildFeature(getTypeNames()[0] + "." + (list.size() + 1)));
				}
				return new ListFeatureCollection(type, list);
			}
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}

	private static Geometry readShape(ByteBuffer b) throws IOException {
		int type = b.getInt();
		if (type == 0) return null;
		if (type == 1) return GF.createPoint(new Coordinate(b.getDouble(), b.getDouble()));
		// Only null, point and polygon records are read in this stub; GeoTools also reads
		// multipoint, polyline and their Z and M forms.
		if (type != 5) throw new IOException("shape type " + type + " is not read");
		b.position(b.position() + 32);
		int[] start = new int[b.getInt() + 1];
		start[start.length - 1] = b.getInt();
		for (int i = 0; i < start.length - 1; i++) start[i] = b.getInt();
		// A clockwise ring starts a polygon, the counter-clockwise ones after it are its holes.
		List<List<LinearRing>> polys = new ArrayList<>();
		for (int i = 0; i < start.length - 1; i++) {
			Coordinate[] c = new Coordinate[start[i + 1] - start[i]];
			for (int k = 0; k < c.length; k++) c[k] = new Coordinate(b.getDouble(), b.getDouble());
			if (polys.isEmpty() || !CGAlgorithms.isCCW(c)) polys.add(new ArrayList<>());
			polys.get(polys.size() - 1).add(GF.createLinearRing(c));
		}
		return GF.createMultiPolygon(polys.stream().map(r -> GF.createPolygon(r.get(0),
				r.subList(1, r.size()).toArray(new LinearRing[0]))).toArray(Polygon[]::new));
	}

	private static Class<?> binding(DBFField f) {
		switch (f.getType()) {
			case CHARACTER: return String.class;
			case NUMERIC: case FLOATING_POINT:
				return f.getDecimalCount() > 0 ? Double.class : f.getLength() > 11 ? Long.class : Integer.class;
			default: return Object.class;
		}
	}

	private static Object value(Object v, Class<?> c) {
		if (!(v instanceof Number)) return v;
		Number n = (Number) v;
		return c == Integer.class ? (Object) n.intValue() : c == Long.class ? (Object) n.longValue() : (Object) n.doubleValue();
	}

	public void write(FeatureCollection<SimpleFeatureType, SimpleFeature> features) {
		SimpleFeatureType type = features.getSchema();
		List<SimpleFeature> list = features.list();
		int shapeType = Point.class.isAssignableFrom(type.getGeometryDescriptor().getBinding()) ? 1 : 5;
		List<byte[]> records = new ArrayList<>();
		Envelope env = new Envelope();
		int size = 100;
		for (SimpleFeature f : list) {
			Geometry g = (Geometry) f.getDefaultGeometry();
			records.add(shape(g, shapeType));
			size += 8 + records.get(records.size() - 1).length;
			if (g != null) env.expandToInclude(g.getEnvelopeInternal());
		}
		ByteBuffer shp = header(size, shapeType, env), shx = header(100 + 8 * records.size(), shapeType, env);
		int offset = 100;
		for (int i = 0; i < records.size(); i++) {
			byte[] r = records.get(i);
			shp.order(BIG_ENDIAN).putInt(i + 1).putInt(r.length / 2).put(r);
			shx.order(BIG_ENDIAN).putInt(offset / 2).putInt(r.length / 2);
			offset += 8 + r.length;
		}
		try {
			Files.write(path(".shp"), shp.array());
			Files.write(path(".shx"), shx.array());
			CoordinateReferenceSystem crs = type.getCoordinateReferenceSystem();
			// Only the CRS name goes into the .prj here, whereas GeoTools writes the CRS as WKT.
			if (crs != null) Files.writeString(path(".prj"), crs.getName());
			else Files.deleteIfExists(path(".prj"));
			try (OutputStream out = Files.newOutputStream(path(".dbf")); DBFWriter w = new DBFWriter(out)) {
				int n = type.getAttributeCount();
				DBFField[] fields = new DBFField[n - 1];
				for (int j = 1; j < n; j++) fields[j - 1] = field(type.getType(j).getLocalName(), type.getType(j).getBinding(), list, j);
				w.setFields(fields);
				for (SimpleFeature f : list) {
					Object[] row = new Object[n - 1];
					for (int j = 1; j < n; j++) {
						Object v = f.getAttribute(j);
						row[j - 1] = v == null || fields[j - 1].getType() != DBFDataType.CHARACTER ? v : v.toString();
					}
					w.addRecord(row);
				}
			}
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}

	/** A DBF field name has at most 10 characters; text fields are as wide as their longest value. */
	private static DBFField field(String name, Class<?> c, List<SimpleFeature> list, int j) {
		name = name.length() > 10 ? name.substring(0, 10) : name;
		if (c == Integer.class) return new DBFField(name, DBFDataType.NUMERIC, 11, 0);
		if (c == Long.class) return new DBFField(name, DBFDataType.NUMERIC, 20, 0);
		if (c == Double.class) return new DBFField(name, DBFDataType.NUMERIC, 32, 15);
		int width = 1;
		for (SimpleFeature f : list) if (f.getAttribute(j) != null) width = Math.max(width, f.getAttribute(j).toString().length());
		return new DBFField(name, DBFDataType.CHARACTER, Math.min(width, 254));
	}

	private static ByteBuffer header(int size, int shapeType, Envelope e) {
		ByteBuffer b = ByteBuffer.allocate(size).order(BIG_ENDIAN).putInt(9994).putInt(24, size / 2);
		b.order(LITTLE_ENDIAN).putInt(28, 1000).putInt(32, shapeType);
		return e.isNull() ? b.position(100) : box(b.position(36), e).position(100);
	}

	private static ByteBuffer box(ByteBuffer b, Envelope e) {
		return b.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY());
	}

	/** One record's content: null shape, point, or polygon with clockwise shells and counter-clockwise holes. */
	private static byte[] shape(Geometry g, int shapeType) {
		if (g == null) return new byte[4];
		if (shapeType == 1) return ByteBuffer.allocate(20).order(LITTLE_ENDIAN).putInt(1)
				.putDouble(g.getCoordinate().x).putDouble(g.getCoordinate().y).array();
		List<Coordinate[]> rings = new ArrayList<>();
		for (int i = 0; i < g.getNumGeometries(); i++) {
			Polygon p = (Polygon) g.getGeometryN(i);
			rings.add(orient(p.getExteriorRing().getCoordinates(), false));
			for (int k = 0; k < p.getNumInteriorRing(); k++) rings.add(orient(p.getInteriorRingN(k).getCoordinates(), true));
		}
		int points = rings.stream().mapToInt(r -> r.length).sum();
		ByteBuffer b = box(ByteBuffer.allocate(44 + 4 * rings.size() + 16 * points).order(LITTLE_ENDIAN).putInt(5),
				g.getEnvelopeInternal()).putInt(rings.size()).putInt(points);
		for (int i = 0, start = 0; i < rings.size(); start += rings.get(i++).length) b.putInt(start);
		for (Coordinate[] r : rings) for (Coordinate c : r) b.putDouble(c.x).putDouble(c.y);
		return b.array();
	}

	private static Coordinate[] orient(Coordinate[] c, boolean ccw) {
		if (CGAlgorithms.isCCW(c) != ccw) CoordinateArrays.reverse(c = c.clone());
		return c;
	}
}
