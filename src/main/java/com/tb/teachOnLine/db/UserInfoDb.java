/*
 * Keeps one user's profile and login details in a single-row SQLite table, built on Android's
 * SQLiteOpenHelper. Callers reach it through instance(), which lazily creates one shared helper
 * bound to the application context. insert wipes the table, writes every field of a
 * UserInfoEntity, then closes the database. getUserInfoEntity reopens it and copies the stored row
 * into a new entity. Both methods are synchronized on the helper, so a save and a load through the
 * shared instance never interleave, and onUpgrade rebuilds the table empty when the schema moves
 * to version 5.
 */
package com.tb.teachOnLine.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tb.teachOnLine.app.TBApplication;
import com.tb.teachOnLine.bean.UserInfoEntity;

public class UserInfoDb extends SQLiteOpenHelper {

    /**
     * Set lazily by instance(); when callers go through instance(), this is the object that the
     * synchronized insert and getUserInfoEntity lock on.
     */
    private static UserInfoDb mInstance;

    /**
     * Also passed to the constructor as the database file name, so the file and its only table
     * share this name.
     */
    public static String TABLE_NAME = "userinfo_db";

    /**
     * Column names used by CREATE_TABLE_SQL, insert and getUserInfoEntity; reads look up each
     * column by name, so the order of columns in the table does not matter.
     */
    public static String LOGIN_STATUS = "login_status";
    public static String OID_URL = "oid_url";
    public static String USERNAME = "user_name";
    public static String PASSWORD = "password";
    public static String SCHOOL_ID = "school_id";
    public static String OID = "oid";
    public static String USERID = "user_id";
    public static String PORT = "port";
    public static String REAL_NAME = "real_name";
    public static String USER_LOGIN = "user_login";
    public static String PHONE_NUMBER = "phone_number";
    public static String SCHOOL_NAME = "school_name";
    public static String QQ = "qq";
    public static String EMAIL = "email";
    public static String TO_START_SCHIOOL = "to_start_school";
    public static String PERIOD_ID = "period_id";
    public static String CLASS_ID = "class_id";
    public static String PERIOD_NAME = "period_name";
    public static String CLASS_NAME = "class_name";
    public static String DOMAIN = "domain";
    public static String NAME = "name";
    public static String ONAME = "oname";
    public static String COIN = "coin";

    /**
     * SQLite's AUTOINCREMENT fills the id key, because insert never sets it. Columns declared int
     * get integer affinity, so numeric text stored there is kept as an integer, and getString
     * later returns its decimal text.
     */
    final String CREATE_TABLE_SQL =
            "create table " + TABLE_NAME +
                    "(id integer primary key AUTOINCREMENT" +
                    " , " + LOGIN_STATUS + "  varchar(16)" +
                    "," + OID_URL + " varchar(128)" +
                    "," + USERNAME + " varchar(32)" +
                    "," + PASSWORD + " varchar(32)" +
                    "," + SCHOOL_ID + " int" +
                    "," + PORT + " int" +
                    "," + USERID + " int" +
                    "," + REAL_NAME + "  varchar(64)" +
                    "," + USER_LOGIN + " varchar(64)" +
                    "," + PHONE_NUMBER + " varchar(32)" +
                    "," + SCHOOL_NAME + " varchar(128)" +
                    "," + QQ + " varchar(64)" +
                    "," + EMAIL + " varchar(64)" +
                    "," + PERIOD_ID + " int" +
                    "," + CLASS_ID + " int "+
                    "," + PERIOD_NAME + " varchar(32)" +
                    "," + CLASS_NAME + " varchar(32)" +
                    "," + OID + " int" +
                    "," + TO_START_SCHIOOL + " varchar(16)" +
                    "," + DOMAIN + "  varchar(128)" +
                    "," + NAME + " varchar(128)" +
                    "," + ONAME + " varchar(128)" +
                    "," + COIN + " varchar(32)" +
                    ")";

    public UserInfoDb() {
        // Version 5 is compared with the version stored in the file: a missing file runs onCreate,
        // and a file at an older version runs onUpgrade on first open.
        super(TBApplication.getAppContext(), TABLE_NAME, null, 5);
    }

