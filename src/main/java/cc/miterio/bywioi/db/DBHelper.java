/*
 * Defines, creates and migrates the app's local SQLite database through a single shared helper,
 * and hands out read and write handles to it. The file name and schema version come from DataBase.
 * On a fresh install onCreate builds every table at the current layout. On an older file onUpgrade
 * runs the cumulative version steps in one transaction and then records a version marker in shared
 * preferences that sets a tip flag. getReadDB and getWriteDB open the database and, if the calling
 * thread holds its lock, poll briefly before returning the handle.
 */
package cc.miterio.bywioi.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cc.miterio.bywioi.constants.Constant;

import org.xutils.common.util.LogUtil;

public class DBHelper extends SQLiteOpenHelper {

	private static String TAG = "DBHelder";

	private Context context;

	/**
	 * The one helper shared by all callers, created lazily by getInstance and never reset, even by
	 * closeDB.
	 */
	private static DBHelper mInstance = null;
	private static int connectCount = 0;

	/**
	 * Holds the "dbVersion" marker and the "isShowChangeLoveTip" flag that onUpgrade reads and
	 * writes.
	 */
	private SharedPreferences preferences;
	private boolean isFirst = false;

	/**
	 * Private, so instances come only from getInstance. Name and version are read from DataBase
	 * once, here, so later DataBase setter calls do not affect an already built helper.
	 */
	private DBHelper(Context context) {
		super(context, DataBase.getDbName(), null, DataBase.getDbVersion());
		this.context = context;
		preferences = context.getSharedPreferences(
				Constant.FILE_NAME, Context.MODE_APPEND);
	}

