/*
 * Wraps one shapefile on disk behind an API that addresses features by position. An instance
 * starts either by reading an existing file, where refreshRead and re_readData fill dataStore,
 * collection, schema and sourceCRS from the file, or by creating a new file from a geometry class,
 * an attribute map and a CRS, with an empty in-memory collection until the first save. Adding,
 * removing and updating features run in a GeoTools transaction on the store's single feature type.
 * A save disposes and reopens the store so collection matches the file. Schema and CRS changes
 * snapshot every feature, recreate the file at the same path with the new type, copy values across
 * and reload.
 */
package files;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureSource;
import org.geotools.data.FileDataStoreFactorySpi;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.feature.DefaultFeatureCollection;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class ShapeFile {

	/**
	 * Each constant holds an EPSG authority code, and toString returns that code, so a constant's
	 * string can be passed to createCRS.
	 */
	public enum RefSystems
	{
		WGS84("EPSG:4326"),
		UTM33N("EPSG:32633");

		private final String name;

		private RefSystems(String valueName) {
			this.name = valueName;
		}


		/**
		 * A null argument gives false instead of a NullPointerException; the match is exact and
		 * case-sensitive.
		 */
		public boolean equalsName(String otherName) {
			return (otherName == null)? false:this.name.equals(otherName);
		}

		@Override
		public String toString() {
			return this.name;
		}

	}

	public enum geoType 
	{ 
		Point, MultiPolygon
	}

	/**
	 * Shared state used by every method: after a create constructor, collection is an empty
	 * in-memory collection, and after any read or save it is the feature collection of the
	 * reopened store.
	 */
	File file = null;
	ShapefileDataStore dataStore = null;
	FeatureCollection<SimpleFeatureType, SimpleFeature> collection = null;
	SimpleFeatureType schema = null;
	CoordinateReferenceSystem sourceCRS = null;


	/**
	 * Schema and CRS are taken from the existing file, not supplied by the caller.
	 */
	public ShapeFile(String _file) 
	{
		refreshRead(_file);
	}
	
	/**
	 * If the code cannot be decoded, createCRS returns null and the new schema carries a null CRS.
	 */
	public ShapeFile(String _file, String coordRefSyst, Class type, Map<String,Class> attributesMap)
	{
		this(_file,createCRS(coordRefSyst),type,attributesMap);
	}

	/**
	 * Exceptions here are printed and swallowed, so a failed creation leaves some fields null and
	 * later calls throw NullPointerException.
	 */
	public ShapeFile(String _file, CoordinateReferenceSystem coordRefSyst, Class type, Map<String,Class> attributesMap)
	{
		try{

			// sourceCRS must be set before createFeatureType runs, because that method reads it
			// into the schema.
			this.sourceCRS =coordRefSyst;

			FileDataStoreFactorySpi factory = new ShapefileDataStoreFactory();

			this.file = new File(_file);
			Map<String,Object> map = Collections.singletonMap("url", file.toURI().toURL());

			this.dataStore = (ShapefileDataStore) factory.createNewDataStore(map);

			this.schema = createFeatureType(type, attributesMap);
			this.collection = new DefaultFeatureCollection("internal", schema);

			
			// Writes the type to the new file, so the file has its columns but no features yet.
			dataStore.createSchema(schema);

		} catch(Exception ex){ex.printStackTrace();}

	}
	/**
	 * Copies the schema and CRS of f. When features is true, it also copies all of f's features in
	 * one save; if f is empty, nothing is written. A file that cannot be created is thrown as a
	 * RuntimeException.
	 */
	public ShapeFile(String _file, ShapeFile f, boolean features)
	{
		try{

			this.sourceCRS =f.sourceCRS;

			FileDataStoreFactorySpi factory = new ShapefileDataStoreFactory();

			this.file = new File(_file);
			Map<String,Object> map = Collections.singletonMap("url", file.toURI().toURL());

			this.dataStore = (ShapefileDataStore) factory.createNewDataStore(map);

			// The schema object is shared with f, not rebuilt, so both instances describe the same
			// columns.
			this.schema = f.schema;
			this.collection = new DefaultFeatureCollection("internal", schema);

			dataStore.createSchema(schema);

		} catch(Exception ex){throw new RuntimeException(ex);}

		if (features)
		{
			SimpleFeature[] cont = new SimpleFeature[f.getSize()];
			for (int i=0;i<f.getSize();i++)
			{
				
				cont[i] = f.getFeature(i);
			}
			if (cont.length>0)
				saveFeatureToSHP(cont);
		}
	}



	public String getGeomType()
	{
		// Gives the simple class name of the geometry binding, for example "Point" for a point
		// file.
		return this.schema.getGeometryDescriptor().getType().getBinding().getSimpleName();
	}
	public Class getGeomClass()
	{
		return this.schema.getGeometryDescriptor().getType().getBinding();
	}

	public int getSize(){return collection.size();}
	public int getAttributesNumber(){return this.schema.getAttributeCount();}


	public ArrayList<String> getAttributesNameList()
	{
		ArrayList<String> result = new ArrayList<String>();
		// Index 0 is the geometry column ("the_geom" for files created here), so names come back
		// geometry first, in schema order.
		for (int i=0;i<collection.getSchema().getAttributeCount();i++)
		{
			result.add(schema.getAttributeDescriptors().get(i).getLocalName());
		}

		return result;
	}
	public ArrayList<String> getAttributesTypeList()
	{
		ArrayList<String> result = new ArrayList<String>();
		// Keeps only the text between the first '<' and the first '>' of each attribute type's
		// string form.
		for (int i=0;i<schema.getAttributeCount();i++)
		{
			String type = schema.getType(i).toString();
			type=type.substring(type.indexOf('<')+1, type.indexOf('>'));
			result.add(type);
		}

		return result;
	}

	/**
	 * Walks the collection from its start on every call, counting from zero, so indices follow the
	 * iteration order and each lookup costs time in proportion to i. A negative or too-large i
	 * returns null, and the try-with-resources closes the iterator even after the early break.
	 */
	public SimpleFeature getFeature(int i)
	{

		SimpleFeature result = null;
		int t=-1;

		try (FeatureIterator<SimpleFeature> features = collection.features()) {
			while (features.hasNext()) 
			{
				SimpleFeature feature = features.next();
				t++;
				if (t==i)
				{
					result=feature;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * i must lie in 0..getSize()-1, since getFeature returns null otherwise and the cast then
	 * throws NullPointerException.
	 */
	public Geometry getGeometry(int i)
	{
		return (Geometry) getFeature(i).getDefaultGeometry();
	}

	public Coordinate[] getCoordinates(int i)
	{

		return getGeometry(i).getCoordinates();

	}

	public Object getAttribute(int i,String attribute)
	{
		return getFeature(i).getAttribute(attribute);
	}
	public Object getAttribute(int i,int n)
	{
		return getFeature(i).getAttribute(n);
	}


	/**
	 * The builder fills values in schema order: the point goes to column 0, then attributes[k]
	 * goes to column k+1, so the array must follow the non-geometry columns. Passing null as the
	 * ID lets the builder generate one, and the feature is not written until saveFeatureToSHP is
	 * called.
	 */
	public SimpleFeature createPointFeature(Coordinate c, Object[] attributes)
	{
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(this.schema);
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory();


		featureBuilder.add(geometryFactory.createPoint(c));
		for (int i=0;i<attributes.length;i++)
		{
			featureBuilder.add(attributes[i]);
		}

		return featureBuilder.buildFeature(null);
	}
	public SimpleFeature createMultiPolygonFeature(Coordinate[] c, Object[] attributes)
	{
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(this.schema);
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory();


		// JTS needs c to be a closed ring with at least four coordinates, first equal to last, or
		// createPolygon throws IllegalArgumentException.
		featureBuilder.add(geometryFactory.createPolygon(c));
		for (int i=0;i<attributes.length;i++)
		{
			featureBuilder.add(attributes[i]);
		}

		return featureBuilder.buildFeature(null);
	}

	/**
	 * Every attribute, geometry included, starts as null; the schema rewrites fill it afterwards
	 * with setAttribute.
	 */
	public SimpleFeature createVoidFeature()
	{
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(this.schema);

		return featureBuilder.buildFeature(null);
	}

	/**
	 * Writes all given features in one transaction, always closed. A failure is rolled back and
	 * thrown as a RuntimeException; otherwise the store is then disposed and reopened so that
	 * dataStore and collection reflect what is now in the file.
	 */
	public void saveFeatureToSHP(SimpleFeature... feature)
	{

		List<SimpleFeature> coll = new ArrayList<SimpleFeature>();

		for (SimpleFeature f : feature)
		{
			coll.add(f);	
		}

		SimpleFeatureCollection collect = new ListFeatureCollection(schema, coll);

		Transaction t = new DefaultTransaction("create");
		try {
			// A shapefile store exposes a single feature type, so index 0 names it.
			String typeName = dataStore.getTypeNames()[0];
			SimpleFeatureStore fst = (SimpleFeatureStore) dataStore.getFeatureSource(typeName);

			fst.setTransaction(t);


			fst.addFeatures(collect);  
			t.commit(); 

		} catch (Exception ex) {
			try {
				t.rollback();
			} catch (Exception ingored) {}
			throw new RuntimeException(ex);

		} finally {
			try {
				t.close();
			} catch (Exception e) {	}


		}

		dataStore.dispose();
		re_readData();
	}
	/**
	 * Finds the ID of the feature at position i and deletes by an ID filter. A failure is rolled
	 * back and printed, not thrown.
	 */
	public void removeFeature(int i)
	{
		Transaction transaction = new DefaultTransaction("remove");
		try 
		{
			String typeName = dataStore.getTypeNames()[0];
			SimpleFeatureStore store = (SimpleFeatureStore) dataStore.getFeatureSource(typeName);
			store.setTransaction(transaction);

			FilterFactory ff = CommonFactoryFinder.getFilterFactory( GeoTools.getDefaultHints() );
			Filter filter = ff.id( Collections.singleton( ff.featureId( getFeature(i).getID() ) ) );


			store.removeFeatures( filter );
			transaction.commit();
		} 
		catch( Exception eek )
		{
			try {
				transaction.rollback();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finally
		{
			try {
				transaction.close();
			} catch (Exception e) {	}
		}
	}

	/**
	 * Deletes from the last index down to 0 so each call targets a position that earlier deletions
	 * have not shifted. With three features it removes 2, then 1, then 0.
	 */
	public void removeAllFeatures()
	{
		int t = getSize()-1;
		while (t>=0)
			removeFeature(t--);
	}

	/**
	 * Same ID-filter approach as removeFeature; modifyFeatures sets the named attribute only on
	 * the matched feature, and errors are rolled back and printed.
	 */
	public void updateFeatureAttribute(int i,String attribute,Object value)
	{
		Transaction transaction = new DefaultTransaction("Example1");
		try 
		{
			String typeName = dataStore.getTypeNames()[0];
			SimpleFeatureStore store = (SimpleFeatureStore) dataStore.getFeatureSource(typeName);
			store.setTransaction(transaction);

			
			FilterFactory ff = CommonFactoryFinder.getFilterFactory( GeoTools.getDefaultHints() );
			Filter filter = ff.id( Collections.singleton( ff.featureId( getFeature(i).getID() ) ) );



			
			
				store.modifyFeatures(attribute, value, filter );
			

			transaction.commit();
		} 
		catch( Exception eek )
		{
			try {
				transaction.rollback();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finally
		{
			try {
				transaction.close();
			} catch (Exception e) {	}
		}
	}
	public void addToSchema(Map<String,Class> toAddMap)
	{
		Map<String,Class> originalMap = voidAttributeMap();
		// Starting at 1 skips the geometry column, so the map holds only the ordinary attributes
		// in their current order.
		for (int i=1;i<getAttributesNameList().size();i++)
		{
			originalMap.put(getAttributesNameList().get(i), this.schema.getType(i).getBinding());
		}
		Map<String,Class> finalMap = voidAttributeMap();
		for (String key:originalMap.keySet())
		{
			finalMap.put(key, originalMap.get(key));
			
		}
		// A new key goes to the end, while a key that already exists keeps its position but takes
		// the new class, as LinkedHashMap does on a repeated put.
		for (String key:toAddMap.keySet())
		{
			finalMap.put(key, toAddMap.get(key));
		}
		// Features are snapshot before the next line rebuilds the file at the same path, which
		// replaces its schema.
		SimpleFeature[] contOrig = new SimpleFeature[getSize()];
		for (int i=0;i<contOrig.length;i++)
		{
			contOrig[i] = this.getFeature(i);
		}
		ShapeFile newShape = new ShapeFile(this.file.getAbsolutePath(),this.sourceCRS,getGeomClass(),finalMap);
		
		
		SimpleFeature[] cont = new SimpleFeature[contOrig.length];
		for (int i=0;i<cont.length;i++)
		{
			cont[i] = newShape.createVoidFeature();
			// Column 0 is the geometry in both schemas, so it is copied by index. The old
			// attributes are copied by name, and the added ones stay null.
			cont[i].setAttribute(0, contOrig[i].getAttribute(0));
			for (String key:originalMap.keySet())
			{
				cont[i].setAttribute(key, contOrig[i].getAttribute(key));
			}
		}
		newShape.saveFeatureToSHP(cont);
		newShape.dataStore.dispose();
		// Disposing newShape's store and then re-reading makes this instance pick up the rebuilt
		// file's schema, features and CRS.
		this.refreshRead(file.getAbsolutePath());
	}
	
	public void removeFromSchema(String... attribute)
	{
		Map<String,Class> originalMap = voidAttributeMap();
		for (int i=1;i<getAttributesNameList().size();i++)
		{
			originalMap.put(getAttributesNameList().get(i), this.schema.getType(i).getBinding());
		}
		Map<String,Class> finalMap = voidAttributeMap();
		for (String key:originalMap.keySet())
		{
			boolean exists = false;
			// Names are compared exactly and case-sensitively, and a name that is not in the
			// schema is ignored.
			for (String s:attribute)
			{
				if (s.equals(key))
				{
					exists=true;
					break;
				}
			}
			if (!exists)
				finalMap.put(key, originalMap.get(key));
		}
		
		SimpleFeature[] contOrig = new SimpleFeature[getSize()];
		for (int i=0;i<contOrig.length;i++)
		{
			contOrig[i] = this.getFeature(i);
		}
		ShapeFile newShape = new ShapeFile(this.file.getAbsolutePath(),this.sourceCRS,getGeomClass(),finalMap);
		
		
		SimpleFeature[] cont = new SimpleFeature[contOrig.length];
		for (int i=0;i<cont.length;i++)
		{
			cont[i] = newShape.createVoidFeature();
			cont[i].setAttribute(0, contOrig[i].getAttribute(0));
			// Only the kept attributes are copied by name, so removed columns are simply dropped
			// from each feature.
			for (String key:finalMap.keySet())
			{
				cont[i].setAttribute(key, contOrig[i].getAttribute(key));
			}
		}
		newShape.saveFeatureToSHP(cont);
		newShape.dataStore.dispose();
		this.refreshRead(file.getAbsolutePath());
	}
	
	public void setCRS(CoordinateReferenceSystem crs)
	{
		// Set first because the rebuilt file below takes its CRS from this field.
		this.sourceCRS =crs;
		
		Map<String,Class> originalMap = voidAttributeMap();
		for (int i=1;i<getAttributesNameList().size();i++)
		{
			originalMap.put(getAttributesNameList().get(i), this.schema.getType(i).getBinding());
		}
		
		
		SimpleFeature[] contOrig = new SimpleFeature[getSize()];
		for (int i=0;i<contOrig.length;i++)
		{
			contOrig[i] = this.getFeature(i);
		}
		ShapeFile newShape = new ShapeFile(this.file.getAbsolutePath(),this.sourceCRS,getGeomClass(),originalMap);
		
		
		// The original features are written as they are, so coordinates stay unchanged and only
		// the declared CRS of the file changes.
		newShape.saveFeatureToSHP(contOrig);
		newShape.dataStore.dispose();
		this.refreshRead(file.getAbsolutePath());
	}
	
	/**
	 * A code that fails to decode yields a null CRS, and the file is then rebuilt with none.
	 */
	public void setCRS(String crs)
	{
		setCRS(createCRS(crs));
	}
	
	public String featureToString(int i)
	{
		SimpleFeature f = getFeature(i);

		// Starts with a header such as "Feature: 3", followed by one line per attribute, the
		// geometry included.
		String text = String.format(Locale.US, "%s: %d\n", "Feature",i);

		for (int j=0;j<getAttributesNumber();j++)
		{
			// Names are right-aligned in 15 columns, so "id" becomes 13 spaces followed by "id:".
			text+=String.format(Locale.US, "%15s:", getAttributesNameList().get(j)); 
			text+=String.format(Locale.US, " %s", f.getAttribute(j));
			text+="\n";
		}

		return text;

	}


	public String allFeatureToString()
	{
		String text="";

		int n = getSize();

		for (int i=0;i<n;i++)
		{
			text+=featureToString(i);
			// Puts a blank line between features but none after the last one.
			if (i<getSize()-1)
				text+="\n";
		}

		return text;
	}
	
	public String allFeatureToTabString()
	{
		String text="";

		int n = getSize();
		int c = getAttributesNumber();

		String format = "%10s| ";
		// Column 0, the geometry, is left out of the table.
		for (int j=1;j<c;j++)
		{
			// Padding spaces become underscores, so "id" shows as "________id". A name longer than
			// 10 characters keeps its first 8 plus "~": "populations" gives "populati~", while the
			// 10-letter "population" stays whole.
			String s =String.format("%10s", getAttributesNameList().get(j)).replace(' ', '_');
			if (s.length()>10)
				s=s.substring(0, 8)+"~";
			text+=String.format(Locale.US, format, s);
		}
		text+="\n";
		
		for (int i=0;i<n;i++)
		{
			for (int j=1;j<c;j++)
			{
				// Values get the same cut at 10 characters but keep space padding, and a null
				// value prints as "null".
				String s = (getAttribute(i, j)==null)?"null":getAttribute(i, j).toString();
				if (s.length()>10)
					s=s.substring(0, 8)+"~";
				text+=String.format(Locale.US, format, s);
			}
			text+="\n";
		}
		

		return text;
	}

	@Override
	public String toString()
	{
		String text= "";

		text+=String.format(Locale.US, "%-12s: %s\n","Location", file.getAbsolutePath());
		// A missing CRS prints as "null" instead of throwing.
		text+=String.format(Locale.US, "%-12s: %s\n","Reference", (sourceCRS==null)?"null":sourceCRS.getName());
		text+=String.format(Locale.US, "%-12s: %s\n","Class", this.getGeomType());
		text+=String.format(Locale.US, "%-12s: %d\n","Size", getSize());
		text+=String.format(Locale.US, "%-12s:\n","Attributes");
		for (int j=0;j<getAttributesNumber();j++)
			text+=String.format(Locale.US, "%15s: <%s>\n", getAttributesNameList().get(j),getAttributesTypeList().get(j));

		return text;
	}
	
	/**
	 * Insertion order is kept, and createFeatureType uses that order to set the column order after
	 * the geometry.
	 */
	public static  Map<String,Class> voidAttributeMap()
	{
		

		return new LinkedHashMap<String,Class>();
		
	}


	/**
	 * Decodes an authority code such as RefSystems.WGS84.toString(). A failure is printed and null
	 * is returned, so callers must accept a null CRS.
	 */
	public static CoordinateReferenceSystem createCRS(String crs)
	{
		CoordinateReferenceSystem r = null;

		try {

			r = CRS.decode(crs);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return r;
	}

	private SimpleFeatureType createFeatureType(Class type, Map<String,Class> attributesMap)
	{

		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		// The type is always named "Location" and always puts "the_geom" first, which is why the
		// other methods treat column 0 as the geometry.
		builder.setName("Location");
		builder.setCRS(sourceCRS); // <- Coordinate reference system

		builder.add("the_geom", type);

		for (String key:attributesMap.keySet())
		{
			builder.add(key, attributesMap.get(key));
		}


		// build the type
		return builder.buildFeatureType();
	}
	/**
	 * Opens a fresh store on the file, and Filter.INCLUDE selects every feature. schema is not
	 * updated here; refreshRead does that.
	 */
	private void re_readData()  {
		try {
			this.dataStore = new ShapefileDataStore(file.toURI().toURL());
			String typeName = dataStore.getTypeNames()[0];

			FeatureSource<SimpleFeatureType, SimpleFeature> source = dataStore.getFeatureSource(typeName);
			this.collection = source.getFeatures(Filter.INCLUDE);
		}catch(Exception ex){ex.printStackTrace();}
		
	}
	private void refreshRead(String _file)  {
		try {
			this.file=new File(_file);

			// A store still open from an earlier read is released before it is replaced.
			if (dataStore != null)
				dataStore.dispose();
			re_readData();

			// schema and CRS are read from the file, so they match whatever the last writer stored
			// there.
			this.schema = this.collection.getSchema();

			// coordinate system as read from the file
			this.sourceCRS = schema.getCoordinateReferenceSystem();


		}catch(Exception ex){ex.printStackTrace();}
	}


}
