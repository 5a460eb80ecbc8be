/*
 * Lets subclass DAOs share one DatabaseHelper per instance and keep the running call's cursor and
 * database in fields; openDatabase fills database, while closeResources closes and nulls both.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {
    protected Cursor cursor;
    protected DatabaseHelper helper;
    protected SQLiteDatabase database;

    public BaseDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    protected void closeResources() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }

        if (database != null && database.isOpen()) {
            // Closing the helper closes the database it handed out, and nulling the field makes
            // the next openDatabase open it again.
            helper.close();
            database = null;
        }
    }

    protected void openDatabase() {
        database = helper.getWritableDatabase();
    }
}
