/*
 * Exercises ShapeFile on shapefiles in a temporary folder: it creates point and multipolygon
 * layers, reads them back, edits attributes and schema, and changes the reference system. Most
 * checks reopen the file from its path, so each edit must have been written to disk rather than
 * just kept in memory.
 */
package files;

import static org.junit.Assert.*;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import java.util.Arrays;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapeFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Three points with a String and an Integer attribute, written to disk; returns the path. */
	private String points() throws Exception {
		String path = tmp.getRoot() + "/towns.shp";
		// The attribute order asserted later follows the order of these puts.
		Map<String, Class> m = ShapeFile.voidAttributeMap();
		m.put("name", String.class);
		m.put("floors", Integer.class);
		ShapeFile s = new ShapeFile(path, ShapeFile.RefSystems.WGS84.toString(), Point.class, m);
		s.saveFeatureToSHP(s.createPointFeature(new Coordinate(12.5, 41.9), new Object[] {"Roma", 3}),
				s.createPointFeature(new Coordinate(9.19, 45.46), new Object[] {"Milano", 5}),
				s.createPointFeature(new Coordinate(14.25, 40.85), new Object[] {"Napoli", null}));
		return path;
	}

	@Test
	public void createAddAndReopen() throws Exception {
		ShapeFile s = new ShapeFile(points());
		assertEquals(3, s.getSize());
		assertEquals("Point", s.getGeomType());
		// The geometry column the_geom comes before the declared attributes.
		assertEquals(Arrays.asList("the_geom", "name", "floors"), s.getAttributesNameList());
		assertEquals(Arrays.asList("Point", "String", "Integer"), s.getAttributesTypeList());
		// The WGS84 choice is reported as EPSG:4326.
		assertTrue(s.toString().contains("Reference   : EPSG:4326\n"));
		assertEquals(new Coordinate(9.19, 45.46), s.getCoordinates(1)[0]);
		// The table lists only the non-geometry attributes, each right-aligned in 10 characters;
		// header names are padded with underscores, and a null prints as null.
		assertEquals("______name| ____floors| \n"
				+ "      Roma|          3| \n"
				+ "    Milano|          5| \n"
				+ "    Napoli|       null| \n", s.allFeatureToTabString());
	}

	@Test
	public void updateAndRemoveFeature() throws Exception {
		String path = points();
		ShapeFile s = new ShapeFile(path);
		s.updateFeatureAttribute(1, "floors", 7);
		s.updateFeatureAttribute(2, "name", "Bari");
		// A fresh ShapeFile sees the update, so updateFeatureAttribute writes through to the file.
		assertEquals(7, new ShapeFile(path).getAttribute(1, "floors"));
		// Removing feature 0 shifts the rest down: Milano becomes index 0 and Bari index 1.
		s.removeFeature(0);
		assertEquals(2, s.getSize());
		ShapeFile again = new ShapeFile(path);
		assertEquals("______name| ____floors| \n"
				+ "    Milano|          7| \n"
				+ "      Bari|       null| \n", again.allFeatureToTabString());
		again.removeAllFeatures();
		assertEquals(0, new ShapeFile(path).getSize());
	}

	@Test
	public void addAndRemoveAttributes() throws Exception {
		String path = points();
		ShapeFile s = new ShapeFile(path);
		Map<String, Class> add = ShapeFile.voidAttributeMap();
		add.put("area", Double.class);
		add.put("pop", Long.class);
		s.addToSchema(add);
		// New columns start as null for existing features, as the later check on feature 1 shows.
		s.updateFeatureAttribute(0, "area", 1287.36);
		s.updateFeatureAttribute(0, "pop", 2748109L);
		s = new ShapeFile(path);
		assertEquals(Arrays.asList("Point", "String", "Integer", "Double", "Long"), s.getAttributesTypeList());
		assertEquals(1287.36, s.getAttribute(0, "area"));
		assertEquals(2748109L, s.getAttribute(0, "pop"));
		assertNull(s.getAttribute(1, "area"));
		// floors is dropped, while the unknown name nothing is ignored.
		s.removeFromSchema("floors", "nothing");
		s = new ShapeFile(path);
		assertEquals(Arrays.asList("the_geom", "name", "area", "pop"), s.getAttributesNameList());
		assertEquals("Milano", s.getAttribute(1, "name"));
		// Index 3 counts the_geom as 0, so after floors is removed it points to pop.
		assertEquals(2748109L, s.getAttribute(0, 3));
		assertEquals(3, s.getSize());
	}

	@Test
	public void failedRewriteIsThrown() throws Exception {
		ShapeFile s = new ShapeFile(points());
		Map<String, Class> retype = ShapeFile.voidAttributeMap();
		retype.put("name", Integer.class);
		// Re-adding an existing attribute with a different type fails with a RuntimeException.
		assertThrows(RuntimeException.class, () -> s.addToSchema(retype));
	}

	@Test
	public void setCRS() throws Exception {
		String path = points();
		// UTM33N is EPSG:32633; coordinates are kept as stored rather than reprojected, and
		// attributes survive.
		new ShapeFile(path).setCRS(ShapeFile.RefSystems.UTM33N.toString());
		ShapeFile s = new ShapeFile(path);
		assertTrue(s.toString().contains("Reference   : EPSG:32633\n"));
		assertEquals(new Coordinate(12.5, 41.9), s.getCoordinates(0)[0]);
		assertEquals("Napoli", s.getAttribute(2, "name"));
	}

	@Test
	public void polygons() throws Exception {
		String path = tmp.getRoot() + "/walls.shp";
		Map<String, Class> m = ShapeFile.voidAttributeMap();
		m.put("id", Integer.class);
		ShapeFile p = new ShapeFile(path, "EPSG:32633", MultiPolygon.class, m);
		// Both rings are closed by repeating the first coordinate at the end.
		Coordinate[] square = {new Coordinate(0, 0), new Coordinate(10, 0), new Coordinate(10, 10),
				new Coordinate(0, 10), new Coordinate(0, 0)};
		Coordinate[] triangle = {new Coordinate(20, 0), new Coordinate(25, 5), new Coordinate(30, 0),
				new Coordinate(20, 0)};
		p.saveFeatureToSHP(p.createMultiPolygonFeature(square, new Object[] {1}),
				p.createMultiPolygonFeature(triangle, new Object[] {2}));
		p = new ShapeFile(path);
		assertEquals("MultiPolygon", p.getGeomType());
		assertEquals(2, p.getSize());
		// The 10 by 10 square gives an area of 100, and the triangle comes back topologically
		// equal.
		assertEquals(100, p.getGeometry(0).getArea(), 0);
		assertTrue(p.getGeometry(1).equalsTopo(new GeometryFactory().createPolygon(triangle)));
		// After the square is removed, the triangle's id 2 sits at index 0.
		p.removeFeature(0);
		assertEquals(2, new ShapeFile(path).getAttribute(0, "id"));
	}
}
