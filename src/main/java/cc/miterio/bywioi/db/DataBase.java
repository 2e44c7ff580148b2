/*
 * Holds the database file name and schema version for DBHelper. Both literal comparisons are
 * false, so the defaults are "wioi.db" and version 6.
 */
package cc.miterio.bywioi.db;

public class DataBase {


	private static String dbName="zhijia".equals("zhianjia")?"zajwioi.db":"wioi.db";
	private static int dbVersion="zhijia".equals("zhianjia")?1:6;



	public DataBase() {
		
	}

	public static int getDbVersion() {
		return dbVersion;
	}

	public static void setDbVersion(int dbVersion) {
		DataBase.dbVersion = dbVersion;
	}

	public static String getDbName() {
		return dbName;
	}

	public static void setDbName(String dbName) {
		DataBase.dbName = dbName;
	}
	
    

}
