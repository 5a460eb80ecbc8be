/*
 * Maps quavovel_imminenti rows to and from Deadline objects. It does not extend BaseDao but keeps
 * its own cursor, helper and database fields with the same cycle: each public method opens the
 * writable database, runs one statement and calls closeResources in finally. insert turns the
 * Extra value into JSON with Gson before writing, and toDeadline reads that column back through
 * SafeCursor.getSafeExtra. Errors are logged and replaced by false, a possibly partial collection
 * or 0.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.schema.UpcomingDeadlinesTable;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.util.SafeCursor;

import com.google.gson.Gson;

import mellalix.it.quavovel.model.ExtraModel.Extra;

public class DeadlineDao {
    private Cursor cursor;
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    public DeadlineDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * The null check stores SQL NULL, whereas Gson on its own would turn a null object into the
     * text null.
     */
    private String toJson(Extra extra) {
        if (extra == null) return null;
        Gson gson = new Gson();
        return gson.toJson(extra);
    }

    /**
     * Same release order as BaseDao.closeResources: the cursor first, then the helper, which
     * closes the database it opened.
     */
    private void closeResources() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }

        if (database != null && database.isOpen()) {
            helper.close();
            database = null;
        }
    }

    /**
     * Maps the current row without moving the cursor: _id goes into id and id_sca into deadlineId.
     * nome_sca is read with getSafeString while the other text columns use getNullableString, and
     * extra goes through getSafeExtra.
     */
    private Deadline toDeadline(Cursor cursor) {
        Deadline deadline = new Deadline();
        SafeCursor safeCursor = new SafeCursor(cursor);

        deadline.id = safeCursor.getSafeInt("_id");
        deadline.notifyEnabled = safeCursor.getSafeBoolean("avvisare");
        deadline.firstDueDate = safeCursor.getNullableString("data_prima_sca");
        deadline.subject = safeCursor.getNullableString("avvisato");
        deadline.daysLeft = safeCursor.getSafeInt("giorni_restanti");
        deadline.dueDay = safeCursor.getSafeInt("giorno_sca");
        deadline.deadlineId = safeCursor.getSafeInt("id_sca");
        deadline.dueMonth = safeCursor.getSafeInt("mese_sca");
        deadline.name = safeCursor.getSafeString("nome_sca");
        deadline.priority = safeCursor.getSafeInt("periodo_sca");
        deadline.noticeDays = safeCursor.getSafeInt("avvisa_sca");
        deadline.userId = safeCursor.getSafeInt("user_id");
        deadline.description = safeCursor.getNullableString("note");
        deadline.archived = safeCursor.getSafeBoolean("next_usa_avvisato");
        deadline.lastDueDate = safeCursor.getNullableString("data_ultima_sca");
        deadline.time = safeCursor.getNullableString("orario_notifica_sca");
        deadline.categoryId = safeCursor.getSafeInt("categoria_id");
        deadline.extra = safeCursor.getSafeExtra("extra");

        return deadline;
    }

    private void openDatabase() {
        database = helper.getWritableDatabase();
    }

    public boolean deleteAll() {
        try {
            openDatabase();
            // The row count is ignored, so true only means no exception occurred.
            database.delete("quavovel_imminenti", "", null);
        } catch (Exception e) {
            Log.e("QuavovelDao", "DeleteScadenzaImminente: " + e.getMessage());
            return false;
        } finally {
            closeResources();
        }

        return true;
    }

    /**
     * Returns true only when exactly one row had this _id; no match gives false, and so does an
     * error.
     */
    public boolean deleteById(int id) {
        String whereClause = "_id = ?";
        String[] parameters = {Integer.valueOf(id).toString()};
        boolean result = false;

        try {
            openDatabase();

            if (database.delete("quavovel_imminenti", whereClause, parameters) == 1) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("QuavovelDao", "DeleteScadenzaImminente: " + e.getMessage());
            return false;
        } finally {
            closeResources();
        }

        return result;
    }

    public DeadlineCollection getAll() {
        DeadlineCollection collection = new DeadlineCollection();
        // Starts with no cursor, so closeResources handles only a cursor this query opened.
        cursor = null;

        try {
            openDatabase();

            cursor = database.query(
                    "quavovel_imminenti",
                    UpcomingDeadlinesTable.columnNames(),
                    null,
                    null,
                    null,
                    null,
                    null);

            // An empty table leaves the cursor after the last row, so the loop is skipped and the
            // collection stays empty; an error mid-loop keeps the rows already added.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Deadline deadline = toDeadline(cursor);
                collection.items.add(deadline);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.e("QuavovelDao", "GetAllQuavovelImminenti: " + e.getMessage());
        } finally {
            closeResources();
        }

        return collection;
    }

    public int insert(Deadline deadline) {
        ContentValues values;
        int localId = 0;

        // Serialisation runs before the try, so an exception from Gson reaches the caller instead
        // of being logged, and the database is never opened.
        String jsonExtras = toJson(deadline.extra);

        try {
            values = new ContentValues();
            // Booleans go through the ContentValues Boolean overload, and no _id is put, so the
            // database assigns the row id.
            values.put("avvisare", deadline.notifyEnabled);
            values.put("data_prima_sca", deadline.firstDueDate);
            values.put("avvisato", deadline.subject);
            values.put("giorni_restanti", deadline.daysLeft);
            values.put("giorno_sca", deadline.dueDay);
            values.put("id_sca", deadline.deadlineId);
            values.put("mese_sca", deadline.dueMonth);
            values.put("nome_sca", deadline.name);
            values.put("periodo_sca", deadline.priority);
            values.put("avvisa_sca", deadline.noticeDays);
            values.put("user_id", deadline.userId);
            values.put("note", deadline.description);
            values.put("next_usa_avvisato", deadline.archived);
            values.put("data_ultima_sca", deadline.lastDueDate);
            values.put("orario_notifica_sca", deadline.time);
            values.put("categoria_id", deadline.categoryId);
            values.put("extra", jsonExtras);

            openDatabase();

            // The returned id, including -1 when insert fails, is written into deadline.id; an
            // exception skips this and the method returns 0.
            localId = (int) database.insert("quavovel_imminenti", null, values);
            deadline.id = localId;
        } catch (Exception e) {
            Log.e("QuavovelDao", "InsertScadenzaImminente: " + e.getMessage());
        } finally {
            closeResources();
        }

        return localId;
    }
}
