// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite table per subclass, in one database shared by all. The table is created from
 * getSQLCreateContent on first use, and dropped and created anew when getTableVersion changes.
 */
public abstract class BaseDBHelper {

    private static final String DB_NAME = "extend_data.db";
    private static final String VERSION_TABLE = "table_version";

    private static SQLiteOpenHelper sOpenHelper;
    private static Context sOpenContext;

    protected String TAG = getClass().getSimpleName();

    /** The database in which this table was last checked. */
    private SQLiteDatabase mCheckedDatabase;

    public BaseDBHelper() {
    }

    protected abstract String getTableName();

    protected abstract int getTableVersion();

    /** The column list in brackets, as it follows "CREATE TABLE name". */
    protected abstract String getSQLCreateContent();

    public long insert(Context context, ContentValues values) {
        return getDatabase(context).insert(getTableName(), null, values);
    }

    public int update(Context context, ContentValues values, String whereClause, String[] whereArgs) {
        return getDatabase(context).update(getTableName(), values, whereClause, whereArgs);
    }

    /** A null whereClause deletes every row. */
    public int delete(Context context, String whereClause, String[] whereArgs) {
        return getDatabase(context).delete(getTableName(), whereClause, whereArgs);
    }

    /** All columns of the rows selected; the caller closes the cursor. */
    public Cursor query(Context context, String selection, String[] selectionArgs, String orderBy) {
        return getDatabase(context).query(getTableName(), null, selection, selectionArgs, null, null, orderBy);
    }

    private synchronized SQLiteDatabase getDatabase(Context context) {
        SQLiteDatabase db = openDatabase(context);
        if (db != mCheckedDatabase) {
            String name = getTableName();
            int version = getTableVersion();
            Cursor cursor = db.rawQuery("SELECT version FROM " + VERSION_TABLE + " WHERE name=?", new String[]{name});
            boolean current = cursor.moveToFirst() && cursor.getInt(0) == version;
            cursor.close();
            if (!current) {
                db.execSQL("DROP TABLE IF EXISTS " + name);
                db.execSQL("CREATE TABLE " + name + " " + getSQLCreateContent());
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("version", version);
                db.insertWithOnConflict(VERSION_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            mCheckedDatabase = db;
        }
        return db;
    }

    private static synchronized SQLiteDatabase openDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        if (sOpenHelper == null || sOpenContext != appContext) {
            if (sOpenHelper != null) {
                sOpenHelper.close();
            }
            sOpenHelper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + VERSION_TABLE + " (name TEXT PRIMARY KEY, version INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Version 1 only; each table keeps its own version in VERSION_TABLE.
                }
            };
            sOpenContext = appContext;
        }
        return sOpenHelper.getWritableDatabase();
    }
}
