/*
 * Stores doctors parsed from RSS items, and regions and specialties from a web service, in one
 * private SQLite database, then reads them back as name-to-id maps or doctor lists. It is used as
 * a singleton, and setContext must be called before any other method. createDatabase drops and
 * recreates every table and resets the in-memory name caches, so it must run before loadDoctor.
 * loadDoctor works on the handle opened by startTransaction and is closed off by endTransaction.
 * Most other methods open the database, query or insert, and close it again. In every name-keyed
 * map, rows with the same name collapse into one entry, and the later row wins.
 */
package ro.lordevel.medicoverP;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.mcsoxford.rss.RSSItem;

public class UdevDatabaseManagement {
	
	/**
	 * Supplied by setContext; every openOrCreateDatabase call depends on it.
	 */
	private Context ctx;
	/**
	 * Maps a specialty name to its rss_specialty row id, so that loadDoctor inserts each distinct
	 * name only once between createDatabase calls.
	 */
	private HashMap<String, Long> usedSpecialtyList;
	/**
	 * Same as usedSpecialtyList, but for rss_clinic names and ids.
	 */
	private HashMap<String, Long> usedClinicList;
	
	private static final int DATABASE_VERSION = 1;
    private static String DB_PATH = "/data/data/ro.lordevel.medicover/databases/";
    private static String DB_NAME = "rss_medicover";
    /**
     * Shared handle that most methods reassign and close, so a call made between startTransaction
     * and endTransaction would close the handle that loadDoctor expects to be open.
     */
    public SQLiteDatabase db;
    
    private static UdevDatabaseManagement instance = null;
    
    /**
     * Lazily creates one instance with no synchronization, and the context is not set here.
     */
    public static UdevDatabaseManagement getInstance() {
        if (instance == null) {
           instance = new UdevDatabaseManagement();        
        }
        return instance;
     }	
    
	 public void setContext(Context ctx) {
	    	this.ctx = ctx;
	 }
    
	
	 public void createDatabase() {
		 
		 // The caches are recreated below because all ids restart once the tables are dropped.
		 db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	     
		 usedSpecialtyList = new HashMap();
		 usedClinicList = new HashMap();
		 
		// The drops run in order inside one try block; an exception from any of them ends the
		// sequence and is ignored, so the CREATE statements run either way.
		try {
			db.execSQL("DROP TABLE rss_doctor");
			db.execSQL("DROP TABLE rss_specialty");
			db.execSQL("DROP TABLE rss_clinic");
			db.execSQL("DROP TABLE rss_doctor_specialty");
			db.execSQL("DROP TABLE rss_doctor_clinic");
			db.execSQL("DROP TABLE ws_region");
			db.execSQL("DROP TABLE ws_specialty");
			db.execSQL("DROP TABLE ws_region_specialty");
		} catch (Exception e) {
		}
		
		
		
		 db.execSQL("CREATE TABLE IF NOT EXISTS rss_doctor (id integer primary key autoincrement, name text, photo_url string, link string)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS rss_specialty (id integer primary key autoincrement, name string)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS rss_clinic (id integer primary key autoincrement, name string)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS rss_doctor_specialty (fk_doctor integer, fk_specialty integer);");
		 db.execSQL("CREATE TABLE IF NOT EXISTS rss_doctor_clinic (fk_doctor integer, fk_clinic integer);");
		 // Unlike the rss_ tables, the ws_ tables take ids supplied by the caller instead of
		 // autoincrementing.
		 db.execSQL("CREATE TABLE IF NOT EXISTS ws_region (id integer, name string)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS ws_specialty (id integer, name string)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS ws_region_specialty (fk_region integer, fk_specialty integer)");
		 db.close();
	}
	 
	/*
	 * ***********************webservice*************************************************
	 */
	 
