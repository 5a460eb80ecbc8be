/*
 * Static helpers that subclasses use to turn a list of Column objects into a name array or a
 * CREATE TABLE statement, plus a DROP statement.
 */
package app.db.schema;

import java.util.ArrayList;

import mellalix.it.quavovel.Dao.Types.Column;

public abstract class TableSchema {

    /**
     * Each element is cast to Column, so a list holding anything else throws ClassCastException.
     */
    protected static String[] toColumnNames(ArrayList columns) {
        String[] names = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            names[i] = ((Column) columns.get(i)).name;
        }
        return names;
    }

    /**
     * Joins the column definitions with ", ". Two columns give "CREATE TABLE t (def1, def2);" and
     * an empty list gives "CREATE TABLE t ();".
     */
    protected static String buildCreateTable(String tableName, ArrayList columns) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(tableName).append(" (");

        int index = 0;
        for (Object obj : columns) {
            Column column = (Column) obj;
            if (index > 0) {
                sql.append(", ");
            }
            sql.append(column.toSqlDefinition());
            index++;
        }

        return sql.append(");").toString();
    }

    protected static String buildDropTable(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }
}