	/**
	 * Synchronized so two threads racing on the first call still create only one helper. The
	 * context passed on any later call is ignored, because the helper keeps the first one.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBHelper(context);
		}
		connectCount++;
		return mInstance;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, and then skips
	 * onUpgrade. Every column or table that an onUpgrade step adds must also appear here, or fresh
	 * installs would lack it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.e("onCreate()-创建数据库表");
		LogUtil.e(DataBase.getDbName());
		// The autoincrement id is the only key. Apart from sex, every profile field is stored as
		// text, so callers convert numbers themselves.
		db.execSQL("create table if not exists userinformation "
				+ "( id integer primary key autoincrement,"
				+ " loginname text "
				+ ", "
				+ " u_id text "
				+ ", "
				+ " uOtherName text "
				+ ", "
				+ " phomenumber text"
				+ ", "
				+ "password text"
				+ ", "
				+ "isgesturepd text"
				+ ", "
				+ "gesturepassword text"
				+ ", "
				+ "birthday text"
				+ ", "
				+ "accessToken text"
				+ ", "
				+ "refreshToken text"
				+ ", "
				+ "expireTime text"
				+ ", "
				+ "bindstatus text"
				+ ", "
				+ " headIconUrl text"
				+ ", " + "mail text" + ", " + "qq text" + ", " + "height text"
				+ ", " + "sex integer" + ", "
				+ "datetime text"
				+ ");");
		// The timestamp column is included here and is also added by the version 2 upgrade step
		// for older files.
		db.execSQL("create table if not exists wifiDevicesVersion ("
				+ "tableNo integer, " + "tableVersion integer, "
				+ "familyUid text ," + "username text ," + "timestamp text,"
				+ "uid text " + ");");
		db.execSQL("create table if not exists power (" + "w integer, "
				+ "time integer, " + "familyUid text ," + "uid text " + ");");
		// uid is not a key, so the same device can be stored more than once. Columns declared
		// "long" (time, expiration) get SQLite NUMERIC affinity rather than INTEGER. zajStatus
		// matches the version 5 upgrade step.
		db.execSQL("create table if not exists  wifiDevices ("
				+ "uid text  " + ", " + "uNo integer " + ","
				+ "username text " + "," + "familyUid text " + ","
				+ "roomUid text" + ","
				+ "name text " + "," + "type text " + ", "
				+ "model text, " + "icon integer " + ","
				+ "versionID text " + "," + "hardwVersion integer "
				+ "," + "firmwareVersion integer, "
				+ "netfirmwareVersion text " + ","
				+ "staticServerPort integer " + ","
				+ "staticServerIP text " + ","
				+ "domainServerPort integer " + ","
				+ "domainName text " + "," + "localStaticIP text "
				+ "," + "localGateway text " + ","
				+ "localNetMask text " + "," + "DHCPmode integer "
				+ "," + "discoverMode integer, "
				+ "timeZoneSet integer, " + "timeZone integer, "
				+ "localPassword text, " + "remotePassword text "
				+ ",udpIp text, " + " udpPort integer, "
				+ " time long, " + " status integer, "
				+ " newFlag integer, " + " countdownType integer, "
				+ "command integer, " + "second integer, "
				+ "lightStatus integer, " + "apStatus integer,"
				+ "bindStatus integer,"
				+ "cc2530Version text " + ","
				+ "language text " + ","
				+ "areaId text " + ","
				+ "expiration long " + ","
				+ "firmVersion text"
				+ ", zajStatus integer "
				+ ");");
		// uid is not null, so an insert without it fails. startTime is declared long, with NUMERIC
		// affinity.
		db.execSQL("create table if not exists countdown ("
				+ "uid text  not null " + ", " + "username text "
				+ "," + "familyUid text " + ","
				+ "operation integer, " + "command integer "
				+ "," + "second integer, " + "startTime long "
				+ ");");
		db.execSQL("create table if not exists operation ("
				+ "device_id text " + "," + "number integer "
				+ "," + "familyUid text " + "," + "username text"
				+ ");");
		// tableVersion here is long, while wifiDevicesVersion uses integer for the same idea. Both
		// store whole numbers the same way in SQLite.
		db.execSQL("create table if not exists userDeviceVersion ("
				+ "tableName text, " + "tableVersion long, "
				+ "familyUid text ," + "username text  " + ");");
		db.execSQL("create table if not exists hostDevInfo ("
				+ "devNo integer, " + "macAddr text,"
				+ "capabilities integer," + "activeType integer,"
				+ "endpointNum integer," + "actualNum integer,"
				+ "devVersion text," + "timestamp text,"
				+ "masterDevUid text," + "username text,"
				+ "familyUid text ," + "expand text"
				+ ");");
		// Rows are scoped by masterDevUid, username and familyUid. There is no key, so uniqueness
		// of subDevNo is left to callers.
		db.execSQL("create table if not exists hostSubDevInfo ("
				+ "subDevNo integer, " + "macAddr text,"
				+ "devPoint integer," + "deviceName text,"
				+ "devAppId integer," + "deviceType integer,"
				+ "masterDevUid text," + "roomUid integer," + "isFavor integer,"
				+ "isRecvMesg integer," + "isShowMesg integer,"
				+ "newMesgCount integer," + "sortTime text,"
				+ "timestamp text," + "username text,"
				+ "familyUid text ," + "expand text" + ");");
		db.execSQL("create table if not exists hostDeviceStatus ("
				+ "devNo integer," + "macAddr text,"
				+ "statusPayLoad text," + "onlineStatus integer,"
				+ "linkQuality integer," + "batteryValue integer,"
				+ "timestamp text," + "masterDevUid text,"
				+ "username text," + "familyUid text ," + "expand text"
				+ ");");
		// No primary key. Two rows with the same recordNo may coexist, so lookups filter by the
		// owning columns as well.
		db.execSQL("create table if not exists mesgRecord ("
				+ "recordNo integer," + "masterDevUid text,"
				+ "macAddr text," + "devPoint integer,"
				+ "mesgType integer," + "mesgCotent text,"
				+ "mesgExtend text," + "mesgTime text,"
				+ "isRead integer," + "expand text,"
				+ "dataBlockFlag text," + "username text,"
				+ "familyUid text," + "value text," + "timea text,"
				+ "timeb text" + ");");

		// lockFirmwareVersion is already part of the layout here and is added by the version 3
		// step for older files.
		db.execSQL("create table if not exists lockSetting("
				+ "lockSetNo integer, " + "lockDevNo  integer,"
				+ "lockSetVersion  text," + "lockerVersion  text,"
				+ "lockFirmwareVersion  text," + "openLockMode  integer,"
				+ "closeLockMode  integer," + "doubleLockStatus  integer,"
				+ "doorBoltStatus  integer," + "battery  integer,"
				+ "masterDevUid  text," + "timestamp   text,"
				+ "username  text," + "familyUid text, "
				+ "expand   text" + "); ");

		db.execSQL("create table if not exists lockUser("
				+ "lockerNo integer, " + "lockDevNo  integer,"
				+ "lockerId  integer," + "createTime  text,"
				+ "lockerType  integer," + "lockerPayload  text,"
				+ "nickName  text," + "phoneid  text,"
				+ "existAuthority  text," + "enabledAuthority  text,"
				+ "endTime  text," + "surplusCount  integer,"
				+ "masterDevUid  text," + "timestamp   text,"
				+ "username  text," + "familyUid text, " + "expand  text"
				+ "); ");

		// id here is a plain integer, not a key, so it does not autoincrement.
		db.execSQL("create table if not exists irInfo("
						+ "id  integer ," + "irDevID text,"
						+ "macAddr text ," + "devPoint integer ,"
						+ "areaID  integer ," + "areaName  text ,"
						+ "districtId  text ," + "spID integer ,"
						+ "spName text ," + "brandID integer ,"
						+ "brandName text ," + "remoteControlID integer ,"
						+ "irDevName text ," + "irDevType integer ,"
						+ "combinedCode integer ," + "irIndex integer ,"
						+ "bindIrDevID integer," + "isShake text,"
						+ "masterDevUid  text," + "username text,"
						+ "roomUid integer," + "timestamp text" + ");");

		// rowID autoincrements and is the only key. irCodeID values may repeat.
		db.execSQL("create table if not exists irCode("
				+ "rowID integer primary key autoincrement,"
				+ "username text ," + "irCodeID  text ," + "irDevID  text ,"
				+ "localFlag  integer ," +
				"fID integer ," + "fKey text ," + "fre integer ,"
				+ "fName text ," + "irCodeValue text ,"
				+ "combinedCode integer ," + "irCodeIndex integer" + ");");

		// uChannelID is the primary key, so a plain insert of an existing channel fails with a
		// constraint error.
		db.execSQL("create table if not exists irChannelInfo("
				+ "uChannelID  text primary key," + "username text ,"
				+ "irDevID  text ," + "channelID  text ,"
				+ "channelName text ," + "channelNo integer ,"
				+ "channelImg text ," + "channelType integer ,"
				+ "isShow text ," + "isFavor text" + ");");

		db.execSQL("create table if not exists familyInfo ("
				+ "familyNo integer ," + "familyUid text ,"
				+ "administrator text ," + "familyName text ,"
				+ "timestamp text ," + "username text ," + "roomsTime text ,"
				+ "membersTime text ," + "roomDevicesTime text ,"
				+ "isDefault integer ," + "expand text" + ");");

		db.execSQL("create table if not exists roomInfo ("
				+ "roomNo integer ," + "roomUid text," + "roomName text,"
				+ "roomType integer," + "buildType integer,"
				+ "floorNo integer," + "familyUid text,"
				+ "masterDevUid text," + "timestamp text,"
				+ "username text," + "expand text" + ");");
		db.execSQL("create table  if not exists timezone_city ("
				+ "cityNo integer  ," + "cityNameEn text, "
				+ "cityNameCh text, " + "continent text,"
				+ "timeZone text, " + "familyUid text,"
				+ "username text" + ");");

		db.execSQL("create table if not exists HostStewardInfo ("
				+ "stewardNo integer ," + "stewardName text,"
				+ "conditRelate text," + "stewardStatus integer,"
				+ "masterDevUid text," + "familyUid text,"
				+ "timestamp text," + "expand text,"
				+ "username text" + ");");

		db.execSQL("create table if not exists hostTaskInfo ("
				+ "taskNo integer ," + "taskType text,"
				+ "eventNo text,"+ "eventParam text," + "payload text,"
				+ "delayTime text," + "timestamp text,"
				+ "masterDevUid text," + "username text,"
				+ "familyUid text,"+"Ctrltype integer,"
				+ "expand text" + ");");

		db.execSQL("create table if not exists hostSceneInfo ("
				+ "sceneNo integer ," + "sceneName text,"
				+ "username text,"
				+ "sceneStatus integer," + "picFlag text,"
				+ "isCommonUse integer,"
				+ "roomUid text,"
				+ "familyUid text,"
				+ "masterDevUid text," + "timestamp text,"
				+ "expand text" + ");");

		db.execSQL("create table if not exists HostLimitInfo ("
				+ "limitNo integer ," + "limitType text,"
				+ "objectNo text," + "objectValue text,"
				+ "objectOtherValue text," + "contrastType integer,"
				+ "beginTime text," + "endTime text," + "timeWeek text,"
				+ "stewardNo integer," + "delayTime text,"
				+ "masterDevUid text," + "timestamp text,"
				+ "expand text," + "familyUid text," + "username text" + ");");

		db.execSQL("create table if not exists HostTriggerInfo ("
				+ "triggerNo integer ," + "triggerType text,"
				+ "objectNo text," + "objectValue text,"
				+ "objectOtherValue text," + "triggerTime text,"
				+ "triggerWeek text," + "stewardNo integer,"
				+ "masterDevUid text," + "timestamp text,"
				+ "expand text," + "familyUid text," + "username text" + ");");

		// numberName and phoneNum are the two columns the version 4 upgrade step adds to older
		// files.
		db.execSQL("create table if not exists FamilyMemberInfo ("
				+ "serverId text ," + "memberUid text,"
				+ "memberName text," + "numberName text,"
				+ "memberType text," + "familyUid text,"
				+ "phoneNum text," + "memberPortrait text,"
				+ "timestamp text," + "username text," + "expand text"
				+ ");");

		db.execSQL("create table if not exists KeysBind ("
				+ "bindNo integer ," + "devNo integer,"
				+ "keysNo text," + "keysAction integer,"
				+ "bindType integer," + "objectNo text,"
				+ "payload text," + "delayTime text,"
				+ "masterDevUid text," + "timestamp text,"
				+ "expand text," + "familyUid text," + "username text" + ");");
		db.execSQL("create table if not exists push_rule ("
				+ "deviceId text ," + "type integer," + "mac text,"
				+ "point integer," + "showType integer,"
				+ "isPush text," + "flag integer," + "stamp text,"
				+ "username text" + ");");

		// name and did are not null. The autoincrement id is the row key, so the same did can be
		// stored under several ids.
		db.execSQL("create table if not exists camera "
						+ "(id integer primary key autoincrement,"
						+ " username text "
						+ ","
						+ "familyUid text "
						+ ","
						+ "roomUid text"
						+ ","
						+ "camModel text "
						+ ","
						+ "bindStatus integer "
						+ ","
						+ "roomNo text "
						+ ","
						+ "expand text "
						+ ","
						+ "masterDevUid text "
						+ ","
						+ "name text not null" + ","
						+ "did text not null" + ","
						+ "user text " + "," + "pwd text " + ");");
		// did, filepath, createtime and type must all be given on insert.
		db.execSQL("create table if not exists cameravidpic"
				+ "(id integer primary key autoincrement,"
				+ " did text not null,"
				+ " filepath text not null,"
				+ " username text "
				+ ","
				+ "familyUid text "
				+ ","
				+ "snapshot text "
				+ ","
				+ "createtime text not null, "
				+ "type text not null );");
		db.execSQL("create table if not exists alarmlog"
				+ "(id integer primary key autoincrement, "
				+ "did text not null,"
				+ " username text "
				+ ","
				+ "familyUid text "
				+ ","
				+ "content text not null,"
				+ " createtime text not null );");
		// Only did is required. bindStatus is integer, the other fields are free text.
		db.execSQL("create table if not exists firstpic" + "("
						+ "id integer primary key autoincrement,"
						+ "did text not null,"
						+ " bindStatus integer, " + "name text "
						+ ","
						+ "pass text "
						+ ","
						+ "username text "
						+ "," + "familyUid text "
						+ ","
						+ "filepath text " + " );");
		db.execSQL("create table if not exists present"
				+ "(id integer primary key autoincrement," + "did text not null,"
				+ " username text "
				+ ","
				+ "familyUid text "
				+ "," + "position text not null, "
				+ " filepath text not null );");

		// groupId is declared long, which gets SQLite NUMERIC affinity. The groupId value links
		// rows here to cameraGroup and cameraScenesBind.
		db.execSQL("create table if not exists cameraDevicesBind ("
				+ "groupId long " + "," + "sequence integer, "
				+ "macAddr text, " + "devPoint integer, "
				+ "memberId integer, " + "deviceNo integer, "
				+ "deviceId text, " + "username text" + ");");

		db.execSQL("create table if not exists cameraScenesBind ("
				+ "sceneId integer " + "," + "groupId long,"
				+ "deviceId text," + "sceneNo integer," + "sequence integer,"
				+ "username text" + ");");

		db.execSQL("create table if not exists cameraGroup ("
				+ "groupId long," + "deviceId text,"
				+ "groupName text," + "username text" + ");");

		// One row per user of score and counter values. totalIncome is text, unlike the other
		// integer counters.
		db.execSQL("create table if not exists love (username text, score integer ," +
				"status integer, careDays integer, lovePoints integer, " +
				"safePoints integer, vacantDays integer, surpPersons integer," +
				"exchangeable integer,cashable integer," +
				"crowns integer,stars integer,teamSize integer,totalIncome text," +
				"nickName text," +
				"expand text" + ");");

		db.execSQL("create table if not exists cameraActivity (username text, name text, " +
				"uid text, expand text" + ");");

		// Must stay identical to the version 3 upgrade statement, so that fresh and upgraded files
		// share one layout.
		db.execSQL("create table if not exists safeHome (id text, name text, " +
				"uId text, uName text, startTime integer, endTime integer," +
				" repeat text, phoneInfos text, message text," +
				" status integer, dId text,mac text,expand text" + ");");

		// Must stay identical to the version 6 upgrade statement for the same reason.
		db.execSQL("create table if not exists adInfo ("+
				"adNo text,"+
				"adId text,"+
				"adProduct text,"+
				"adPosition text," +
				"adTheme text,"+
				"imgScale text," +
				"fileLocation text,"+
				"fileSuffix text,"+
				"linkUrl text,"+
				"username text,"+
				"expand text"+
				");");
	}

	/**
	 * The steps are cumulative by threshold. For example, oldVersion 3 skips the below-2 and
	 * below-3 steps, then adds numberName and phoneNum, adds zajStatus and creates adInfo.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase dba, int oldVersion, int newVersion) {
		LogUtil.d("onUpgrade()-数据库升级");
		// Ensures the schema changes run on a writable handle.
		dba = dba.isReadOnly() ? getWritableDatabase() : dba;
		// All steps share one transaction, so either every change from this upgrade commits or
		// none does.
		dba.beginTransaction();
		if (oldVersion < 2) {
			String tmp = "zhijia";
			if ("zhijia".equals(tmp)) {
				dba.execSQL(" alter table wifiDevicesVersion add timestamp text ");
			}
		}
		// Two separate below-3 blocks both run for versions 1 and 2: first safeHome is created,
		// then lockSetting gains its column.
		if(oldVersion < 3){
			String tmp = "zhijia";
			if ("zhijia".equals(tmp)) {
				dba.execSQL("create table if not exists safeHome (id text, name text, " +
						"uId text, uName text, startTime integer, endTime integer," +
						" repeat text, phoneInfos text, message text," +
						" status integer, dId text,mac text,expand text" + ");");

			}
		}

		if(oldVersion < 3){
			String tmp = "zhijia";
			if ("zhijia".equals(tmp)) {
				dba.execSQL(" alter table lockSetting add lockFirmwareVersion text ");

			}
		}
		if (oldVersion < 4) {
			String tmp = "zhijia";
			if ("zhijia".equals(tmp)) {
				dba.execSQL(" alter table FamilyMemberInfo add numberName text ");
				dba.execSQL(" alter table FamilyMemberInfo add phoneNum text ");
			}
		}

		if (oldVersion < 5) {
			String tmp = "zhijia";
			if ("zhijia".equals(tmp)) {
				dba.execSQL(" alter table wifiDevices add zajStatus integer ");
			}
		}
		if (oldVersion < 6) {
			String tmp = "zhijia";
			if ("zhijia".equals(tmp)) {
				dba.execSQL("create table if not exists adInfo ("+
						"adNo text,"+
						"adId text,"+
						"adProduct text,"+
						"adPosition text," +
						"adTheme text,"+
						"imgScale text," +
						"fileLocation text,"+
						"fileSuffix text,"+
						"linkUrl text,"+
						"username text,"+
						"expand text"+
						");");
			}
		}
		// Marking success before endTransaction makes it commit. Without this call, endTransaction
		// would roll back every step above.
		dba.setTransactionSuccessful();
		dba.endTransaction();

		// Show the love tip only the first time the stored version marker is written
		if(oldVersion < 6){
			// Worked case: upgrading from 5 with no stored marker gives -1, so the tip flag
			// becomes true and the marker 6 is saved. If the marker already exists, the flag is
			// set false instead. Upgrades from 6 or above touch neither value.
			int dbVersion = preferences.getInt("dbVersion", -1);
			if(dbVersion == -1){
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isShowChangeLoveTip", true);
				editor.putInt("dbVersion", 6);
				editor.commit();
			}else{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isShowChangeLoveTip", false);
				editor.commit();
			}
		}
	}

	/**
	 * Synchronized on the helper, so getReadDB, getWriteDB and closeDB never run at the same time
	 * in two threads.
	 */
	public synchronized SQLiteDatabase getReadDB() {
		LogUtil.d("getReadDB()");
		SQLiteDatabase db = null;
		try {
			// Any exception from opening is printed and swallowed, and the method then returns
			// null, so callers must check for null.
			db = this.getReadableDatabase();
			if (db.isDbLockedByCurrentThread()) {
				LogUtil.e("getReadDB()-数据库被block");
				// Wait up to 50 x 20ms for the lock to be released
				for (int i = 0; i < 50; i++) {
					try {
						Thread.sleep(20L);
					} catch (InterruptedException interruptedException) {
					}
					// Logs the total wait so far, for example 20 ms after the first pass and 1000
					// ms after the fiftieth.
					LogUtil.w("getReadDB()-休眠了["+(i+1)*20+"]ms");
					if (!db.isDbLockedByCurrentThread()) {
						LogUtil.i("getReadDB()-数据库已解锁");
						break;
					}
				}
			}
		} catch (SQLiteException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned even if the lock is still held after the last pass. The wait only delays the
		// caller.
		return db;
	}

	/**
	 * Same flow as getReadDB, including the roughly one-second bounded poll and the null return on
	 * failure, but it opens the writable database.
	 */
	public synchronized SQLiteDatabase getWriteDB() {
		LogUtil.d("getWriteDB()");
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			if (db.isDbLockedByCurrentThread()) {
				LogUtil.e("getWriteDB()-数据库被block");
				// Wait up to 50 x 20ms for the lock to be released
				for (int i = 0; i < 50; i++) {
					try {
						Thread.sleep(20L);
					} catch (InterruptedException interruptedException) {
					}
					LogUtil.w("getWriteDB()-休眠了["+(i+1)*20+"]ms");
					if (!db.isDbLockedByCurrentThread()) {
						LogUtil.i("getWriteDB()-数据库已解锁");
						break;
					}
				}
			}
		} catch (SQLiteException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * Closes the open database of the shared helper. The helper itself stays cached, and
	 * SQLiteOpenHelper reopens the database on the next getReadableDatabase or getWritableDatabase
	 * call.
	 */
	public synchronized void closeDB() {
		if (mInstance != null) {
			mInstance.close();
		}
	}
}