	 public void addWSSRegion(String name,Integer id) {
		 // Inserts one region with the id given by the caller.
		 db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		 
			ContentValues itemValues = new ContentValues();
			itemValues.put("name", name);
			itemValues.put("id", id);
			
			db.insert("ws_region", null, itemValues);
		 db.close();
	 }
	 /**
	  * Writes the specialty row and its link to regionId together; calling it again for the same
	  * specialty under another region adds a second ws_specialty row with the same id and name.
	  */
	 public void addWSSpecialty(String name,Integer id,Integer regionId) {
		 db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		 
			ContentValues itemValues = new ContentValues();
			itemValues.put("name", name);
			itemValues.put("id", id);
			db.insert("ws_specialty", null, itemValues);
			
			itemValues = new ContentValues();
			itemValues.put("fk_region", regionId);
			itemValues.put("fk_specialty", id);
			db.insert("ws_region_specialty", null, itemValues);
		 db.close();
	 }
	/*
	 * ***********************WebService************************************************
	 */
	 
    public HashMap<String,Integer> getWSSSpecialtyList(Integer regionId)
    {   
        db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        Cursor itemList;
        // -1 means no region filter. Any other value returns only the specialties linked to that
        // region in ws_region_specialty.
        if (regionId == -1) {
        	itemList = db.rawQuery("SELECT id,name FROM ws_specialty", null);
		} else {
			itemList = db.rawQuery("SELECT s.id,s.name FROM ws_specialty s JOIN ws_region_specialty rs ON rs.fk_specialty = s.id WHERE rs.fk_region = "+regionId+" ORDER BY s.name ASC", null);
		}
       
        
        // A HashMap does not keep the ORDER BY order of the query; each name maps to the id from
        // column 0.
        HashMap<String,Integer> mReturnList = new HashMap<String,Integer>();
        itemList.moveToFirst();
        while( !itemList.isAfterLast() ){
        	mReturnList.put(itemList.getString(1),itemList.getInt(0));
        	itemList.moveToNext();
        }
        itemList.close();
        db.close();
        return mReturnList;
    }
	 
    public HashMap<String,Integer> getWSSRegionList(Integer specialtyId)
    {   
        db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        Cursor itemList;
        // -1 means no specialty filter. Otherwise only regions linked to specialtyId are returned.
        if (specialtyId == -1) {
        	itemList = db.rawQuery("SELECT id,name FROM ws_region", null);
		} else {
			itemList = db.rawQuery("SELECT r.id,r.name FROM ws_region r JOIN ws_region_specialty rs ON rs.fk_region = r.id WHERE rs.fk_specialty = "+specialtyId+" ORDER BY r.name ASC", null);
		}
       
        
        HashMap<String,Integer> mReturnList = new HashMap<String,Integer>();
        itemList.moveToFirst();
        while( !itemList.isAfterLast() ){
        	mReturnList.put(itemList.getString(1),itemList.getInt(0));
        	itemList.moveToNext();
        }
        itemList.close();
        db.close();
        return mReturnList;
    }
	 
	 public HashMap<String, Integer> getRegion() {
		 db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		 
		    // Reads every region with no filter, giving the same result as getWSSRegionList(-1).
		    Cursor regionList = db.rawQuery("SELECT r.id, r.name FROM ws_region r", null);
		    HashMap<String, Integer> mRegionList = new HashMap<String,Integer>();
		    
		    regionList.moveToFirst();
		    while ( !regionList.isAfterLast() ) {
		    	mRegionList.put(regionList.getString(1), regionList.getInt(0));
		    	regionList.moveToNext();
		    }
		    regionList.close();
		    db.close();
		    return mRegionList;
	}
	 
	public void addDummyData()
	{
		db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// Uses the explicit id 0, so a second call conflicts with the existing primary key and
		// execSQL throws.
		db.execSQL("INSERT INTO rss_doctor (id, name, photo_url) VALUES (0,'Test Doctor','http://media-host.example')");
		db.close();	
	}
	
