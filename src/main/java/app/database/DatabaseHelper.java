/*
 * Opens quavovel.db at schema version 9 and creates both tables when the file is new. On an
 * upgrade from any older version it drops both tables and recreates them, so every stored row is
 * discarded.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.db.schema.CategoriesTable;
import app.db.schema.UpcomingDeadlinesTable;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Raising this number is what triggers onUpgrade on existing installs, and with it a full
        // wipe.
        super(context, "quavovel.db", null, 9);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.w("SqlHelper", "onCreate: Creazione tabelle");
        database.execSQL(UpcomingDeadlinesTable.createTableSql());
        database.execSQL(CategoriesTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w("SqlHelper", "onUpgrade: Aggionamento database dalla versione " + oldVersion + " alla " + newVersion + ", tutti i dati saranno eliminati");
        database.execSQL(UpcomingDeadlinesTable.dropTableSql());
        database.execSQL(CategoriesTable.dropTableSql());
        onCreate(database);
    }
}