    /**
     * synchronized so that two threads calling it for the first time at once cannot build two
     * helpers; every later call returns the cached one.
     */
    public static synchronized UserInfoDb instance() {
        if (mInstance == null) {
            mInstance = new UserInfoDb();
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the helper when the database file is first created, and by onUpgrade after it
        // drops the old table.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a move to version 5 rebuilds the table. For example, a file at version 4 opened by
        // this code loses its table and gets a new empty one, so getUserInfoEntity finds no saved
        // user until insert runs again.
        if (newVersion == 5) {
            String sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(sql);
            onCreate(db);
        }
    }

    public synchronized void insert(UserInfoEntity entity) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Deleting every row first keeps at most one row in the table, so getUserInfoEntity reads
        // back exactly the last user saved.
        String delete = "delete from " + TABLE_NAME + " ";
        db.execSQL(delete, new Object[0]);
        values.put(LOGIN_STATUS, entity.loginStatus);
        values.put(PORT, entity.port);
        values.put(OID_URL, entity.oidUrl);
        values.put(USERNAME, entity.userName);
        values.put(PASSWORD, entity.password);
        values.put(SCHOOL_ID, entity.schoolId);
        values.put(USERID, entity.userId);
        values.put(REAL_NAME, entity.realName);
        values.put(PHONE_NUMBER, entity.phoneNumber);
        values.put(TO_START_SCHIOOL, entity.toStartSchool);
        values.put(QQ, entity.qq);
        values.put(COIN, entity.coin);
        values.put(EMAIL, entity.email);
        values.put(SCHOOL_NAME, entity.schoolName);
        values.put(USER_LOGIN, entity.userLogin);
        values.put(CLASS_ID, entity.classId);
        // The entity's period field is stored in the period_id column, and getUserInfoEntity reads
        // it back from the same column.
        values.put(PERIOD_ID, entity.period);
        values.put(PERIOD_NAME, entity.periodName);
        values.put(CLASS_NAME, entity.className);
        values.put(OID, entity.oid);
        values.put(DOMAIN, entity.domain);
        values.put(NAME, entity.name);
        values.put(ONAME, entity.oName);
        db.insert(TABLE_NAME, null, values);
        // Closing both the connection and the helper means each save ends with the database
        // closed; the next getWritableDatabase call in either method opens a fresh connection.
        if (db != null) {
            db.close();
        }
        close();
    }

    /**
     * Returns a new entity filled from the stored row. When the table is empty the loop never
     * runs, and the entity comes back with no fields set by this method.
     */
    public synchronized UserInfoEntity getUserInfoEntity() {
        UserInfoEntity entity = new UserInfoEntity();
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // Each row overwrites the same entity, so if several rows existed the last one would win;
        // insert keeps the table to one row.
        while (!cursor.isAfterLast()) {
            String loginStatus = cursor.getString(cursor.getColumnIndex(LOGIN_STATUS));
            String oidUrl = cursor.getString(cursor.getColumnIndex(OID_URL));
            String userName = cursor.getString(cursor.getColumnIndex(USERNAME));
            String password = cursor.getString(cursor.getColumnIndex(PASSWORD));
            // port, user_id and oid are read as text and then parsed: a stored 8080 comes back as
            // "8080" and parses to 8080. A null value makes Integer.parseInt throw
            // NumberFormatException, so these columns must hold numbers.
            int port = Integer.parseInt(cursor.getString(cursor.getColumnIndex(PORT)));
            // Concatenating with an empty string turns a null school_id into the text "null"
            // rather than a null reference.
            String schoolId = "" +cursor.getString(cursor.getColumnIndex(SCHOOL_ID));
            int userId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USERID)));
            String classId = cursor.getString(cursor.getColumnIndex(CLASS_ID));
            String period = cursor.getString(cursor.getColumnIndex(PERIOD_ID));
            String schoolName = cursor.getString(cursor.getColumnIndex(SCHOOL_NAME));
            String periodName = cursor.getString(cursor.getColumnIndex(PERIOD_NAME));
            String userLogin = cursor.getString(cursor.getColumnIndex(USER_LOGIN));
            String phoneNumber = cursor.getString(cursor.getColumnIndex(PHONE_NUMBER));
            String realName = cursor.getString(cursor.getColumnIndex(REAL_NAME));
            String qq = cursor.getString(cursor.getColumnIndex(QQ));
            String email = cursor.getString(cursor.getColumnIndex(EMAIL));
            String coin = cursor.getString(cursor.getColumnIndex(COIN));
            String className = cursor.getString(cursor.getColumnIndex(CLASS_NAME));
            String toStartSchool = cursor.getString(cursor.getColumnIndex(TO_START_SCHIOOL));
            int oid = Integer.parseInt(cursor.getString(cursor.getColumnIndex(OID)));
            String domain = cursor.getString(cursor.getColumnIndex(DOMAIN));
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            String oName = cursor.getString(cursor.getColumnIndex(ONAME));
            entity.loginStatus = loginStatus;
            entity.oidUrl = oidUrl;
            entity.userName = userName;
            entity.password = password;
            entity.schoolId = schoolId;
            entity.userId = userId;
            entity.port = port;
            entity.classId = classId;
            entity.period = period;
            entity.schoolName = schoolName;
            entity.periodName = periodName;
            entity.userLogin = userLogin;
            entity.phoneNumber = phoneNumber;
            entity.realName = realName;
            entity.qq = qq;
            entity.email = email;
            entity.className = className;
            entity.toStartSchool = toStartSchool;
            entity.oid = oid;
            entity.domain = domain;
            entity.name = name;
            entity.oName = oName;
            entity.coin = coin;

            cursor.moveToNext();
        }
        // Only the cursor is closed here; the database connection stays open until the next insert
        // closes it.
        if (cursor != null) {
            cursor.close();
        }
        return entity;
    }
}