	public ArrayList<DoctorCredentials> getDummyData()
	{
		db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		
		// Specialty and clinic are passed as null below because this query reads only the doctor
		// table.
		Cursor doctorList = db.rawQuery("SELECT id,name,photo_url,link FROM rss_doctor ", null);
		ArrayList<DoctorCredentials> mArrayList = new ArrayList();
		doctorList.moveToFirst();
		
		while (!doctorList.isAfterLast()) {	
				long id = doctorList.getInt(0);
				String doctorName = doctorList.getString(1);
				String doctorPic = doctorList.getString(2);
				String doctorLink = doctorList.getString(3);
		    	mArrayList.add(new DoctorCredentials(id,doctorName,null,null,doctorPic,doctorLink));
		    	doctorList.moveToNext();
		}
		doctorList.close();
		db.close();
		return mArrayList;
	}
	
	/**
	 * Opens the shared handle and leaves it open for the loadDoctor calls that follow, until
	 * endTransaction.
	 */
	public void startTransaction()
	{
		db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.beginTransaction();
	}
	
	public void endTransaction()
	{
		// Every transaction is marked successful without checks, so the inserts made since
		// startTransaction are committed and the handle is closed.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();	
	}
	
	public boolean loadDoctor(RSSItem item)
	{
		//store item as doctor
		ContentValues doctorValues = new ContentValues();
		doctorValues.put("name", item.getTitle());
		doctorValues.put("photo_url", item.getPicture());
		doctorValues.put("link", item.getLink().toString());
		Log.d(">>> UdevDatabaseManagement", "name = " + item.getTitle());
		// insert returns the new autoincrement id, or -1 on error, and that value becomes
		// fk_doctor in every link row below.
		long newDoctorId = db.insert("rss_doctor", null, doctorValues);
		
		//store/update item specialty list
		if(item.getSpecialties().size()!=0)
		{
			// One ContentValues is reused: fk_doctor is set once, and fk_specialty is overwritten
			// on each pass. Example: with the cache {A=3} and specialties [A, B], the first pass
			// links (doctor, 3); B is inserted as, say, 7, gets linked as (doctor, 7) and is
			// cached.
			ContentValues specialtyValues = new ContentValues();
			specialtyValues.put("fk_doctor", newDoctorId);	
			for(String specialty : item.getSpecialties())
			{
					//allways after save one specialty (via prewious iteration) will be saved in usedSpecialty list
					if(usedSpecialtyList.containsKey(specialty))
					{
						//specialty exist
						specialtyValues.put("fk_specialty", usedSpecialtyList.get(specialty));
					}
					else
					{
						//new specialty
						ContentValues newSpecialtyValues = new ContentValues();
						newSpecialtyValues.put("name", specialty);
						// Only names missing from the cache reach rss_specialty, so the table
						// holds each name once per createDatabase run.
						long specialtyId = db.insert("rss_specialty", null, newSpecialtyValues);
						specialtyValues.put("fk_specialty", specialtyId);
						//add to usedSpecialty list
						usedSpecialtyList.put(specialty, specialtyId);
					}
					//one specialty for the current doctor
					db.insert("rss_doctor_specialty", null, specialtyValues);
			}
		}
		
		//store/update item clinic list
		if(item.getClinics().size()!=0)
		{
			// Mirrors the specialty loop: one reused ContentValues, with fk_clinic taken from
			// usedClinicList or from a fresh rss_clinic insert.
			ContentValues clinicValues = new ContentValues();
			clinicValues.put("fk_doctor", newDoctorId);	
			for(String clinic : item.getClinics())
			{
					//allways after save one clinic (via previous iteration) will be saved in usedClinic list
					if(usedClinicList.containsKey(clinic))
					{
						//clinic exist
						clinicValues.put("fk_clinic", usedClinicList.get(clinic));
					}
					else
					{
						//new clinic
						ContentValues newClinicValues = new ContentValues();
						newClinicValues.put("name", clinic);
						long clinicId = db.insert("rss_clinic", null, newClinicValues);
						clinicValues.put("fk_clinic", clinicId);
						//add to usedClinic list
						usedClinicList.put(clinic, clinicId);
					}
					//one clinic for the current doctor
					db.insert("rss_doctor_clinic", null, clinicValues);
			}
		}
		// Always returns true; the results of the inserts are not checked.
		return true;
	}
	
