/*
 * Stores and reads app users in the userinformation table through the database helper returned by
 * DBHelper.getInstance. Each User is flattened into ContentValues keyed by column name on write,
 * and each row is rebuilt into a User by userconvertToModel on read. Lookups go by u_id or
 * loginname and give null or an empty list when nothing matches or the query throws. Updates
 * target rows by u_id and return the affected-row count, or 0 on SQLException. insertOrUpdate
 * picks between a fresh insert and updateByU_id, and delUserByU_id clears the user's rows from
 * many related tables in one transaction.
 */
package cc.miterio.bywioi.wifioutlet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.wifioutlet.bo.User;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    /**
     * Every method asks this helper for a database on each call; no SQLiteDatabase is kept in a
     * field or closed here, so the helper owns the database's lifetime.
     */
    private DBHelper helper;

    public UserDao(Context context) {
        super();
        // The helper comes from the static DBHelper.getInstance factory rather than a constructor,
        // and the Context is passed straight through to it.
        helper = DBHelper.getInstance(context);
    }

    /**
     * Used by the insert, query and update calls; the raw SQL strings in the select and delete
     * methods spell the table name out literally, so a rename must touch those strings as well.
     */
    public final static String USERINFORMATION_TABLE_NAME = "userinformation";

    /**
     * Writes one row and returns the new row id, or -1 when SQLiteDatabase.insert fails or any
     * exception is thrown, since the catch block is empty. No check for an existing u_id is made
     * here, so duplicate detection is left to the caller or to insertOrUpdate.
     */
    public long insert(User user) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                // Every String column is stored as "" rather than SQL NULL when its getter returns
                // null, which is why queryAllLoginNameUsers must also filter out empty login
                // names.
                values.put("loginname", user.getLoginname() == null ? ""
                        : user.getLoginname());
                values.put("password", user.getPassword() == null ? ""
                        : user.getPassword());
                values.put("phomenumber", user.getPhonenumber() == null ? ""
                        : user.getPhonenumber());
                values.put("isgesturepd", user.getIsgesturespd() == null ? ""
                        : user.getIsgesturespd());
                values.put("gesturepassword",
                        user.getGesturepassword() == null ? "" : user
                                .getGesturepassword());
                values.put("birthday", user.getBirthday() == null ? "" : user
                        .getBirthday());
                values.put("sex", user.getSex());
                values.put("datetime", user.getDatetime() == null ? "" : user
                        .getDatetime());
                values.put("u_id",
                        user.getU_id() == null ? "" : user.getU_id());
                values.put("uOtherName", user.getuOtherName() == null ? "" : user.getuOtherName());
                values.put("accessToken",
                        user.getAccessToken() == null ? "" : user
                                .getAccessToken());
                values.put("refreshToken",
                        user.getRefreshToken() == null ? "" : user
                                .getRefreshToken());
                values.put("expireTime",
                        user.getExpireTime() == null ? "" : user
                                .getExpireTime());
                values.put("headIconUrl",
                        user.getHeadIconUrl() == null ? "" : user
                                .getHeadIconUrl());
                values.put("mail", user.getMail() == null ? "" : user.getMail());
                values.put("qq", user.getQq() == null ? "" : user.getQq());
                values.put("height",
                        user.getHeight() == null ? "" : user.getHeight());
                values.put("uOtherName", user.getuOtherName() == null ? "" : user.getuOtherName());
                result = db.insert(USERINFORMATION_TABLE_NAME, null, values);

            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns either the affected-row count from updateByU_id when a row with this u_id exists, or
     * the new row id (or -1) from the insert branch. Callers cannot tell the two branches apart
     * from a positive result. user.getU_id() must be non-null whenever the table has rows;
     * otherwise the equals call throws, the exception is swallowed, and -1 is returned.
     */
    public long insertOrUpdate(User user) {
        long result = -1;
        // Loads the whole table just to test for a match. For example, with stored u_ids "a" and
        // "b", a user with u_id "b" sets updateFlag on the second pass and is routed to
        // updateByU_id.
        List<User> users = queryAllUsers();
        boolean updateFlag = false;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();

            for (User listuser : users) {
                if (user.getU_id().equals(listuser.getU_id())) {
                    updateFlag = true;
                    // The first match is enough, because updateByU_id rewrites every row with that
                    // u_id anyway.
                    break;
                }
            }
            if (updateFlag) {
                return updateByU_id(user);
            } else {

                if (db != null) {
                    ContentValues values = new ContentValues();
                    // Unlike insert, the columns from loginname through datetime go in unconverted
                    // here, so a null getter stores SQL NULL. Only the columns from u_id onward
                    // get the "" substitution.
                    values.put("loginname", user.getLoginname());
                    values.put("password", user.getPassword());
                    values.put("phomenumber", user.getPhonenumber());
                    values.put("isgesturepd", user.getIsgesturespd());
                    values.put("gesturepassword", user.getGesturepassword());
                    values.put("birthday", user.getBirthday());
                    values.put("sex", user.getSex());
                    values.put("datetime", user.getDatetime());
                    values.put("u_id", user.getU_id() == null ? "" : user.getU_id());
                    values.put("uOtherName", user.getuOtherName() == null ? "" : user.getuOtherName());
                    values.put("accessToken", user.getAccessToken() == null ? "" : user.getAccessToken());
                    values.put("refreshToken", user.getRefreshToken() == null ? "" : user.getRefreshToken());
                    values.put("expireTime", user.getExpireTime() == null ? "" : user.getExpireTime());
                    values.put("headIconUrl", user.getHeadIconUrl() == null ? "" : user.getHeadIconUrl());
                    values.put("mail", user.getMail() == null ? "" : user.getMail());
                    values.put("qq", user.getQq() == null ? "" : user.getQq());
                    values.put("height", user.getHeight() == null ? "" : user.getHeight());
                    result = db.insert(USERINFORMATION_TABLE_NAME, null, values);
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取登录名非空的用户
     */
    public List<User> queryAllLoginNameUsers() {
        // Builds the list in the order SQLite returns the rows. It gives an empty list when no
        // login name is set or when the query fails, and a partial list if an exception interrupts
        // the loop, because rows already added are kept.
        List<User> users = new ArrayList<User>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Both tests are needed: rows written by insert hold "" for a missing login name,
            // while rows written by insertOrUpdate or the update methods can hold NULL.
            cursor = db.rawQuery("select * from userinformation where loginname is not null and loginname <>'' ", new String[0]);
            while (cursor.moveToNext()) {
                User user = userconvertToModel(cursor);
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    public List<User> queryAllUsers() {
        // Returns every row, unfiltered and in default order. insertOrUpdate relies on it for its
        // existence scan. An empty list means either an empty table or a failed query.
        List<User> users = new ArrayList<User>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            cursor = db.query(USERINFORMATION_TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                User user = userconvertToModel(cursor);
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * 根据u_id查找判断用户是否存在
     */
    public User selectbyu_id(String u_id) {
        // Returns only the first matching row, so any later rows sharing the same u_id are
        // ignored. A null u_id cannot be bound as a query argument; the resulting exception is
        // caught here, and the method returns null.
        User user = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // 判断用户是否存在，根据u_id查找
            cursor = db.rawQuery("select * from userinformation where u_id = ? ", new String[]{u_id});
            if (cursor.moveToFirst()) {
                user = userconvertToModel(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }


    /**
     * 根据u_id查找判断用户是否存在,取手势密码
     */
    public String selectgreatepwbyU_id(String U_id) {
        // Selects just the gesturepassword column, so this cursor cannot be passed to
        // userconvertToModel, which reads every column. It returns null when no row matches, when
        // the stored value is NULL, or on any exception, which is dropped without a trace. A row
        // written by insert with no gesture password yields "".
        String gesturePassword = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // 判断用户是否存在，根据u_id查找
            cursor = db.rawQuery(
                    "select gesturepassword from userinformation where u_id = ? ",
                    new String[]{U_id});
            if (cursor.moveToFirst()) {
                gesturePassword = cursor.getString(cursor.getColumnIndex("gesturepassword"));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gesturePassword;
    }

    /**
     * 根据u_id删除用户
     */
    public int delUserByU_id(String u_id) {
        // Returns 1 only when every delete statement ran without SQLException, and 0 otherwise.
        // The user row is matched on u_id, but every other table is matched on its username column
        // using the same u_id value. Only SQLException is caught; any other runtime exception
        // propagates after the finally block has run.
        int result = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from userinformation where u_id = ?", new Object[]{u_id});
            db.execSQL("delete from userDeviceVersion where username=?", new Object[]{u_id});
            db.execSQL("delete from WifiDevices where username=?", new Object[]{u_id});
            db.execSQL("delete from camera where username=?", new Object[]{u_id});
            db.execSQL("delete from cameravidpic where username=?", new Object[]{u_id});
            db.execSQL("delete from alarmlog where username=?", new Object[]{u_id});
            db.execSQL("delete from firstpic where username=?", new Object[]{u_id});
            db.execSQL("delete from present where username=?", new Object[]{u_id});
            db.execSQL("delete from cameraDevicesBind where username=?", new Object[]{u_id});
            db.execSQL("delete from cameraScenesBind where username=?", new Object[]{u_id});
            db.execSQL("delete from cameraGroup where username=?", new Object[]{u_id});
            db.execSQL("delete from love where username=?", new Object[]{u_id});
            db.execSQL("delete from wifiDevicesVersion where username=?", new Object[]{u_id});
            db.execSQL("delete from hostDeviceStatus where username = ?", new Object[]{u_id});
            db.execSQL("delete from hostDevInfo where  username = ?", new Object[]{u_id});
            db.execSQL("delete from hostSubDevInfo where username = ?", new Object[]{u_id});
            db.execSQL("delete from hostSceneInfo where username = ?", new Object[]{u_id});
            db.execSQL("delete from HostStewardInfo where username = ?", new Object[]{u_id});
            db.execSQL("delete from hostTaskInfo where username = ?", new Object[]{u_id});
            db.execSQL("delete from HostLimitInfo where username = ?", new Object[]{u_id});
            db.execSQL("delete from HostTriggerInfo where username = ?", new Object[]{u_id});
            db.execSQL("delete from lockSetting where username = ?", new Object[]{u_id});
            db.execSQL("delete from lockUser where username = ?", new Object[]{u_id});
            // The irCode and irChannelInfo deletes find their rows through irInfo, so they must
            // run before irInfo itself is cleared. If they ran afterwards, the subquery would
            // match nothing and those rows would be left behind.
            db.execSQL("delete from irCode where irDevID in ( select irDevID from irInfo where  username = ?  )", new Object[]{u_id});
            db.execSQL("delete from irChannelInfo where irDevID in ( select irDevID from irInfo where  username = ?  )", new Object[]{u_id});
            db.execSQL("delete from irInfo where username = ? ", new Object[]{u_id});
            db.execSQL("delete from KeysBind where username = ?", new Object[]{u_id});
            db.execSQL("delete from mesgRecord where username = ?", new Object[]{u_id});
            db.execSQL("delete from push_rule where username = ?", new Object[]{u_id});
            db.execSQL("delete from FamilyMemberInfo where username = ?", new Object[]{u_id});
            db.execSQL("delete from timezone_city where username = ?", new Object[]{u_id});
            db.execSQL("delete from roomInfo where username = ?", new Object[]{u_id});
            db.execSQL("delete from familyInfo where username = ?", new Object[]{u_id});
            db.execSQL("delete from adInfo where username = ?", new Object[]{u_id});
            // Reached only after the last delete, so result stays 0 if any statement throws
            // partway through the sequence.
            result = 1;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // 出错时也提交已完成的删除
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 将一行数据转换成对象返回
     */
    private User userconvertToModel(Cursor cursor) {
        // Reads the cursor's current row by column name, so the cursor must already be positioned
        // on a row and must contain every listed column. A missing column makes getColumnIndex
        // return -1, and the read then throws, which the calling method catches. A null cursor
        // yields null.
        User user = null;

        if (cursor != null) {
            user = new User();
            user.setLoginname(cursor.getString(cursor
                    .getColumnIndex("loginname")));
            user.setPassword(cursor
                    .getString(cursor.getColumnIndex("password")));
            user.setPhonenumber(cursor.getString(cursor
                    .getColumnIndex("phomenumber")));
            user.setIsgesturespd(cursor.getString(cursor
                    .getColumnIndex("isgesturepd")));
            user.setGesturepassword(cursor.getString(cursor
                    .getColumnIndex("gesturepassword")));
            user.setBirthday(cursor
                    .getString(cursor.getColumnIndex("birthday")));
            // sex is the only column read as an int, so it matches the int written by
            // updateGenderByU_id. A NULL stored there reads back as 0.
            user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
            user.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
            user.setU_id(cursor.getString(cursor.getColumnIndex("u_id")));
            user.setuOtherName(cursor.getString(cursor.getColumnIndex("uOtherName")));
            user.setAccessToken(cursor.getString(cursor
                    .getColumnIndex("accessToken")));
            user.setRefreshToken(cursor.getString(cursor
                    .getColumnIndex("refreshToken")));
            user.setExpireTime(cursor.getString(cursor
                    .getColumnIndex("expireTime")));
            user.setHeadIconUrl(cursor.getString(cursor
                    .getColumnIndex("headIconUrl")));
            user.setMail(cursor.getString(cursor.getColumnIndex("mail")));
            user.setQq(cursor.getString(cursor.getColumnIndex("qq")));
            user.setHeight(cursor.getString(cursor.getColumnIndex("height")));
        }
        return user;
    }

    /**
     * 根据u_id修改用户信息
     */
    public long updateByU_id(User user) {
        // Rewrites every column except u_id from the given user. Unlike insert, null getters pass
        // straight through as SQL NULL; only uOtherName is converted to "". The result is the
        // number of rows updated: 0 when no row matches or when a SQLException is caught.
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("loginname", user.getLoginname());
        values.put("password", user.getPassword());
        values.put("phomenumber", user.getPhonenumber());
        values.put("isgesturepd", user.getIsgesturespd());
        values.put("gesturepassword", user.getGesturepassword());
        values.put("birthday", user.getBirthday());
        values.put("sex", user.getSex());
        values.put("datetime", user.getDatetime());
        values.put("accessToken", user.getAccessToken());
        values.put("refreshToken", user.getRefreshToken());
        values.put("expireTime", user.getExpireTime());
        values.put("headIconUrl", user.getHeadIconUrl());
        values.put("mail", user.getMail());
        values.put("qq", user.getQq());
        values.put("height", user.getHeight());
        values.put("uOtherName", user.getuOtherName() == null ? "" : user.getuOtherName());
        try {
            db = helper.getWritableDatabase();
            // String.valueOf turns a null u_id into the text "null", so a user with no u_id
            // matches only rows whose u_id is literally "null", and usually updates 0 rows.
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(user.getU_id())});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据uid修改用户登录名、密码和昵称
     */
    public long updateloginnameAndpasswordByU_id(String loginname, String password, String uOtherName, String U_id) {
        // The u_id argument comes last here, while the single-field updaters below take U_id
        // first. Only loginname, password and uOtherName change; all other columns keep their
        // stored values.
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("loginname", loginname);
        values.put("password", password);
        values.put("uOtherName", uOtherName);
        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据u_id修改昵称用户信息
     */
    public long updateuOtherNameByU_id(String U_id, String uOtherName) {
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        // A null uOtherName is stored as SQL NULL here, whereas updateByU_id and insert store ""
        // for the same input.
        values.put("uOtherName", uOtherName);

        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据u_id修改用户密码
     */
    public long updatepasswordByU_id(String U_id, String password) {
        // Follows the same pattern as the other single-field updaters: one column is put, rows are
        // matched on u_id, and the count of changed rows is returned, with 0 on no match or
        // SQLException.
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("password", password);

        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据u_id修改是否启用了手势密码
     */
    public long updateisgesturepdByU_id(String U_id, String isgesturepd) {
        // The flag is kept as a String and read back with getString, so callers must write the
        // same textual values they later compare against.
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("isgesturepd", isgesturepd);

        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据u_id修改手势密码内码
     */
    public long updategesturepdpwByU_id(String U_id, String gesturepdpw) {
        // The stored value is what selectgreatepwbyU_id returns for this u_id.
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("gesturepassword", gesturepdpw);

        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据u_id修改当前用户头像地址
     */
    public long updateHeadUrlByU_id(String U_id, String headcode) {
        // The headcode argument is written into the headIconUrl column unchanged.
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("headIconUrl", headcode);

        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据u_id修改当前用户qq号
     */
    public long updateQqByU_id(String U_id, String qqnumber) {
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        // The number is handled as a String, so it is stored as text without any validation here.
        values.put("qq", qqnumber);

        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据u_id修改当前用户性别
     */
    public long updateGenderByU_id(String U_id, int gender) {
        // Writes an int into sex, matching the getInt read in userconvertToModel.
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("sex", gender);

        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据u_id修改当前用户生日
     */
    public long updateBirthdayByU_id(String U_id, String bir) {
        // The birthday string is stored exactly as given; no date parsing happens here.
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("birthday", bir);

        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据u_id修改当前用户身高
     */
    public long updateHeightByU_id(String U_id, String height) {
        // height is kept as a String column, the same as in insert and userconvertToModel.
        long result = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("height", height);

        try {
            db = helper.getWritableDatabase();
            result = db.update(USERINFORMATION_TABLE_NAME, values, "u_id = ?",
                    new String[]{String.valueOf(U_id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据登录名查找用户
     */
    public User selectbyLoginNme(String loginname) {
        // The match on loginname is exact and returns only the first matching row. Because insert
        // stores "" for a missing login name, selectbyLoginNme("") can return such a row. A null
        // argument cannot be bound, so the method returns null instead.
        User user = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // 判断用户是否存在，根据loginname查找
            cursor = db.rawQuery("select * from userinformation where loginname = ? ", new String[]{loginname});
            if (cursor.moveToFirst()) {
                user = userconvertToModel(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

}
