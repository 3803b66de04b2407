/*
 * SQLite storage for a single customers table. onCreate builds the schema; onUpgrade drops and
 * rebuilds it, so raising the version discards every stored row. Each write method opens a
 * writable database, runs one statement, closes the database in finally and returns a row id or
 * count, or -1 when a SQLException is caught. Each read method returns an open Cursor sorted or
 * filtered in SQL, and the caller must close it. The four boolean flags are stored as 0 or 1.
 */
package com.example.oilreminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    public static final String DATABASE_NAME = "OilReminder.db";
    /**
     * Raising this number runs onUpgrade, which deletes all customer data.
     */
    public static final int DATABASE_VERSION = 4;
    
    // Table name
    public static final String TABLE_CUSTOMERS = "customers";
    
    // Columns
    public static final String COL_ID = "id";
    /**
     * CustomerAdapter reads rows by these names, so renaming one changes both the schema and every
     * lookup that uses it.
     */
    public static final String COL_NAME = "name";
    public static final String COL_PHONE = "phone";
    public static final String COL_OIL_TYPE = "oil_type";
    public static final String COL_KM = "kilometer";
    public static final String COL_LAST_SERVICE = "last_service_km";
    public static final String COL_NEXT_SERVICE = "next_service_km";
    public static final String COL_FIRST_DAY = "first_day";
    public static final String COL_REPEAT_COUNT = "repeat_count";
    public static final String COL_HOUR = "hour";
    public static final String COL_MINUTE = "minute";
    public static final String COL_AIR_FILTER = "air_filter";
    public static final String COL_FUEL_FILTER = "fuel_filter";
    public static final String COL_CABIN_FILTER = "cabin_filter";
    public static final String COL_CLUTCH_OIL = "clutch_oil";
    /**
     * The add and update methods never write these three columns: SMS status stays at -1 until
     * updateSmsStatus sets it, and created_at is filled by SQLite at insert time.
     */
    public static final String COL_SMS_STATUS = "sms_status";
    public static final String COL_LAST_SMS_TIME = "last_sms_time";
    public static final String COL_CREATED_AT = "created_at";
    
    private final Context context;
    private SQLiteDatabase db;
    
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A SQLException is only logged, so a failed create leaves no table and later queries on
        // it fail.
        try {
            String createTable = "CREATE TABLE " + TABLE_CUSTOMERS + " (" +
                    COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COL_NAME + " TEXT NOT NULL," +
                    COL_PHONE + " TEXT NOT NULL UNIQUE," +
                    COL_OIL_TYPE + " TEXT," +
                    COL_KM + " INTEGER," +
                    COL_LAST_SERVICE + " INTEGER," +
                    COL_NEXT_SERVICE + " INTEGER," +
                    COL_FIRST_DAY + " INTEGER," +
                    COL_REPEAT_COUNT + " INTEGER," +
                    COL_HOUR + " INTEGER," +
                    COL_MINUTE + " INTEGER," +
                    COL_AIR_FILTER + " INTEGER DEFAULT 0," +
                    COL_FUEL_FILTER + " INTEGER DEFAULT 0," +
                    COL_CABIN_FILTER + " INTEGER DEFAULT 0," +
                    COL_CLUTCH_OIL + " INTEGER DEFAULT 0," +
                    COL_SMS_STATUS + " INTEGER DEFAULT -1," +
                    COL_LAST_SMS_TIME + " INTEGER DEFAULT 0," + // زمان آخرین تلاش ارسال
                    COL_CREATED_AT + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                    ")";
            db.execSQL(createTable);
            Log.d(TAG, "Database created successfully");
        } catch (SQLException e) {
            Log.e(TAG, "Error creating database: " + e.getMessage());
        }
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Any upgrade drops the table, whatever oldVersion is, and recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMERS);
            onCreate(db);
            Log.d(TAG, "Database upgraded from version " + oldVersion + " to " + newVersion);
        } catch (SQLException e) {
            Log.e(TAG, "Error upgrading database: " + e.getMessage());
        }
    }
    
    // درج رکورد جدید
    public long addCustomer(String name, String phone, String oilType, int kilometer, int lastService, int nextService, 
                           int firstDay, int repeatCount, int hour, int minute, 
                           boolean airFilter, boolean fuelFilter, boolean cabinFilter, boolean clutchOil) {
        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure such as a
        // repeated phone or null name, so that case also yields -1, the same as the catch branch.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put(COL_NAME, name);
            values.put(COL_PHONE, phone);
            values.put(COL_OIL_TYPE, oilType);
            values.put(COL_KM, kilometer);
            values.put(COL_LAST_SERVICE, lastService);
            values.put(COL_NEXT_SERVICE, nextService);
            values.put(COL_FIRST_DAY, firstDay);
            values.put(COL_REPEAT_COUNT, repeatCount);
            values.put(COL_HOUR, hour);
            values.put(COL_MINUTE, minute);
            // A flag of true is stored as 1 and false as 0, matching the columns' 0 default.
            values.put(COL_AIR_FILTER, airFilter ? 1 : 0);
            values.put(COL_FUEL_FILTER, fuelFilter ? 1 : 0);
            values.put(COL_CABIN_FILTER, cabinFilter ? 1 : 0);
            values.put(COL_CLUTCH_OIL, clutchOil ? 1 : 0);
            
            long id = db.insert(TABLE_CUSTOMERS, null, values);
            Log.d(TAG, "Customer added with ID: " + id);
            return id;
        } catch (SQLException e) {
            Log.e(TAG, "Error adding customer: " + e.getMessage());
            return -1;
        } finally {
            // Runs after both return paths, so the database closes even when the insert fails.
            db.close();
        }
    }
    
    // خواندن تمام مشتریان جهت نمایش در لیست
    public Cursor getAllCustomers() {
        // Selects all columns, sorted by name A to Z; the returned cursor stays open.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(TABLE_CUSTOMERS, null, null, null, null, null, COL_NAME + " ASC");
    }
    
    // خواندن یک مشتری خاص
    public Cursor getCustomerById(int id) {
        // Returns zero or one row, because id is the primary key.
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = COL_ID + " = ?";
        String[] selectionArgs = {String.valueOf(id)};
        return db.query(TABLE_CUSTOMERS, null, selection, selectionArgs, null, null, null);
    }
    
    // خواندن تمام اطلاعات مشتریان جهت خروجی
    public Cursor getAllCustomersForExport() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Leaves out first_day and the four flag columns; the export sees only these thirteen.
        String[] columns = {
            COL_ID, COL_NAME, COL_PHONE, COL_OIL_TYPE, COL_KM, COL_LAST_SERVICE, 
            COL_NEXT_SERVICE, COL_REPEAT_COUNT, COL_HOUR, COL_MINUTE,
            COL_SMS_STATUS, COL_LAST_SMS_TIME, COL_CREATED_AT
        };
        return db.query(TABLE_CUSTOMERS, columns, null, null, null, null, COL_NAME + " ASC");
    }
    
    // به‌روزرسانی رکورد
    public int updateCustomer(int id, String name, String phone, String oilType, int kilometer, int lastService, int nextService, 
                             int firstDay, int repeatCount, int hour, int minute, 
                             boolean airFilter, boolean fuelFilter, boolean cabinFilter, boolean clutchOil) {
        // Overwrites every listed field, phone included, but leaves the SMS columns alone. It
        // returns 1 when the id exists and 0 when it does not; a phone already used by another row
        // breaks the UNIQUE rule, which update reports as a SQLException, so the result is -1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put(COL_NAME, name);
            values.put(COL_PHONE, phone);
            values.put(COL_OIL_TYPE, oilType);
            values.put(COL_KM, kilometer);
            values.put(COL_LAST_SERVICE, lastService);
            values.put(COL_NEXT_SERVICE, nextService);
            values.put(COL_FIRST_DAY, firstDay);
            values.put(COL_REPEAT_COUNT, repeatCount);
            values.put(COL_HOUR, hour);
            values.put(COL_MINUTE, minute);
            values.put(COL_AIR_FILTER, airFilter ? 1 : 0);
            values.put(COL_FUEL_FILTER, fuelFilter ? 1 : 0);
            values.put(COL_CABIN_FILTER, cabinFilter ? 1 : 0);
            values.put(COL_CLUTCH_OIL, clutchOil ? 1 : 0);
            
            int result = db.update(TABLE_CUSTOMERS, values, COL_ID + " = ?", new String[]{String.valueOf(id)});
            Log.d(TAG, "Customer updated: " + result + " rows affected");
            return result;
        } catch (SQLException e) {
            Log.e(TAG, "Error updating customer: " + e.getMessage());
            return -1;
        } finally {
            db.close();
        }
    }
    
    // به‌روزرسانی وضعیت ارسال پیامک
    public int updateSmsStatus(String phone, int smsStatus) {
        // Rows are matched by phone, and since phone is UNIQUE at most one row changes; the result
        // is 0 when no customer has that number.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put(COL_SMS_STATUS, smsStatus);
            // Stamps the attempt with the current time in milliseconds since the epoch, whatever
            // the status value.
            values.put(COL_LAST_SMS_TIME, System.currentTimeMillis());
            
            int result = db.update(TABLE_CUSTOMERS, values, COL_PHONE + " = ?", new String[]{phone});
            Log.d(TAG, "SMS status updated for " + phone + ": " + smsStatus);
            return result;
        } catch (SQLException e) {
            Log.e(TAG, "Error updating SMS status: " + e.getMessage());
            return -1;
        } finally {
            db.close();
        }
    }
    
    // حذف یک مشتری
    public int deleteCustomer(int id) {
        // Returns 1 when a row with that id was removed and 0 when none matched.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            int result = db.delete(TABLE_CUSTOMERS, COL_ID + " = ?", new String[]{String.valueOf(id)});
            Log.d(TAG, "Customer deleted: " + result + " rows affected");
            return result;
        } catch (SQLException e) {
            Log.e(TAG, "Error deleting customer: " + e.getMessage());
            return -1;
        } finally {
            db.close();
        }
    }
    
    // حذف تمام مشتریان
    public void deleteAllCustomers() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // A null where clause removes every row; AUTOINCREMENT means new ids continue from the
            // highest one ever used rather than restarting at 1.
            db.delete(TABLE_CUSTOMERS, null, null);
            Log.d(TAG, "All customers deleted");
        } catch (SQLException e) {
            Log.e(TAG, "Error deleting all customers: " + e.getMessage());
        } finally {
            db.close();
        }
    }
}