	public HashMap<String,Integer> getClinicList(Integer specialtyId)
	{
	    db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	    Cursor clinicList;
	    // -1 lists every clinic. Otherwise a clinic is listed when any doctor holding that
	    // specialty is linked to it. Duplicate rows from several such doctors collapse into one
	    // map entry.
	    if (specialtyId == -1) {
	    	clinicList = db.rawQuery("SELECT c.id,c.name FROM rss_clinic c ORDER BY c.name ASC", null);
		} else {
			clinicList = db.rawQuery("SELECT c.id,c.name FROM rss_clinic c JOIN rss_doctor_clinic dc ON dc.fk_clinic = c.id JOIN rss_doctor d ON dc.fk_doctor = d.id JOIN rss_doctor_specialty ds ON ds.fk_doctor = d.id WHERE ds.fk_specialty = "+specialtyId+" ORDER BY c.name ASC", null);
		}
	    
	    HashMap<String,Integer> mClinicList = new HashMap<String,Integer>();
	    clinicList.moveToFirst();
	    while( !clinicList.isAfterLast() ){
	    	mClinicList.put(clinicList.getString(1),clinicList.getInt(0));
	    	clinicList.moveToNext();
	    }
	    clinicList.close();
	    db.close();
	    return mClinicList;
	}
	 
	
	public HashMap<String,Integer> getSpecialtyList(Integer clinicId)
	{
	    db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	    Cursor itemList;
	    if (clinicId == -1) {
	    	itemList = db.rawQuery("SELECT id,name FROM rss_specialty", null);
		} else {
			// Mirror of getClinicList: specialties held by any doctor linked to the given clinic.
			itemList = db.rawQuery("SELECT s.id,s.name FROM rss_specialty s JOIN rss_doctor_specialty ds ON ds.fk_specialty = s.id JOIN rss_doctor d ON ds.fk_doctor = d.id JOIN rss_doctor_clinic dc ON dc.fk_doctor = d.id WHERE dc.fk_clinic = "+clinicId+" ORDER BY s.name ASC", null);
		}
	    
	    HashMap<String,Integer> mReturnList = new HashMap<String,Integer>();
	    itemList.moveToFirst();
	    while( !itemList.isAfterLast() ){
	    	mReturnList.put(itemList.getString(1),itemList.getInt(0));
	    	itemList.moveToNext();
	    }
	    itemList.close();
	    db.close();
	    return mReturnList;
	}
	
