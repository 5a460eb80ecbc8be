/*
 * Reads and writes categorie rows as Category objects. Each public method opens the writable
 * database through BaseDao, runs one delete, query or insert, and calls closeResources in finally,
 * so the connection is closed again before it returns. toCategory maps a cursor row, and padColor
 * normalises its color. Failures are logged and turned into a fallback result (false, a possibly
 * partial list, null or 0) instead of being thrown.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.db.schema.CategoriesTable;
import app.deadline.Category;
import app.deadline.DeadlineList;
import app.util.SafeCursor;

public class CategoryDao extends BaseDao {
    public CategoryDao(Context context) {
        super(context);
    }

    /**
     * Maps the current row without moving the cursor. id_cat goes into category.id and the row id
     * _id into categoryId, mirroring insert.
     */
    private Category toCategory(Cursor cursor) {
        Category category = new Category();
        SafeCursor safeCursor = new SafeCursor(cursor);

        category.id = safeCursor.getSafeInt("id_cat");
        category.categoryId = safeCursor.getSafeInt("_id");
        category.userId = safeCursor.getSafeInt("user_id");
        category.name = safeCursor.getNullableString("descrizione");
        category.label = safeCursor.getNullableString("abbreviazione");
        category.color = padColor(safeCursor.getNullableString("colore"));
        category.deadlineCount = safeCursor.getSafeInt("num_quavovel");

        return category;
    }

    // Brings a stored color code to the expected length, left-padding short ones with zeros.
    private String padColor(String color) {
        if (color.length() == 6) return color;
        // Longer codes keep their first six characters, so "1234567" becomes "123456".
        if (color.length() > 6) return color.substring(0, 6);

        // Prepending six zeros and dropping color.length() leading characters leaves exactly six:
        // "abc" becomes "000000abc", cut at index 3 to "000abc"; an empty code gives "000000".
        String paddedColor = "000000" + color;
        return paddedColor.substring(color.length());
    }

    public boolean deleteAll() {
        try {
            openDatabase();
            // The deleted-row count is not checked, so true only means no exception was thrown.
            database.delete("categorie", "", null);
        } catch (Exception e) {
            Log.e("CategorieDao", "DeleteAllCategorie: " + e.getMessage());
            return false;
        } finally {
            closeResources();
        }

        return true;
    }

    public DeadlineList getAll() {
        DeadlineList list = new DeadlineList();
        // Starts with no cursor, so closeResources handles only a cursor opened by this query.
        cursor = null;

        try {
            openDatabase();

            cursor = database.query(
                    "categorie",
                    CategoriesTable.columnNames(),
                    null,
                    null,
                    null,
                    null,
                    null);

            // For an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the list stays empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Category category = toCategory(cursor);
                list.items.add(category);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Rows mapped before a failure stay in the returned list.
            Log.e("CategorieDao", "GetAllCategorie: " + e.getMessage());
        } finally {
            closeResources();
        }

        return list;
    }

    public Category getById(int categoryId) {
        String whereClause = "id_cat = ? ";
        // The id is bound as text to the ? placeholder rather than written into the SQL.
        String[] args = {Integer.valueOf(categoryId).toString()};
        Category category = null;

        try {
            openDatabase();
            cursor = database.query("categorie", CategoriesTable.columnNames(), whereClause, args, null, null, null);

            cursor.moveToFirst();
            // Only the first match is mapped; no match leaves null, the same result an error
            // gives.
            if (!cursor.isAfterLast()) {
                category = toCategory(cursor);
            }
        } catch (Exception e) {
            Log.e("CategorieDao", "GetCategoria: " + e.getMessage());
            return null;
        } finally {
            closeResources();
        }

        return category;
    }

    /**
     * Matches the raw stored colore text, not the padded form toCategory returns; gives 0 both for
     * no match and on error.
     */
    public int findIdByAbbrevAndColor(String abbreviation, String color) {
        String[] selectionParams = new String[]{abbreviation, color};
        String[] selectionColumn = new String[]{"id_cat"};
        int localId = 0;

        try {
            openDatabase();

            cursor = database.query(
                    "categorie",
                    selectionColumn,
                    "abbreviazione = ? AND colore = ?",
                    selectionParams,
                    null,
                    null,
                    null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                SafeCursor safeCursor = new SafeCursor(cursor);
                localId = safeCursor.getSafeInt("id_cat");
            }
        } catch (Exception e) {
            Log.e("CategorieDao", "GetIdCategoria: " + e.getMessage());
            return 0;
        } finally {
            closeResources();
        }

        return localId;
    }

    /**
     * The new row id is written back into category.categoryId. SQLiteDatabase.insert gives -1 on failure,
     * while an exception returns 0 and leaves category.categoryId unchanged.
     */
    public int insert(Category category) {
        ContentValues values;
        int localId = 0;

        try {
            values = new ContentValues();
            // No _id is put; the row id that insert returns is copied into categoryId.
            values.put("id_cat", category.id);
            values.put("user_id", category.userId);
            values.put("descrizione", category.name);
            values.put("abbreviazione", category.label);
            values.put("colore", category.color);
            values.put("num_quavovel", category.deadlineCount);

            openDatabase();
            localId = (int) database.insert("categorie", null, values);
            category.categoryId = localId;
        } catch (Exception e) {
            Log.e("CategorieDao", "InsertCategoria: " + e.getMessage());
        } finally {
            closeResources();
        }

        return localId;
    }
}