  public 	ArrayList<DoctorCredentials> getDoctorList(String searchString, Integer clinicId,Integer specialtyId) {
		
		db = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		
		// the name filter is passed as a bound argument
		String queryString;
		// -1 in clinicId or specialtyId drops that filter. Each of the four combinations adds only
		// the joins it needs.
		if (clinicId == -1) {
			if (specialtyId == -1) {
				// Each subquery picks one specialty and one clinic per doctor with LIMIT 1, so a
				// doctor with several specialties or clinics shows only one of each.
				queryString = "SELECT d.id, d.name, d.photo_url, d.link, (SELECT name FROM rss_specialty INNER JOIN rss_doctor_specialty ON rss_specialty.id = rss_doctor_specialty.fk_specialty WHERE rss_doctor_specialty.fk_doctor = d.id LIMIT 1) AS spaciality_name, (SELECT name FROM rss_clinic INNER JOIN rss_doctor_clinic ON rss_clinic.id = rss_doctor_clinic.fk_clinic WHERE rss_doctor_clinic.fk_doctor = d.id LIMIT 1) AS clinic_name FROM rss_doctor d  WHERE lower(d.name) LIKE ? ORDER BY d.name";
			} else {
				queryString = "SELECT d.id, d.name, d.photo_url, d.link, (SELECT name FROM rss_specialty INNER JOIN rss_doctor_specialty ON rss_specialty.id = rss_doctor_specialty.fk_specialty WHERE rss_doctor_specialty.fk_doctor = d.id LIMIT 1) AS spaciality_name, (SELECT name FROM rss_clinic INNER JOIN rss_doctor_clinic ON rss_clinic.id = rss_doctor_clinic.fk_clinic WHERE rss_doctor_clinic.fk_doctor = d.id LIMIT 1) AS clinic_name FROM rss_doctor d JOIN rss_doctor_specialty doctor_specialty ON doctor_specialty.fk_doctor = d.id  WHERE doctor_specialty.fk_specialty = "+ specialtyId +" AND lower(d.name) LIKE ? ORDER BY d.name";
			}
		} else {
			if (specialtyId == -1) {
				queryString = "SELECT d.id, d.name, d.photo_url, d.link, (SELECT name FROM rss_specialty INNER JOIN rss_doctor_specialty ON rss_specialty.id = rss_doctor_specialty.fk_specialty WHERE rss_doctor_specialty.fk_doctor = d.id LIMIT 1) AS spaciality_name, (SELECT name FROM rss_clinic INNER JOIN rss_doctor_clinic ON rss_clinic.id = rss_doctor_clinic.fk_clinic WHERE rss_doctor_clinic.fk_doctor = d.id LIMIT 1) AS clinic_name FROM rss_doctor d JOIN rss_doctor_clinic doctor_clinic ON doctor_clinic.fk_doctor = d.id WHERE doctor_clinic.fk_clinic = "+ clinicId +" AND lower(d.name) LIKE ? ORDER BY d.name";
			} else {
				queryString = "SELECT d.id, d.name, d.photo_url, d.link, (SELECT name FROM rss_specialty INNER JOIN rss_doctor_specialty ON rss_specialty.id = rss_doctor_specialty.fk_specialty WHERE rss_doctor_specialty.fk_doctor = d.id LIMIT 1) AS spaciality_name, (SELECT name FROM rss_clinic INNER JOIN rss_doctor_clinic ON rss_clinic.id = rss_doctor_clinic.fk_clinic WHERE rss_doctor_clinic.fk_doctor = d.id LIMIT 1) AS clinic_name FROM rss_doctor d JOIN rss_doctor_clinic doctor_clinic ON doctor_clinic.fk_doctor = d.id JOIN rss_doctor_specialty doctor_specialty ON doctor_specialty.fk_doctor = d.id WHERE doctor_clinic.fk_clinic = "+ clinicId +" AND doctor_specialty.fk_specialty = "+ specialtyId +" AND lower(d.name) LIKE ? ORDER BY d.name";
			}
		}
		
		// searchString must be non-null because toLowerCase is called on it. Example: "ion"
		// becomes "%ion%" and matches the lowercased name "ion popescu" anywhere in the text.
		Cursor doctorList = db.rawQuery(queryString, new String[] { "%" + searchString.toLowerCase() + "%" });
		
		// An ArrayList keeps duplicates, so a doctor with two link rows matching a filter appears
		// twice.
		ArrayList<DoctorCredentials> mArrayList = new ArrayList();
		doctorList.moveToFirst();
		
		while (!doctorList.isAfterLast()) {
				// The column order follows the SELECT: id, name, photo_url, link, specialty,
				// clinic.
				long id = doctorList.getInt(0);
				String doctorName = doctorList.getString(1);
				String doctorPic = doctorList.getString(2);
				String doctorLink = doctorList.getString(3);
				String doctorSpecialty = doctorList.getString(4);
				String doctorClinic = doctorList.getString(5);
		    	mArrayList.add(new DoctorCredentials(id,doctorName,doctorSpecialty,doctorClinic,doctorPic,doctorLink));
		    	doctorList.moveToNext();
		}

		doctorList.close();
		db.close();
		return mArrayList;
	}
		
}
